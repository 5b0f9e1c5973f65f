package com.fr.decision.webservice.v10.user.controller;

import com.fr.decision.authority.data.CustomRole;
import com.fr.fs.control.CustomRoleControl;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives the platform's custom roles as the super user sees them.
 */
public class SuperCustomRoleController {

    /**
     * The one shared instance; it keeps no state.
     */
    public static final SuperCustomRoleController KEY = new SuperCustomRoleController();

    /**
     * The custom roles whose name holds the key word, all of them for a null or empty one. The
     * super user sees every role, so the user asking narrows nothing.
     */
    public CustomRole[] getAllCustomRoles(String userId, String keyword) {
        List<CustomRole> roles = new ArrayList<CustomRole>();
        for (com.fr.fs.base.entity.CustomRole role : CustomRoleControl.getInstance().getAllCustomRole()) {
            // The name match is case-sensitive. The role id is handed out as decimal text.
            if (keyword == null || keyword.isEmpty() || role.getRolename().contains(keyword)) {
                roles.add(new CustomRole(String.valueOf(role.getId()), role.getRolename()));
            }
        }
        return roles.toArray(new CustomRole[0]);
    }
}
