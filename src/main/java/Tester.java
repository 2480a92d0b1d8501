/*
 * Declares an empty main entry point that runs nothing yet.
 */
import framework.FrameworkException;

public class Tester {
    public static void main(String[] args) throws FrameworkException {
    }

}
