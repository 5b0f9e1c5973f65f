package com.fr.privilege.base;

/**
 * Decides which templates a user may reach.
 */
public interface PrivilegeFilter {

    /**
     * True when the user may reach the template at the path.
     */
    boolean access(String userName, String path);
}
