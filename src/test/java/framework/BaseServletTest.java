/*
 * Drives BaseServlet end to end with Mockito mocks of the servlet config, context, request,
 * response and dispatcher. start feeds a configuration file name to init, which registers
 * descriptors in the static DescriptorManager. The @After hook must release them again so that
 * later tests can register the same names. Requests select a handler by path info, and the tests
 * then check the forward to the view, the escaped error page and the application parameters set on
 * the servlet context.
 */
package framework;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;
import java.util.Hashtable;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.After;
import org.junit.Test;
import org.mockito.ArgumentCaptor;

public class BaseServletTest {
    /** The action of test.cfg: records that it ran and returns its "next" parameter. */
    public static class Action implements ActionHandler {
        /**
         * Taken from the descriptor's "next" parameter. It names the handler that runs after this
         * action.
         */
        private String next;

        public void initializeHandler(Hashtable properties) {
            next = (String)properties.get("next");
        }

        /**
         * With no "next" parameter, process throws FrameworkException, so the configuration can
         * include a failing action for the error-page test.
         */
        public String process(Context context) throws FrameworkException {
            if (next == null)
                throw new FrameworkException("no next handler");
            // Records the "name" request parameter with a suffix, for example "Ann" becomes "Ann
            // seen". The tests read this back from the Context forwarded to the view.
            context.setRequestObject("ran", context.getRequestObject("name") + " seen");
            return next;
        }

        public void destroyHandler() {
        }
    }

    /**
     * Shared so the subclass test can verify the attributes that init placed on it.
     */
    private final ServletContext servletContext = mock(ServletContext.class);
    /**
     * Every mocked request returns this one dispatcher, so the forwards of a whole test can be
     * verified on it.
     */
    private final RequestDispatcher dispatcher = mock(RequestDispatcher.class);
    /**
     * Each response wraps a new PrintWriter around this same buffer, so it gathers the pages of
     * every request in a test.
     */
    private final StringWriter page = new StringWriter();

    /**
     * init reads the configuration file named by the CONFIGURATION_FILE_NAME init parameter.
     * Passing null exercises the fallback configuration.
     */
    private BaseServlet start(BaseServlet servlet, String configFileName) throws Exception {
        ServletConfig config = mock(ServletConfig.class);
        when(config.getServletContext()).thenReturn(servletContext);
        when(config.getInitParameter(BaseServlet.CONFIGURATION_FILE_NAME)).thenReturn(configFileName);
        servlet.init(config);
        return servlet;
    }

    private HttpServletRequest request(String handlerName) {
        HttpServletRequest request = mock(HttpServletRequest.class);
        // The path info "/first" selects the handler named "first". The URI "/app/first" is the
        // text the error page reports.
        when(request.getPathInfo()).thenReturn("/" + handlerName);
        when(request.getRequestURI()).thenReturn("/app/" + handlerName);
        when(request.getParameterNames()).thenReturn(Collections.enumeration(Collections.singleton("name")));
        // Each request carries the single parameter name=Ann, which Action copies into "ran".
        when(request.getParameterValues("name")).thenReturn(new String[] {"Ann"});
        when(request.getRequestDispatcher(anyString())).thenReturn(dispatcher);
        return request;
    }

    private HttpServletResponse response() throws Exception {
        HttpServletResponse response = mock(HttpServletResponse.class);
        when(response.getWriter()).thenReturn(new PrintWriter(page));
        return response;
    }

    /**
     * DescriptorManager keeps descriptors statically across tests. These four names come from
     * test.cfg, and getDescriptor throws for an unknown name, so every test must have loaded
     * test.cfg before this runs.
     */
    @After
    public void releaseDescriptors() throws FrameworkException {
        for (String name : new String[] {"first", "show", "fails", "blank"})
            DescriptorManager.releaseDescriptor(DescriptorManager.getDescriptor(name));
    }

