package com.fr.privilege.base;

/**
 * Holds the privilege filter in force.
 */
public class PrivilegeFilterRegister {

    /**
     * Volatile so that a filter registered on one thread is seen by the others. Null until
     * registered.
     */
    private static volatile PrivilegeFilter filter;

    public static void registPrivilegeFilter(PrivilegeFilter privilegeFilter) {
        filter = privilegeFilter;
    }

    public static PrivilegeFilter getPrivilegeFilter() {
        return filter;
    }
}
