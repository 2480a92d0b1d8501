/*
 * Keeps a static registry of handler descriptors keyed by name, filled from the configuration
 * document and read by the servlet on every request. init walks the parsed tags, turning each
 * handler tag into a HandlerDescriptor and keeping the connection tag. The registry is never
 * cleared, so a second init adds to or replaces earlier entries.
 */
package framework;

import framework.parser.ConnectionTag;
import framework.parser.Document;
import framework.parser.HandlerTag;

import java.util.Hashtable;
import java.util.Iterator;

public class DescriptorManager {
    /**
     * Shared by all threads; Hashtable synchronizes each single call.
     */
    private static Hashtable descriptors = new Hashtable();

    /**
     * Stays an empty ConnectionTag until a configuration supplies one; with several connection
     * tags, the last one read wins.
     */
    private static ConnectionTag connTag = new ConnectionTag();

    /**
     * This method is to initialize the configuration file.
     * @param fileName
     */
    public static void init(String fileName) throws FrameworkException {
        // The configuration is read relative to the Document class.
        Document cfgDoc = new Document(Document.class.getResourceAsStream(fileName));
        Iterator i = cfgDoc.getTags().iterator();
        while(i.hasNext()) {
            Object oTag = i.next();
            if(oTag instanceof HandlerTag) {
                HandlerTag tag = (HandlerTag) oTag;
                HandlerDescriptor d = new HandlerDescriptor();
                d.setName(tag.getName());
                d.setType(tag.getType());
                d.setClassName(tag.getClassName());
                d.setParameters(tag.getParameters());
                // A later tag with the same name replaces the earlier descriptor.
                addDescriptor(d);
            } else if(oTag instanceof ConnectionTag) {
                connTag = (ConnectionTag) oTag;
            }
        }
    }

    /**
     * This method let the user to add a descriptor in hashtable.
     */
    public static void addDescriptor(Descriptor descriptor)
            throws FrameworkException {
        if (descriptor.getParameters() == null)
            descriptor.setParameters(new Hashtable());
        try {
            // Hashtable rejects a null name with a NullPointerException, which is turned into a
            // FrameworkException here.
            descriptors.put(descriptor.getName(), descriptor);
        } catch (Exception e) {
            throw new FrameworkException(
                    "DescriptorManager: Can't create handler: " + descriptor.getName());
        }
    }

    /**
     * Returns the descriptor of a handler from the hashtable.
     */
    public static Descriptor getDescriptor(String name)
            throws FrameworkException {
        Descriptor descriptor = null;
        if (name != null) {
            descriptor = (Descriptor)descriptors.get(name);
            if (descriptor == null)
                throw new FrameworkException("Descriptor not found: "
                        + name);
            return descriptor;
        } else {
            throw new FrameworkException("null descriptor name specified");
        }
    }

    /**
     * To release the descriptor from hashtable.
     */
    public static void releaseDescriptor(Descriptor descriptor) throws FrameworkException {
        // Removes by name, so whatever descriptor is registered under that name goes, even if it
        // is a different object.
        if (descriptor != null)
            descriptors.remove(descriptor.getName());
        else
            throw new FrameworkException("No such component.");
    }

    public static ConnectionTag getConnectionTag() {
        return connTag;
    }
}
