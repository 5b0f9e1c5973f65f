package com.fr.workspace.server.authority.organization;

import com.fr.base.operator.org.OrganizationOperator;
import com.fr.decision.webservice.v10.user.UserService;

/**
 * Reads the organisation from the platform's users.
 */
public class OrganizationOperatorImpl implements OrganizationOperator {

    @Override
    public String[] getRoleIds(String userName) throws Exception {
        // Any exception from the user lookup passes to the caller, as the signature allows.
        return UserService.getInstance().getUserAccount(userName).getRoleIds();
    }
}
