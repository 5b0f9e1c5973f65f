package com.fr.fs.control;

import com.fr.fs.FSConfig;
import com.fr.fs.FSContext;
import com.fr.fs.base.entity.CustomRole;
import com.fr.fs.base.entity.Department;
import com.fr.fs.base.entity.Post;
import com.fr.fs.base.entity.User;
import com.fr.fs.cache.decision.DecisionCacheManager;
import com.fr.json.JSONArray;
import com.fr.module.Module;
import com.fr.stable.db.DBContext;
import com.fr.start.ServerStart;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.Collections;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Departments, posts and the memberships of users in them and in custom roles.
 */
class DepartmentControlTest {

    @TempDir
    Path workspace;

    /**
     * Both controls are singletons, shared by every test.
     */
    private final DepartmentControl departments = DepartmentControl.getInstance();
    private final UserControl users = UserControl.getInstance();

    private Department sales;
    private Department east;
    private Post manager;
    private User alice;

    @BeforeEach
    void start() throws Exception {
        Module root = ServerStart.start(workspace.toString());
        FSContext.start(root.upFindSingleton(DBContext.class));
        // A pid of -1 makes Sales a top-level department.
        sales = new Department("Sales", "", -1);
        assertTrue(departments.addDepartment(sales));
        east = new Department("East", "", sales.getId());
        assertTrue(departments.addDepartment(east));
        manager = new Post("manager", "");
        assertTrue(PostControl.getInstance().addPost(manager));
        alice = new User("alice", "pw", "Alice");
        assertTrue(users.addUser(alice));
    }

    @Test
    void departmentsFormATreeWithShowNames() throws Exception {
        // A second "East" under the same parent is refused.
        assertFalse(departments.addDepartment(new Department("East", "", sales.getId())));
        // The show name runs from the top department down, joined by the separator.
        assertEquals("Sales,East", departments.getDepartmentShowName(east.getId(), ","));
        assertEquals(1, departments.getDpidsByPid(sales.getId()).length);

        assertTrue(departments.updateDepartmentName(east.getId(), "West"));
        assertEquals("West", departments.getDepartment(east.getId()).getName());
        JSONArray tree = departments.getAllDepartmentInfo(false);
        // The tree text is the failure message, so a failure shows what was built.
        assertTrue(tree.toString().contains("\"West\""), tree.toString());

        assertTrue(departments.deleteDepartment(east.getId()));
        assertNull(departments.getDepartment(east.getId()));
    }

    @Test
    void usersJoinAndLeaveADepartmentWithAPost() throws Exception {
        // A non-negative result means the user was added.
        assertTrue(users.addDepartmentAndPost2User(alice.getId(), east.getId(), manager.getId()) >= 0);

        Set<User> inEast = departments.getUsers(east.getId());
        assertEquals(Collections.singleton("alice"), Collections.singleton(inEast.iterator().next().getUsername()));
        assertEquals(Collections.singleton(alice.getId()), departments.getUsersByDepartAndPost(east.getId(), manager.getId()));
        assertEquals(1, users.getJobs(alice.getId()).size());
        assertTrue(String.valueOf(users.getUserDP(alice.getId())).contains("manager"));

        assertTrue(users.removeDepartmentAndPost2User(alice.getId(), east.getId(), manager.getId()));
        assertTrue(departments.getUsers(east.getId()).isEmpty());
        assertTrue(users.getJobs(alice.getId()).isEmpty());
    }

    @Test
    void usersJoinAndLeaveCustomRoles() throws Exception {
        CustomRole auditors = new CustomRole("auditors", "");
        assertTrue(CustomRoleControl.getInstance().addCustomRole(auditors));

        assertTrue(users.addSRole(alice.getId(), auditors.getId()));
        assertEquals(Collections.singleton(alice.getId()), CustomRoleControl.getInstance().getUsersID(auditors.getId()));
        assertEquals("auditors", users.getSRoles(alice.getId()).iterator().next().getRolename());

        assertTrue(users.removeSRole(alice.getId(), auditors.getId()));
        assertTrue(users.getSRoles(alice.getId()).isEmpty());
        assertTrue(CustomRoleControl.getInstance().getUsersID(auditors.getId()).isEmpty());
    }

    @Test
    void theDepartmentTreeShowsWhatTheRoleMayManage() throws Exception {
        CustomRole managers = new CustomRole("managers", "");
        assertTrue(CustomRoleControl.getInstance().addCustomRole(managers));
        // A role with no privileges gets an empty ChildNodes list under the first node.
        assertEquals("[]", departments.getDepartmentInfoPrivilege(managers.getId(), false).getJSONObject(0).getJSONArray("ChildNodes").toString());
        // The entry "1" followed by East's id gives the role East without Sales.
        FSConfig.getInstance().getControl().getCustomRoleDAO().updateDepAndCrolePrivilege(managers.getId(), Collections.singletonList("1" + east.getId()), null);
        // The cache is rebuilt after each DAO write and before the control reads again.
        DecisionCacheManager.getCacheExecutor().getCustomRoleExecutor().rebuildCache();
        String eastOnly = departments.getDepartmentInfoPrivilege(managers.getId(), false).toString();
        assertTrue(eastOnly.contains("\"East\"") && !eastOnly.contains("\"Sales\""), eastOnly);

        // The entry "-1" gives the role the whole tree.
        FSConfig.getInstance().getControl().getCustomRoleDAO().updateDepAndCrolePrivilege(managers.getId(), Collections.singletonList("-1"), null);
        DecisionCacheManager.getCacheExecutor().getCustomRoleExecutor().rebuildCache();
        String tree = departments.getDepartmentInfoPrivilege(managers.getId(), false).toString();
        assertTrue(tree.contains("\"Sales\"") && tree.contains("\"East\""), tree);
        // The super role sees exactly the full department tree.
        assertEquals(departments.getAllDepartmentInfo(false).toString(),
                departments.getDepartmentInfoPrivilege(CustomRoleControl.getInstance().getSuperCustomRoleID(), false).toString());
    }
}
