/*
 * Builds a new action handler on each call: it loads the configured class by name, creates it
 * through its no-argument constructor and hands it the descriptor's parameters.
 */
package framework;

public class HandlerDescriptor extends Descriptor {
    public Object getInstance() throws FrameworkException, InstantiationException, IllegalAccessException, ClassNotFoundException {
        Class handlerClass = Class.forName(getClassName());
        ActionHandler handler = (ActionHandler)handlerClass.newInstance();        
        handler.initializeHandler(getParameters());
        return handler;
    }

}
