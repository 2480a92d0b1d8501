/*
 * Checked exception the framework throws for configuration and handler-chain failures.
 */
package framework;

public class FrameworkException extends Exception {
    public FrameworkException() {
    }

    public FrameworkException(String msg) {
        super(msg);
    }

}
