/*
 * Checks which JSP ViewHandler forwards to: ERR_JSP_NAME when it is the only name given, and
 * JSP_NAME once both are present.
 */
package framework;

import static org.mockito.Mockito.*;

import java.util.Hashtable;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

public class ViewHandlerTest {
    private void forwardsTo(String jspName, Hashtable properties) throws Exception {
        HttpServletRequest request = mock(HttpServletRequest.class);
        // An empty key enumeration gives the Context no request parameters.
        when(request.getParameterNames()).thenReturn(new Hashtable().keys());
        // The stub returns a dispatcher only for the expected path, so the verify call below
        // confirms that this exact path was asked for.
        when(request.getRequestDispatcher(jspName)).thenReturn(mock(RequestDispatcher.class));
        ViewHandler view = new ViewHandler();
        view.initializeHandler(properties);
        view.process(new Context(request, mock(HttpServletResponse.class)));
        verify(request).getRequestDispatcher(jspName);
    }

    @Test
    public void jspNameComesBeforeErrJspName() throws Exception {
        Hashtable properties = new Hashtable();
        properties.put(ViewHandler.ERR_JSP_NAME, "/err.jsp");
        forwardsTo("/err.jsp", properties);
        // The same table now holds both keys, and JSP_NAME must take precedence.
        properties.put(ViewHandler.JSP_NAME, "/ok.jsp");
        forwardsTo("/ok.jsp", properties);
    }
}
