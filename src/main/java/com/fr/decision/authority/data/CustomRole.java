package com.fr.decision.authority.data;

/**
 * A role of the platform that users are given, by its id.
 */
public class CustomRole {

    private final String id;

    public CustomRole(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
