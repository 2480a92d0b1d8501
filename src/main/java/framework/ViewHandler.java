/*
 * Forwards a request to the JSP named in a view descriptor's parameters and hands that JSP the
 * request Context.
 */
package framework;

import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ViewHandler {
    public static final String JSP_NAME = "jspName";

    public static final String ERR_JSP_NAME = "errJspName";

    public static final String PARAMETERS = "parameters";

    private String jspName = null;

    public void initializeHandler(Hashtable properties)
            throws FrameworkException {
        // jspName wins when both keys are present, errJspName is only a fallback, and a view with
        // neither key fails at setup.
        if (properties.containsKey(ViewHandler.JSP_NAME))
            this.jspName = (String)properties.get(ViewHandler.JSP_NAME);
        else if (properties.containsKey(ViewHandler.ERR_JSP_NAME))
            this.jspName = (String)properties.get(ViewHandler.ERR_JSP_NAME);
        else
            throw new FrameworkException("Cannot find JSP Name!");
    }

    public void process(Context context) throws FrameworkException {
        HttpServletRequest request = context.getHttpRequest();
        HttpServletResponse response = context.getHttpResponse();
        try {
            // The JSP reads the Context, request parameters included, from the parameters request
            // attribute.
            request.setAttribute(PARAMETERS, context);
            request.getRequestDispatcher(this.jspName)
                    .forward(request, response);
        } catch (Exception e) {
            // Only the message of the forward failure is kept.
            throw new FrameworkException("ViewHandler caused an Exception : "
                    + e.getMessage());
        }
    }

    public void destroyHandler() {
    }

}
