package com.fr.base.operator.org;

/**
 * Tells the remote designer about the organisation of the platform's users.
 */
public interface OrganizationOperator {

    /**
     * The ids of the custom roles the user of the name holds.
     */
    String[] getRoleIds(String userName) throws Exception;
}
