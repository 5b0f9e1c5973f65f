package com.fr.decision.authority.data;

/**
 * A department of the platform's organisation: its id, name and the id of its parent, empty for a
 * top department.
 */
public class Department {

    private final String id;
    private final String name;
    /**
     * Empty for a top department, as the class comment says.
     */
    private final String parentId;

    public Department(String id, String name, String parentId) {
        this.id = id;
        this.name = name;
        this.parentId = parentId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getParentId() {
        return parentId;
    }
}
