package com.fr.fs.control.dao.transfer;

import com.fr.data.dao.RelationObject;
import com.fr.fs.base.entity.CompanyRole;
import com.fr.fs.base.entity.CustomRole;
import com.fr.fs.base.entity.Department;
import com.fr.fs.base.entity.Post;
import com.fr.fs.base.entity.RoleEntryPrivilege;
import com.fr.fs.base.entity.User;
import com.fr.fs.cache.EntryTypeAndID;
import com.fr.fs.cache.tabledata.TableDataSyncAndPersistenceThreadHolder;
import com.fr.fs.cache.tabledata.TableDataSyncDB;
import com.fr.fs.cache.tabledata.TableDataSyncDBProvider;
import com.fr.fs.control.dao.hsqldb.HSQLCompanyRoleDAO;
import com.fr.fs.control.dao.hsqldb.HSQLCustomRoleDAO;
import com.fr.fs.control.dao.hsqldb.HSQLDepartmentDAO;
import com.fr.fs.control.dao.hsqldb.HSQLUserDAO;
import com.fr.fs.control.dao.tabledata.SyncDaoControl;
import com.fr.fs.dao.FSDAOManager;
import com.fr.general.GeneralContext;
import com.fr.start.ServerStart;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.assertNotNull;

/**
 * Copying the table-data organisation and privileges into the built-in database.
 */
class SyncDataTransManagerTest {

    @TempDir
    Path workspace;

    /**
     * This class never calls FSContext.start. Table-data state is cleared and the DAO manager
     * reset both before and after each test, so a copy left here cannot reach other tests.
     */
    @BeforeEach
    void start() throws Exception {
        ServerStart.start(workspace.toString());
        FSDAOManager.resetManager();
        SyncDaoControl.getInstance().clearData();
        GeneralContext.fireEnvChanged();
    }

    @AfterEach
    void stop() {
        SyncDaoControl.getInstance().clearData();
        GeneralContext.fireEnvChanged();
        FSDAOManager.resetManager();
    }

    @Test
    void organisationAndPrivilegesAreCopiedWithShiftedIds() throws Exception {
        TableDataSyncDBProvider db = TableDataSyncDB.getInstance();
        // reinit gives an empty table-data store before the organisation is built.
        db.reinit();
        Department sales = new Department("Sales", "", -1);
        db.updateDepartment(sales);
        Post post = new Post("manager", "");
        db.addPost(post);
        CompanyRole manager = new CompanyRole(post.getId(), sales.getId(), "");
        db.saveJRole(manager);
        User alice = new User("alice", "pw", "Alice");
        alice.setEmail("alice@example.com");
        alice.setMobile("555");
        db.addUser(alice);
        db.addJob2User(alice.getId(), sales.getId(), post.getId());
        CustomRole auditors = new CustomRole("auditors", "");
        auditors.setCustomRoleType(0);
        db.addSRole(auditors);
        db.addSRole("alice", auditors);
        db.updateJRoleEntryPrivileges(manager.getId(), Collections.singletonList(EntryTypeAndID.getInstance(1, 7, 1, 0, 1, 0)), null);
        db.writeTableData();
        // The changes above also queued writes on the persistence thread: let them finish first.
        CountDownLatch persisted = new CountDownLatch(1);
        TableDataSyncAndPersistenceThreadHolder.getInstance().getTableDataPersistenceThread().triggerWork(persisted::countDown);
        // The timed wait makes the test fail instead of hanging if the persistence thread never
        // runs the callback.
        assertTrue(persisted.await(30, TimeUnit.SECONDS));

        SyncDataTransManager.getInstance().transferSyncData();

        User copied = HSQLUserDAO.getInstance().findByUserName("alice");
        // User ids are copied unchanged, along with realname, mail and mobile.
        assertEquals(alice.getId(), copied.getId());
        assertEquals("Alice", copied.getRealname());
        assertEquals("alice@example.com", copied.getEmail());
        assertEquals("555", copied.getMobile());

        // Departments land at their table-data id plus one; a department with id 1 is found at id
        // 2.
        Department copiedSales = HSQLDepartmentDAO.getInstance().findByID(sales.getId() + 1);
        assertEquals("Sales", copiedSales.getName());
        Set jobs = HSQLUserDAO.getInstance().getJobSet(alice.getId());
        assertEquals(1, jobs.size());
        // The user's job follows the shifted department id, not the original one.
        assertEquals(sales.getId() + 1, ((RelationObject) jobs.iterator().next()).getValueID(Department.class));

        // Company role privileges are stored under the shifted role id and keep entry 7.
        Set<RoleEntryPrivilege> privileges = HSQLCompanyRoleDAO.getInstance().getEntryPrivileges(manager.getId() + 1);
        assertEquals(1, privileges.size());
        assertEquals(7, privileges.iterator().next().getEntryid());

        CustomRole copiedRole = HSQLCustomRoleDAO.getInstance().findByRoleName("auditors");
        assertNotNull(copiedRole);
        // The copied "auditors" is the only custom role in the database, and alice is its one
        // member.
        List roles = HSQLCustomRoleDAO.getInstance().findAll();
        assertEquals(1, roles.size());
        assertEquals(1, HSQLCustomRoleDAO.getInstance().getUserSet(copiedRole.getId(), true).size());
    }
}
