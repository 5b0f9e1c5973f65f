package com.fr.fs.cache.tabledata;

import com.fr.fs.base.entity.CompanyRole;
import com.fr.fs.base.entity.CustomRole;
import com.fr.fs.base.entity.Department;
import com.fr.fs.base.entity.Post;
import com.fr.fs.cache.EntryTypeAndID;
import com.fr.fs.control.dao.tabledata.SyncDaoControl;
import com.fr.fs.control.dao.tabledata.TableDataDAOControl;
import com.fr.fs.dao.FSDAOManager;
import com.fr.general.GeneralContext;
import com.fr.start.ServerStart;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * What TableDataSyncDB holds, written to its tables and read back.
 */
class TableDataSyncDBTest {

    @TempDir
    Path workspace;

    private TableDataSyncDBProvider db;

    @BeforeEach
    void start() throws Exception {
        ServerStart.start(workspace.toString());
        FSDAOManager.resetManager();
        // Sync data is cleared before and after each test, so no rows carry over.
        SyncDaoControl.getInstance().clearData();
        GeneralContext.fireEnvChanged();
        db = TableDataSyncDB.getInstance();
        db.reinit();
    }

    @AfterEach
    void stop() {
        SyncDaoControl.getInstance().clearData();
        GeneralContext.fireEnvChanged();
        FSDAOManager.resetManager();
    }

    private CustomRole customRole(String name) {
        CustomRole role = new CustomRole(name, "");
        db.addSRole(role);
        return role;
    }

    @Test
    void customRoleEntryPrivilegesAreFoundByRoleNameAfterARead() throws Exception {
        CustomRole auditors = customRole("auditors");
        db.updateSRoleEntryPrivileges(auditors.getId(), Collections.singletonList(EntryTypeAndID.getInstance(1, 5, 1, 0, 0, 1)), null);
        // After the write and a fresh reinit, the privilege comes back from the tables and is
        // found by role name.
        db.writeTableData();

        GeneralContext.fireEnvChanged();
        TableDataSyncDB.getInstance().reinit();
        assertEquals(1, TableDataSyncDB.getInstance().findEntryPrivilegesBySRoleName("auditors").size());
    }

    @Test
    void aSyncedRoleAddedAfterARestartTakesAFreshId() throws Exception {
        CustomRole auditors = new CustomRole("auditors", "");
        // Roles of type 0 take ids counting downward. The next one after the restart is exactly
        // one below.
        auditors.setCustomRoleType(0);
        db.addSRole(auditors);
        CountDownLatch stored = new CountDownLatch(1);
        // This waits until the persistence thread has stored the role, so that the restart below
        // reads it back.
        TableDataSyncAndPersistenceThreadHolder.getInstance().getTableDataPersistenceThread().triggerWork(stored::countDown);
        stored.await();

        // This acts as a restart: the environment changes and the sync DB is read anew.
        GeneralContext.fireEnvChanged();
        TableDataSyncDB.getInstance().reinit();
        CustomRole clerks = new CustomRole("clerks", "");
        clerks.setCustomRoleType(0);
        TableDataSyncDB.getInstance().addSRole(clerks);
        assertEquals(auditors.getId() - 1, clerks.getId());
    }

    @Test
    void removingOneKindOfRoleLeavesTheOtherKindsTable() throws Exception {
        Department sales = new Department("Sales", "", -1);
        db.updateDepartment(sales);
        Post post = new Post("manager", "");
        db.addPost(post);
        CompanyRole manager = new CompanyRole(post.getId(), sales.getId(), "");
        db.saveJRole(manager);
        CustomRole auditors = customRole("auditors");
        db.updateJRoleEntryPrivileges(manager.getId(), Collections.singletonList(EntryTypeAndID.getInstance(1, 5, 1, 0, 0, 0)), null);
        db.updateSRoleEntryPrivileges(auditors.getId(), Collections.singletonList(EntryTypeAndID.getInstance(1, 6, 1, 0, 0, 0)), null);

        // Removing the company role and its privileges clears only that kind's table. The custom
        // role keeps its one row.
        db.deleteJRole(manager.getId());
        db.removeAllJRoleTemplatePrivileges();
        TableDataDAOControl control = TableDataDAOControl.getInstance();
        assertEquals(0, control.getJRolePrivilegeTableData().getRowCount());
        assertEquals(1, control.getSRolePrivilegeTableData().getRowCount());
        assertEquals(1, db.findEntryPrivilegesBySRoleId(auditors.getId()).size());
    }
}
