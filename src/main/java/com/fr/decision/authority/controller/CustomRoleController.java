package com.fr.decision.authority.controller;

import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.webservice.bean.user.UserBean;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.Restriction;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the custom roles of users.
 */
public class CustomRoleController {

    /**
     * The roles of the user (by id) that meet the condition's restrictions on "id".
     */
    public DataList<CustomRole> findByUser(String userId, QueryCondition condition) throws Exception {
        // Left empty when no user has the id, so the result then has no roles and a total count of
        // 0.
        List<CustomRole> roles = new ArrayList<CustomRole>();
        UserBean user = UserService.getInstance().getUserBeanById(userId);
        if (user != null) {
            // Each role is built from its id only, so the name of a role returned here is null.
            for (String roleId : user.getRoleIds()) {
                CustomRole role = new CustomRole(roleId);
                boolean accepted = true;
                // A role is kept only when every restriction accepts it, and with no restrictions
                // every role of the user is kept. The condition must not be null once the user is
                // found.
                for (Restriction restriction : condition.getRestrictions()) {
                    // A restriction sees only the "id" column; any other column reads as null. &=
                    // does not short-circuit, so every restriction is asked even after one
                    // rejects.
                    accepted &= restriction.accept(column -> "id".equals(column) ? role.getId() : null);
                }
                if (accepted) {
                    roles.add(role);
                }
            }
        }
        DataList<CustomRole> result = new DataList<CustomRole>();
        result.setList(roles);
        // The total is the filtered count, not the number of roles the user holds.
        result.setTotalCount(roles.size());
        return result;
    }
}
