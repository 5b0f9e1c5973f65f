package com.fr.fs.cache.decision.category.impl.memory;

import com.fr.fs.base.entity.CompanyRole;
import com.fr.fs.base.entity.User;
import com.fr.fs.cache.EntryTypeAndID;
import com.fr.fs.cache.Job;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * What UserCache keeps of one user: the user, their jobs, the company roles those jobs give, the
 * ids of their custom roles, and their own (forged-user) entry, department/role and module
 * privileges. The super manager's entry has no user.
 */
class UserCacheInfo implements Serializable {

    /**
     * Null for the super manager's entry, so readers must not assume a user is present.
     */
    private User user;
    /**
     * Every set starts empty rather than null, so a new entry can be iterated without checks.
     */
    Set<Job> jobSet = new HashSet<Job>();
    Set<CompanyRole> companyRoleSet = new HashSet<CompanyRole>();
    Set<Long> customRoleSet = new HashSet<Long>();
    Set<EntryTypeAndID> entryPrivilegeSet = new HashSet<EntryTypeAndID>();
    /**
     * Raw sets: the user's own department/role privileges and module privileges.
     */
    Set rolePrivilegeSet = new HashSet();
    Set modulePrivilegeSet = new HashSet();

    User getUser() {
        return user;
    }

    void setUser(User user) {
        this.user = user;
    }
}
