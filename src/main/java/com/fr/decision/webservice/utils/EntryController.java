package com.fr.decision.webservice.utils;

import com.fr.decision.config.AuthorityConfig;
import com.fr.decision.webservice.bean.user.UserBean;
import com.fr.decision.webservice.v10.authority.AuthorityService;
import com.fr.decision.webservice.v10.user.UserService;

/**
 * Tells the authorities users hold on the platform's entities (entries, management modules), as
 * the platform's authority settings keep them.
 */
public class EntryController {

    /**
     * Whether the user (by id), or one of the user's roles, was granted the authority of the
     * type on the entity.
     */
    public boolean doesUserHasEntityAuth(String userId, String entityId, int authorityType) throws Exception {
        AuthorityConfig authorities = AuthorityService.getInstance().getAuthorityConfig();
        // The user's own grant is checked first; the user and their roles are looked up only when
        // that grant is missing.
        if (authorities.hasEntityAuth(userId, entityId, authorityType)) {
            return true;
        }
        UserBean user = UserService.getInstance().getUserBeanById(userId);
        // An id that finds no user, or a user without role ids, gets nothing beyond the direct
        // grant.
        if (user != null && user.getRoleIds() != null) {
            for (String roleId : user.getRoleIds()) {
                if (authorities.hasEntityAuth(roleId, entityId, authorityType)) {
                    return true;
                }
            }
        }
        return false;
    }
}
