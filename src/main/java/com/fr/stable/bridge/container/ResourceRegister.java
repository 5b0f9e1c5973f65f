package com.fr.stable.bridge.container;

/**
 * A block of web resources served under one name, listing its files when asked.
 */
public abstract class ResourceRegister {

    private final String name;

    public ResourceRegister(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Asked each time the files of the name are served.
     */
    public abstract String[] filePaths();
}
