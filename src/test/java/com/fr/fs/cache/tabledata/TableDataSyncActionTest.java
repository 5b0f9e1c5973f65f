package com.fr.fs.cache.tabledata;

import com.fr.data.dao.RelationObject;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.data.impl.NameDatabaseConnection;
import com.fr.file.DatasourceManager;
import com.fr.fs.FSConfig;
import com.fr.fs.base.entity.CustomRole;
import com.fr.fs.base.entity.Department;
import com.fr.fs.base.entity.Post;
import com.fr.fs.base.entity.User;
import com.fr.fs.control.dao.tabledata.TableDataCustomRoleDAO;
import com.fr.fs.control.dao.tabledata.TableDataDAOControl;
import com.fr.fs.control.dao.tabledata.TableDataUserDAO;
import com.fr.fs.dao.FSDAOManager;
import com.fr.general.GeneralContext;
import com.fr.json.JSONObject;
import com.fr.privilege.providers.dao.MessageDigestPasswordValidator;
import com.fr.start.ServerStart;
import com.fr.workspace.LocalWorkspace;
import com.fr.workspace.WorkContext;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The table-data user back-end reading its users from a data set of the server over a database.
 */
class TableDataSyncActionTest {

    @TempDir
    Path workspace;

    private String url;

    @BeforeEach
    void start() throws Exception {
        ServerStart.start(workspace.toString());
        FSDAOManager.resetManager();
        GeneralContext.fireEnvChanged();
        url = "jdbc:hsqldb:mem:staff" + System.nanoTime();
        sql("CREATE TABLE staff (login VARCHAR(50), pwd VARCHAR(50), realname VARCHAR(50), dept VARCHAR(50), post VARCHAR(50), role VARCHAR(50))");
        sql("INSERT INTO staff VALUES (?, ?, ?, ?, ?, ?)", "alice", md5("pw"), "Alice", "Sales", "manager", "auditors");
        sql("INSERT INTO staff VALUES (?, ?, ?, ?, ?, ?)", "bob", md5("pw2"), "Bob", "Sales", "clerk", null);
        sql("CREATE USER reader PASSWORD 'reader-pw' ADMIN");
        DatasourceManager.getProviderInstance().putConnection("staff-db", new JDBCDatabaseConnection("org.hsqldb.jdbc.JDBCDriver", url, "READER", "reader-pw"));
        DatasourceManager.getProviderInstance().putTableData("staff", new DBTableData(new NameDatabaseConnection("staff-db"), "SELECT * FROM staff"));
        // The data settings are read anew from the workspace, as after a restart.
        WorkContext.switchTo(new LocalWorkspace(workspace.resolve("elsewhere").toFile()));
        assertNull(DatasourceManager.getProviderInstance().getTableData("staff"));
        WorkContext.switchTo(new LocalWorkspace(workspace.toFile()));
        String saved = new String(Files.readAllBytes(workspace.resolve("config").resolve(DatasourceManager.getProviderInstance().getNameSpace() + ".properties")), StandardCharsets.UTF_8);
        assertFalse(saved.contains("reader-pw"), saved);
        TableDataDAOControl control = TableDataDAOControl.getInstance();
        control.parseJSON(new JSONObject().put("dsName", "staff").put("userName", 0).put("password", 1)
                .put("name", 2).put("department", 3).put("post", 4).put("role", 5).put("encrypt", 2));
        FSConfig.getProviderInstance().setControl(control);
        drain();
    }

    @AfterEach
    void stop() {
        TableDataSyncAndPersistenceThreadHolder.getInstance().cancelTimer();
        GeneralContext.fireEnvChanged();
        FSDAOManager.resetManager();
    }

    private void sql(String statement, Object... values) throws Exception {
        try (Connection connection = DriverManager.getConnection(url, "sa", "");
             PreparedStatement ps = connection.prepareStatement(statement)) {
            for (int i = 0; i < values.length; i++) {
                ps.setObject(i + 1, values[i]);
            }
            ps.executeUpdate();
        }
    }

    private static String md5(String text) {
        return MessageDigestPasswordValidator.MD5_PASSWORD_VALIDATOR.encodePassword(text);
    }

    /**
     * Waits until the sync thread has run what was queued so far.
     */
    private static void drain() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        TableDataSyncAndPersistenceThreadHolder.getInstance().getTableDataSyncThread().triggerWork(done::countDown);
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    @Test
    void usersJobsAndRolesComeFromTheDataSet() throws Exception {
        TableDataUserDAO users = TableDataUserDAO.getInstance();
        User alice = users.findByUserNameAndPassWord("alice", "pw");
        assertNotNull(alice);
        assertEquals("Alice", alice.getRealname());
        assertNull(users.findByUserNameAndPassWord("alice", "pw2"));

        Set jobs = users.getJobSet(alice.getId());
        assertEquals(1, jobs.size());
        RelationObject job = (RelationObject) jobs.iterator().next();
        Department sales = TableDataSyncDB.getInstance().findDepartmentByID(job.getValueID(Department.class));
        assertEquals("Sales", sales.getName());
        assertEquals("manager", TableDataSyncDB.getInstance().findPostById(job.getValueID(Post.class)).getPostname());

        CustomRole auditors = TableDataCustomRoleDAO.getInstance().findByRoleName("auditors");
        assertTrue(TableDataCustomRoleDAO.getInstance().isUserInRole(alice.getId(), auditors.getId()));
    }

    @Test
    void aLaterSyncFollowsTheDataSet() throws Exception {
        sql("DELETE FROM staff WHERE login = ?", "bob");
        sql("UPDATE staff SET pwd = ?, realname = ?, post = ?, role = ? WHERE login = ?", md5("new"), "Alice Smith", "clerk", null, "alice");
        new TableDataSyncAction().work();

        TableDataUserDAO users = TableDataUserDAO.getInstance();
        assertNull(users.findByUserName("bob"));
        User alice = users.findByUserNameAndPassWord("alice", "new");
        assertEquals("Alice Smith", alice.getRealname());
        assertEquals(1, TableDataSyncDB.getInstance().findAllUser().size());
        Set jobs = users.getJobSet(alice.getId());
        assertEquals(1, jobs.size());
        long post = ((RelationObject) jobs.iterator().next()).getValueID(Post.class);
        assertEquals("clerk", TableDataSyncDB.getInstance().findPostById(post).getPostname());
        CustomRole auditors = TableDataCustomRoleDAO.getInstance().findByRoleName("auditors");
        assertFalse(TableDataCustomRoleDAO.getInstance().isUserInRole(alice.getId(), auditors.getId()));
    }
}
