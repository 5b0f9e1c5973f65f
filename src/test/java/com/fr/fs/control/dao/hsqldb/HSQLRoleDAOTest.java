package com.fr.fs.control.dao.hsqldb;

import com.fr.data.dao.DAOException;
import com.fr.fs.FSContext;
import com.fr.fs.PlateController;
import com.fr.fs.base.entity.CustomRole;
import com.fr.fs.base.entity.CustomRoleEntryPrivilege;
import com.fr.fs.base.entity.RoleDepAndCRolePrivilege;
import com.fr.fs.base.entity.RoleEntryPrivilege;
import com.fr.fs.base.entity.User;
import com.fr.fs.cache.EntryTypeAndID;
import com.fr.module.Module;
import com.fr.stable.db.DBContext;
import com.fr.start.ServerStart;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Role privileges and memberships kept in the platform database.
 */
class HSQLRoleDAOTest {

    @TempDir
    Path workspace;

    private final HSQLCustomRoleDAO roles = HSQLCustomRoleDAO.getInstance();
    private CustomRole role;

    @BeforeEach
    void start() throws Exception {
        Module root = ServerStart.start(workspace.toString());
        FSContext.start(root.upFindSingleton(DBContext.class));
        // Each test starts with one saved role, "reviewers".
        role = new CustomRole("reviewers", "");
        roles.save(role);
    }

    /**
     * Privileges are rendered as "type:id" in a sorted set, so order and duplicates do not affect
     * the comparison.
     */
    private Set<String> depAndCRolePrivileges() throws Exception {
        Set<String> set = new TreeSet<String>();
        for (RoleDepAndCRolePrivilege privilege : roles.getDepAndCrolePrivileges(role.getId())) {
            set.add(privilege.getType() + ":" + privilege.getDeporcroleid());
        }
        return set;
    }

    @Test
    void departmentAndRolePrivilegesAreParsedFromTheirDescriptions() throws Exception {
        // The first character is the type and the rest the id: "15" gives 1:5 and "2-3" gives
        // 2:-3. "-1" has no type digit and becomes 0:-1. The repeated "15" is stored once.
        roles.updateDepAndCrolePrivilege(role.getId(), Arrays.asList("15", "2-3", "-1", "15"), null);
        assertEquals(new TreeSet<String>(Arrays.asList("0:-1", "1:5", "2:-3")), depAndCRolePrivileges());

        // Removal takes the same descriptions as adding, so "-1" removes 0:-1.
        roles.updateDepAndCrolePrivilege(role.getId(), null, Arrays.asList("2-3", "-1"));
        assertEquals(Collections.singleton("1:5"), depAndCRolePrivileges());
    }

    @Test
    void aDeletedRoleTakesItsPrivilegesAndMembershipsAlong() throws Exception {
        User user = new User("ursula", "pw", "Ursula");
        HSQLUserDAO.getInstance().save(user);
        roles.addUsers(role.getId(), Collections.singleton(user));
        roles.updateEntryPrivileges(role.getId(), Collections.singletonList(EntryTypeAndID.getInstance(1, 7, 1, 0, 0, 0)), null);
        assertTrue(roles.isUserInRole(user.getId(), role.getId()));
        assertEquals(1, HSQLUserDAO.getInstance().getSRoleSet(user.getId()).size());

        // Deleting a role also drops its memberships, seen from both the role and the user, and
        // its entry privileges.
        assertTrue(roles.deleteByID(role.getId()));
        assertFalse(roles.isUserInRole(user.getId(), role.getId()));
        assertTrue(HSQLUserDAO.getInstance().getSRoleSet(user.getId()).isEmpty());
        assertTrue(roles.getEntryPrivileges(role.getId()).isEmpty());
    }

    @Test
    void platePrivilegesAreAddedAndRemovedByTheirEntry() throws Exception {
        // The plate must be registered before a privilege object is created for it. The object is
        // a CustomRoleEntryPrivilege, so the cast to RoleEntryPrivilege holds.
        PlateController.registerPlate("reports", CustomRoleEntryPrivilege.class, "");
        RoleEntryPrivilege privilege = (RoleEntryPrivilege) PlateController.createPrivilegeObject4Plate(7, "reports");
        roles.updatePlatePrivileges(role.getId(), Collections.singletonList(privilege), null, "reports");
        Object saved = roles.getPrivilegesWithPlateName(role.getId(), "reports").iterator().next();
        assertEquals(7, ((RoleEntryPrivilege) saved).getEntryid());
        roles.updatePlatePrivileges(role.getId(), null, Collections.singletonList(privilege), "reports");
        assertTrue(roles.getPrivilegesWithPlateName(role.getId(), "reports").isEmpty());
    }

    @Test
    void privilegesOfAMissingRoleAreRefused() {
        // No role is stored under the id plus 100. Entry privileges for it throw DAOException;
        // adding users throws some RuntimeException.
        assertThrows(DAOException.class, () -> roles.updateEntryPrivileges(role.getId() + 100,
                Collections.singletonList(EntryTypeAndID.getInstance(1, 7, 1, 0, 0, 0)), null));
        assertThrows(RuntimeException.class, () -> roles.addUsers(role.getId() + 100, Collections.singleton(new User(1))));
    }
}
