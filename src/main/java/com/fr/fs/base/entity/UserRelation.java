package com.fr.fs.base.entity;

/**
 * A user with a department or role it belongs to, as a row of a membership list.
 */
public class UserRelation {

    private User user;
    private String depart;
    private String role;

    /**
     * Stores the user, department and role as given; nothing here checks them for null.
     */
    public UserRelation(User user, String depart, String role) {
        this.user = user;
        this.depart = depart;
        this.role = role;
    }

    public User getUser() {
        return user;
    }

    public String getDepart() {
        return depart;
    }

    public String getRole() {
        return role;
    }
}
