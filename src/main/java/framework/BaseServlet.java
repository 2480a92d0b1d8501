/*
 * Front servlet that loads the handler configuration at init and routes every GET and POST through
 * one dispatch. The path info names the first handler, and each action handler runs and returns
 * the name of the next handler, until a view handler forwards to its JSP. Descriptors sit in the
 * static DescriptorManager and are shared by all requests, while each request gets a fresh
 * Context. Any failure ends in errorProcess.
 */
package framework;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class BaseServlet extends HttpServlet {
    public static final String CONFIGURATION_FILE_NAME = "configFileName";
    public static final String DEFAULT_CONFIGURATION_FILE_NAME = "app.cfg";

    public final void init(ServletConfig config) throws ServletException {
        super.init(config);
        try {
            // read the Configuration file using DescriptorManager class
            String configurationFileName = config.getInitParameter(CONFIGURATION_FILE_NAME);
            if (configurationFileName == null)
                configurationFileName = DEFAULT_CONFIGURATION_FILE_NAME;
            DescriptorManager.init(configurationFileName);
            initializeApplication(config);

        } catch (Exception e) {
            e.printStackTrace(System.err);
            // Only the message reaches the ServletException, and the trace is printed just above;
            // a failed init keeps the container from putting the servlet into service.
            throw new ServletException(e.getMessage());
        }
    }

    public final void doGet(HttpServletRequest request, HttpServletResponse response) {
        dispatchRequest(request, response);
    }

    public final void doPost(HttpServletRequest request, HttpServletResponse response) {
        dispatchRequest(request, response);
    }

    /**
     * Empty hook called by init once the configuration is read; a subclass adds its application
     * parameters here.
     */
    public void initializeApplication(ServletConfig config) {
    }

    public void addApplicationParameter(String name, String value) {
        getServletContext().setAttribute(name, value);
    }

    public void addApplicationParameter(String name, Object value) {
        getServletContext().setAttribute(name, value);
    }

    public void errorProcess(HttpServletRequest request, HttpServletResponse response,
            Exception e) {
        response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        try {
            PrintWriter out = response.getWriter();
            out.println("<html><body><pre>");
            out.println("Request URI=" + escapeHtml(request.getRequestURI()));
            StringWriter trace = new StringWriter();
            e.printStackTrace(new PrintWriter(trace));
            out.print(escapeHtml(trace.toString()));
            out.println("</pre></body></html>");
            out.close();
        } catch (Exception e1) {
            System.err.println("BaseServlet.errorProcess: " + e1.getMessage());
        } finally {
            // Runs whether or not the page was written, so each failure is always logged on
            // standard error.
            System.err.println("Request URI=" + request.getRequestURI());
            e.printStackTrace(System.err);
        }
    }

    // Escapes text so that request data can't inject markup into the error page
    private static String escapeHtml(String text) {
        if (text == null)
            return "null";
        // The ampersand is replaced first, so the entities added by the later replacements are not
        // escaped again; for example, <a&b> becomes &lt;a&amp;b&gt;.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }

    private void dispatchRequest(HttpServletRequest request,
            HttpServletResponse response) {
        try {
            Context context = new Context(request, response);
            // prepare the first Handler
            String pathToHandle = request.getPathInfo();
            // With no extra path the name becomes the empty string once the leading slash is cut;
            // a path of /login selects handler login.
            if (pathToHandle == null)
                pathToHandle = "/";
            String handlerName = pathToHandle.substring(1);
            processHandlerChain(handlerName, context);
        } catch (Exception e) {
            errorProcess(request, response, e);
        }
    }

    /**
     * Returns the action's result, or null after a view or after any other type, for which nothing
     * runs; dispatchRequest ignores the value.
     */
    private static String processHandlerChain(String handlerName, Context context)
            throws FrameworkException {
        String result = null;
        // get parent descriptor and check its instance

        try {
            if (DescriptorManager.getDescriptor(handlerName).getType().equals("action")) {
                // getInstance builds a new handler on each call, so the finally below destroys
                // only this request's instance, even when process throws.
                ActionHandler handler = (ActionHandler)DescriptorManager.getDescriptor(handlerName)
                        .getInstance();
                try {
                    result = handler.process(context);
                } finally {
                    handler.destroyHandler();
                }
                // An action must return a configured handler name, because a null or unknown name
                // makes getDescriptor throw.
                processHandlerChain(result, context);
            } else if (DescriptorManager.getDescriptor(handlerName).getType().equals("view")) {
                // Creates handler
                ViewHandler handler = new ViewHandler();
                handler.initializeHandler(DescriptorManager.getDescriptor(handlerName)
                        .getParameters());
                handler.process(context);
            }
        } catch (Throwable e) { // To catch all kind of exceptions
            // Every failure, including one deeper in the chain, leaves as a FrameworkException
            // that names only the handler where it was caught, so a nested error ends up naming
            // the first handler.
            throw new FrameworkException("while processing " + handlerName + " handler: ");
        }
        return result;
    }
}
