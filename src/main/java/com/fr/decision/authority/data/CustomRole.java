package com.fr.decision.authority.data;

/**
 * A role of the platform that users are given, by its id and name.
 */
public class CustomRole {

    private final String id;
    /**
     * Not final and left null by the one-argument constructor.
     */
    private String name;

    public CustomRole(String id) {
        this.id = id;
    }

    public CustomRole(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
