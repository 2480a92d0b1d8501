/*
 * Checks that Debug writes log lines to the stream set by setLogOutput and failed assertions to
 * the stream set by setOutput. The test then restores System.out and System.err.
 */
package framework.utils;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class DebugTest {
    @Test
    public void writesLogsAndFailedAssertionsToTheStreamsGiven() {
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        ByteArrayOutputStream assertions = new ByteArrayOutputStream();
        Debug.setLogOutput(new PrintStream(log, true));
        Debug.setOutput(new PrintStream(assertions, true));
        try {
            Debug.log("hello");
            Debug.log(new IllegalStateException("boom"));
            // True conditions write nothing, which the empty assertion buffer confirms below.
            Debug.assert_(true, "kept quiet");
            Debug.assertCondition(true);
            assertEquals("", assertions.toString());
            Debug.assert_(false, "broken rule");
            Debug.assertCondition(false);
        } finally {
            Debug.setLogOutput(System.out);
            Debug.setOutput(System.err);
        }
        // Plain messages are logged behind a tab. An exception is logged with a header, its
        // toString and a stack trace that includes this test's frame.
        assertTrue(log.toString().contains("\thello"));
        assertTrue(log.toString().contains("AN EXCEPTION OCCURRED"));
        assertTrue(log.toString().contains("java.lang.IllegalStateException: boom"));
        assertTrue(log.toString().contains("at framework.utils.DebugTest"));
        assertTrue(assertions.toString().contains("ASSERTION FAILED"));
        assertTrue(assertions.toString().contains("\tbroken rule"));
        // assertCondition, which takes no message, reports the fixed text "DEBUG ASSERTION
        // FAILED.".
        assertTrue(assertions.toString().contains("DEBUG ASSERTION FAILED."));
    }
}
