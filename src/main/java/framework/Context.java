package framework;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletRequest;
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
            Object paramValue = request.getParameterValues(paramName);
            Object paramArray[];
            // A parameter with one value is stored as that value, and one with several is stored
            // as the array, so readers must handle both a String and a String[].
            if (paramValue.getClass().isArray()
                    && (paramArray = (Object[])paramValue).length == 1)
                parameters.put(paramName, paramArray[0]);
            else
                parameters.put(paramName, paramValue);
        }
    }

    /**
     * This method takes the request object from the Hashtable parameters.
     * @param argStr (String)
     * @return Object
     */
    public Object getRequestObject(String argStr) {
        // Returns null for an unknown name.
        return parameters.get(argStr);
    }

    /**
     * This method let the user to set value in hastable parameters.
     * @param argStr (String)
     * @param arg (Object)
     */
    public void setRequestObject(String argStr, Object arg) {
        // Any old value is removed first, so passing a null value deletes the entry.
        if (this.parameters.containsKey(argStr))
            this.parameters.remove(argStr);
        if (arg != null && argStr != null)
            this.parameters.put(argStr, arg);
    }

}
