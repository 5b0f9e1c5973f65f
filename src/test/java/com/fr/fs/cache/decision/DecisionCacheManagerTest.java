package com.fr.fs.cache.decision;

import com.fr.fs.FSConfig;
import com.fr.fs.base.entity.CompanyRole;
import com.fr.fs.base.entity.CustomRole;
import com.fr.fs.base.entity.Department;
import com.fr.fs.base.entity.Post;
import com.fr.fs.base.entity.User;
import com.fr.fs.cache.EntryTypeAndID;
import com.fr.fs.cache.decision.category.CompanyRoleExecutor;
import com.fr.fs.cache.decision.category.DepartmentExecutor;
import com.fr.fs.cache.decision.category.UserExecutor;
import com.fr.fs.cache.decision.executor.CacheCreator;
import com.fr.fs.control.UserDataControl;
import com.fr.fs.dao.FSDAOManager;
import com.fr.general.GeneralContext;
import com.fr.start.ServerStart;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The memory caches as the started platform builds them over the built-in database.
 */
class DecisionCacheManagerTest {

    @TempDir
    Path workspace;

    private UserDataControl control;
    private Department sales;
    private Department east;
    private CompanyRole manager;
    private CustomRole auditors;

    @BeforeEach
    void start() throws Exception {
        // The same reset runs again in stop(), so every test begins and ends with fresh DAOs.
        ServerStart.start(workspace.toString());
        FSDAOManager.resetManager();
        GeneralContext.fireEnvChanged();
        control = FSConfig.getProviderInstance().getControl();
        // A pid of -1 marks a top-level department. Sales and North are the two counted below.
        sales = new Department("Sales", "", -1);
        control.getDepartmentDAO().save(sales);
        east = new Department("East", "", sales.getId());
        control.getDepartmentDAO().save(east);
        control.getDepartmentDAO().save(new Department("North", "", -1));
        Post post = new Post("manager", "");
        control.getPostDAO().save(post);
        manager = new CompanyRole(post.getId(), east.getId(), "");
        control.getCompanyRoleDAO().save(manager);
        control.getCompanyRoleDAO().updateEntryPrivileges(manager.getId(),
                Collections.singletonList(EntryTypeAndID.getInstance(1, 10, 1, 0, 1, 1)), null);
        auditors = new CustomRole("auditors", "");
        control.getCustomRoleDAO().save(auditors);
    }

    @AfterEach
    void stop() {
        GeneralContext.fireEnvChanged();
        FSDAOManager.resetManager();
    }

    @Test
    void cachesAreBuiltFromTheUserBackEnd() {
        CacheCreator caches = DecisionCacheManager.getCacheExecutor();
        DepartmentExecutor departments = caches.getDepartmentExecutor();
        assertEquals("Sales/East", departments.getShowDepartmentName(east.getId(), "/"));
        assertArrayEquals(new Long[]{sales.getId(), east.getId()}, departments.getDepartmentPath(east.getId()));
        assertEquals(2, departments.getDpidsByPid(-1).length);
        assertEquals(east.getId(), departments.getDepartmentByNameAndPid("East", sales.getId()).getId());

        assertTrue(caches.getCompanyRoleExecutor().containEntryPrivilege(manager.getId(), 1, 10));
        assertEquals("auditors", caches.getCustomRoleExecutor().getSRoleName(auditors.getId()));
    }

    @Test
    void changesAreReflectedAndCachedRecordsStayApart() throws Exception {
        CacheCreator caches = DecisionCacheManager.getCacheExecutor();
        CompanyRoleExecutor roles = caches.getCompanyRoleExecutor();
        // This edit changes only the returned record. After the refresh the cached record still
        // has edit 1.
        roles.getAllEntryPrivileges(manager.getId()).get(0).setEdit(0);
        // The privilege moves from id 10 to id 11 under type 1 and stays a single record.
        roles.refreshEntryPrivileges(manager.getId(), 1, 10, 11);
        assertEquals(1, roles.getAllEntryPrivileges(manager.getId()).size());
        EntryTypeAndID moved = roles.getAllEntryPrivileges(manager.getId()).get(0);
        assertEquals(Arrays.asList(11L, 1L, 1L), Arrays.asList(moved.getId(), moved.getView(), moved.getEdit()));

        caches.getCustomRoleExecutor().refreshCustomRoleName(auditors.getId(), "reviewers");
        assertEquals("reviewers", caches.getCustomRoleExecutor().getSRoleName(auditors.getId()));

        DepartmentExecutor departments = caches.getDepartmentExecutor();
        Department moving = departments.getDepartment(east.getId());
        // Once moved to the top level, East's show name loses "Sales/" and the top level holds
        // three departments.
        moving.setPid(-1);
        departments.cache(moving);
        assertEquals("East", departments.getShowDepartmentName(east.getId(), "/"));
        assertEquals(3, departments.getDpidsByPid(-1).length);
        // The first removal reports true. A second removal of the same id reports false.
        assertTrue(departments.removeCache(sales.getId()));
        assertNull(departments.getDepartment(sales.getId()));
        assertFalse(departments.removeCache(sales.getId()));
    }

    @Test
    void usersLosingTheirLastRoleOrOldNameAreSeen() throws Exception {
        User bob = new User("bob", "secret", "Bob");
        control.getUserDAO().save(bob);
        control.getUserDAO().addSRole(bob.getId(), auditors);
        UserExecutor users = DecisionCacheManager.getCacheExecutor().getUserExecutor();
        assertEquals(bob.getId(), users.getUserByName("bob").getId());
        assertFalse(users.getNoRoleUsers().contains(bob));

        users.removeCacheSRole(bob.getId(), auditors);
        // With its only role removed, bob now appears among the users without a role.
        assertTrue(users.getNoRoleUsers().stream().anyMatch(u -> u.getId() == bob.getId()));

        // After the rename, the old name no longer finds the user.
        assertTrue(users.refreshCacheInfo(bob.getId(), "robert", "secret", "Bob", null, null));
        assertNull(users.getUserByName("bob"));
        assertEquals(bob.getId(), users.getUserByName("robert").getId());
    }
}
