/*
 * Checks how Context copies request parameters. A parameter with one value is held as a String and
 * one with several values as a String[]. Setting a value replaces it, and setting null removes the
 * key so a later get returns null.
 */
package framework;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import java.util.Arrays;
import java.util.Collections;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

public class ContextTest {
    @Test
    public void holdsOneValueAsStringAndSeveralAsArrayAndANullValueDeletes() {
        HttpServletRequest request = mock(HttpServletRequest.class);
        when(request.getParameterNames()).thenReturn(Collections.enumeration(Arrays.asList("one", "many")));
        when(request.getParameterValues("one")).thenReturn(new String[] {"1"});
        when(request.getParameterValues("many")).thenReturn(new String[] {"a", "b"});
        Context context = new Context(request, mock(HttpServletResponse.class));

        assertEquals("1", context.getRequestObject("one"));
        assertArrayEquals(new String[] {"a", "b"}, (String[])context.getRequestObject("many"));
        // Overwrites the copied parameter value; the mocked request itself is not changed.
        context.setRequestObject("one", "2");
        assertEquals("2", context.getRequestObject("one"));
        // null deletes rather than stores, so "many" reads back as null.
        context.setRequestObject("many", null);
        assertNull(context.getRequestObject("many"));
    }
}
