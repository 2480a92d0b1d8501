package framework;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Holds the request, the response and a copy of the request parameters that handlers can read and
 * change.
 */
public class Context implements Serializable {
    private HttpServletRequest request;
    private HttpServletResponse response;
    private Hashtable parameters;

    /**
     * @param request
     */
    public void setHttpRequest(HttpServletRequest request) {
        this.request = request;
    }

    /**
     * It returns the currently used HttpServletReques instance.
     * @return HttpServletReques - the currently used HttpServletReques instance.
     */
    public HttpServletRequest getHttpRequest() {
        return request;
    }

    /**
     * This method let the user to set the HttpServletResponse instance.
     * @param response (HttpServletResponse)
     */
    public void setHttpResponse(HttpServletResponse response) {
        this.response = response;
    }

    /**
     * It returns the currently used HttpServletResponse instance.
     * @return HttpServletRespone - the currently used HttpServletResponse instance.
     */
    public HttpServletResponse getHttpResponse() {
        return response;
    }

    /**
     * It initializes all the fields.
     * @param request the HttpServletRequest instance
     * @param response the HttpServletResponse instance
     */
    public Context(HttpServletRequest request, HttpServletResponse response) {
        this.request = request;
        this.response = response;
        parameters = new Hashtable();
        Enumeration paramNames = request.getParameterNames();
        while (paramNames.hasMoreElements()) {
            String paramName = (String)paramNames.nextElement();
            String[] paramValues = request.getParameterValues(paramName);
            // A parameter with one value is stored as that value, and one with several is stored
            // as the array, so readers must handle both a String and a String[].
            if (paramValues.length == 1)
                parameters.put(paramName, paramValues[0]);
            else
                parameters.put(paramName, paramValues);
        }
    }

    /**
     * This method takes the request object from the Hashtable parameters.
     * @param name (String)
     * @return Object
     */
    public Object getRequestObject(String name) {
        // Returns null for an unknown name.
        return parameters.get(name);
    }

    /**
     * This method let the user to set value in hastable parameters.
     * @param name (String)
     * @param value (Object)
     */
    public void setRequestObject(String name, Object value) {
        // Any old value is removed first, so passing a null value deletes the entry.
        if (this.parameters.containsKey(name))
            this.parameters.remove(name);
        if (value != null && name != null)
            this.parameters.put(name, value);
    }

}
