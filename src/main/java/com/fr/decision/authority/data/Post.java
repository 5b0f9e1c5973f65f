package com.fr.decision.authority.data;

/**
 * A post of the platform's organisation, by its id and name.
 */
public class Post {

    /**
     * Holds only the post's own id and name; the department it sits under is kept by DepItem.
     */
    private final String id;
    private final String name;

    public Post(String id, String name) {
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