    @Test
    public void initRegistersTheHandlersAndConnectionOfTheConfiguration() throws Exception {
        // With no file name, init loads a configuration that registers "add" and "list". They are
        // released at once because the @After hook only knows the test.cfg names.
        start(new BaseServlet(), null);
        assertEquals("view", DescriptorManager.getDescriptor("list").getType());
        DescriptorManager.releaseDescriptor(DescriptorManager.getDescriptor("add"));
        DescriptorManager.releaseDescriptor(DescriptorManager.getDescriptor("list"));

        start(new BaseServlet(), "/test.cfg");
        Descriptor first = DescriptorManager.getDescriptor("first");
        assertEquals("action", first.getType());
        assertEquals("framework.BaseServletTest$Action", first.getClassName());
        assertEquals("show", first.getParameters().get("next"));
        assertEquals("/show.jsp", DescriptorManager.getDescriptor("show").getParameters().get("jspName"));
        // "hidden" appears in the result as not registered, even though other handlers of test.cfg
        // are.
        assertThrows(FrameworkException.class, () -> DescriptorManager.getDescriptor("hidden"));
        assertEquals("jdbc:h2:mem:test", DescriptorManager.getConnectionTag().getJDBCConnString());
    }

    @Test
    public void getAndPostRunTheActionThenForwardTheContextToTheView() throws Exception {
        BaseServlet servlet = start(new BaseServlet(), "/test.cfg");
        HttpServletRequest get = request("first");
        HttpServletResponse response = response();
        servlet.doGet(get, response);
        HttpServletRequest post = request("first");
        servlet.doPost(post, response);

        for (HttpServletRequest request : new HttpServletRequest[] {get, post}) {
            ArgumentCaptor<Object> context = ArgumentCaptor.forClass(Object.class);
            // The Context is stored under ViewHandler.PARAMETERS, which is how the JSP reaches the
            // values the action set.
            verify(request).setAttribute(eq(ViewHandler.PARAMETERS), context.capture());
            assertEquals("Ann seen", ((Context)context.getValue()).getRequestObject("ran"));
            verify(request).getRequestDispatcher("/show.jsp");
            // The two requests are distinct mocks, so one forward per request passes even though
            // they share the dispatcher and response.
            verify(dispatcher).forward(request, response);
        }
        // A successful request leaves the status alone; only failures set 500.
        verify(response, never()).setStatus(anyInt());
    }

    @Test
    public void failuresEndInAnEscapedErrorPage() throws Exception {
        BaseServlet servlet = start(new BaseServlet(), "/test.cfg");
        PrintStream err = System.err;
        ByteArrayOutputStream errors = new ByteArrayOutputStream();
        // The servlet also reports failures on System.err. It is captured here to check the logged
        // URI, and it is restored in the finally block so later tests print normally.
        System.setErr(new PrintStream(errors, true));
        try {
            for (String name : new String[] {"<b>nothere</b>", "fails", "blank"}) {
                HttpServletResponse response = response();
                servlet.doGet(request(name), response);
                verify(response).setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                verify(dispatcher, never()).forward(any(), any());
            }
        } finally {
            System.setErr(err);
        }
        String text = page.toString();
        // "<b>" in the URI must reach the page as "&lt;b&gt;". The next assertion checks that no
        // raw tag leaks through.
        assertTrue(text.contains("Request URI=/app/&lt;b&gt;nothere&lt;/b&gt;"));
        assertFalse(text.contains("<b>"));
        assertTrue(text.contains("FrameworkException: while processing fails handler"));
        assertTrue(text.contains("FrameworkException: while processing blank handler"));
        // The page includes the stack trace, so the frame of processHandlerChain is visible in it.
        assertTrue(text.contains("at framework.BaseServlet.processHandlerChain"));
        assertTrue(errors.toString().contains("Request URI=/app/fails"));
    }

    @Test
    public void aSubclassAddsApplicationParameters() throws Exception {
        Object limit = Integer.valueOf(3);
        start(new BaseServlet() {
            public void initializeApplication(ServletConfig config) {
                addApplicationParameter("title", "Notes");
                addApplicationParameter("limit", limit);
            }
        }, "/test.cfg");
        verify(servletContext).setAttribute("title", "Notes");
        verify(servletContext).setAttribute("limit", limit);
    }
}
