package framework;

import java.util.Hashtable;

/**
 * Interface for all action handlers.
 */
public interface ActionHandler {
    /**
     * Method for parameters
     */
    public void initializeHandler(Hashtable properties) throws FrameworkException;

    /**
     * This method is responsible for executing actual data manipulations.
     * @param context Contains the request and response objects and the request parameters.
     */
    public String process(Context context) throws FrameworkException;

    /**
     * Destroys handler
     */
    public void destroyHandler();
}
