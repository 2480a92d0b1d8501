package framework.utils;

import java.io.PrintStream;
import java.util.Date;

/**
 * A build-time controllable debugging system.
 */
public final class Debug {
  /**
   * Assertion reports go to standard error by default and can be redirected with setOutput.
   */
  private static PrintStream out = System.err;
  /**
   * Log messages go to standard output by default, kept apart from assertion reports.
   */
  private static PrintStream logOut = System.out;
  
  /**
   * Debug switch
   */
  public static final boolean ON = true;
  /**
   * Switch for JSP source debugging
   */
  public static final boolean SOURCE_JSP_ON = true;
  
  /**
   * Replaces the assertion stream for every later call; a null stream makes a later failed
   * assertion throw.
   */
  public static final void setOutput(PrintStream newOut) {
    out = newOut;
  }
  
  public static final void setLogOutput(PrintStream newOut) {
    logOut = newOut;
  }
  
  /**
   * Assert that a condition (normally a programming error) is true. If it is 
   * false, prints a message and the current stack
   * @param cond The condition that is asserted to be true
   * @param message The message that is displayed if the condition is false
   */
  public static final void assert_(boolean cond, String message) {
    // Nothing is thrown on failure; execution always continues after the report is printed.
    if (!cond) {
      out.println("=========================================================================================");
      out.println(new Date().toString() + " ASSERTION FAILED ASSERTION FAILED ASSERTION FAILED");
      out.println("-----------------------------------------------------------------------------------------");
      out.println("\t" + message);
      // The stack trace goes to standard error, not to the stream set by setOutput.
      Thread.dumpStack();
      out.println("=========================================================================================");
    }
  }
  
  /**
   * Assert that a condition (normally a programming error) is true. If it is 
   * false, prints a message
   * @param cond The condition that is asserted to be true
   */
  public static final void assertCondition(boolean cond) {
    if (!cond) {
      // Only the time is printed, with no message and no stack trace.
      out.println(new Date().toString() + " DEBUG ASSERTION FAILED.");
    }
  }
  
  /**
   * Log an exception.
   * @param t The exception to log
   */
  public static final void log(Throwable t) {
    logOut.println(new Date().toString() + " AN EXCEPTION OCCURRED: ");
    // For an exception with no message this prints a tab followed by "null".
    logOut.println("\t" + t.getMessage());
    t.printStackTrace(logOut);
  }
  
  /**
   * Log a message.
   * @param message The message to log
   */
  public static final void log(String message) {
    logOut.println(new Date().toString());
    logOut.println("\t" + message);
  }
}
