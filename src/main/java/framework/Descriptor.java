package framework;

import java.util.Hashtable;

/**
 * Describes one component of the configuration file: its name, type, class name and parameters.
 */
public abstract class Descriptor {
    private String name;
    private String type;
    private String className;
    /**
     * Maps parameter names to values. Descriptor itself sets no default, so this is null until
     * setParameters runs.
     */
    private Hashtable parameters;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    /**
     * The table is kept as given, not copied, so later changes by the caller show through
     * getParameters.
     */
    public void setParameters(Hashtable parameters) {
        this.parameters = parameters;
    }

    public Hashtable getParameters() {
        return parameters;
    }

    /**
     * Returns a new instance of the described component.
     */
    public abstract Object getInstance() throws FrameworkException, InstantiationException,
            IllegalAccessException, ClassNotFoundException;
}
