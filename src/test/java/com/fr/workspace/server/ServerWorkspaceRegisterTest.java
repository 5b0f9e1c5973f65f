package com.fr.workspace.server;

import com.fr.base.rpc.encrypt.EncryptOperator;
import com.fr.decision.config.AuthorityConfig;
import com.fr.decision.webservice.exception.login.UserPwdErrorException;
import com.fr.decision.webservice.exception.user.UserNotExistException;
import com.fr.exception.ExportTypeNotFoundException;
import com.fr.data.impl.NameDatabaseConnection;
import com.fr.file.DatasourceManager;
import com.fr.file.filetree.FileNodes;
import com.fr.fs.base.entity.CustomRole;
import com.fr.fs.base.entity.User;
import com.fr.fs.cache.decision.DecisionCacheManager;
import com.fr.fs.control.CustomRoleControl;
import com.fr.fs.control.UserControl;
import com.fr.fs.control.dao.hsqldb.HSQLCustomRoleDAO;
import com.fr.io.exporter.DesignExportScope;
import com.fr.io.exporter.DesignExportType;
import com.fr.module.Module;
import com.fr.report.module.ReportBaseActivator;
import com.fr.report.util.RemoteDesignAuthHelper;
import com.fr.start.ServerStart;
import com.fr.workspace.base.WorkspaceKey;
import com.fr.workspace.connect.WorkspaceConnection;
import com.fr.workspace.pool.WorkPRCRegister;
import com.fr.workspace.pool.WorkRPCType;
import com.fr.workspace.resource.WorkResource;
import com.fr.workspace.server.authority.RemoteDesignMember;
import com.fr.workspace.server.authority.decision.DecisionOperator;
import com.fr.workspace.server.connection.DBConnectAuth;
import com.fr.workspace.server.exporter.TemplateExportOperator;
import com.fr.workspace.server.lock.TplOperator;
import com.fr.workspace.server.socket.SocketInfoOperator;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * One server serves the whole class. Tests call the registered RPC implementations and act as a
 * designer by setting the current connection.
 */
class ServerWorkspaceRegisterTest {

    @TempDir
    static Path dir;
    private static Module root;
    private static List<WorkPRCRegister> rpc;
    private static User bob = new User("bob", "pw-b", "Bob");

    @BeforeAll
    static void start() throws Exception {
        // Set before start so that alice is the root manager. Root is never listed as a member.
        System.setProperty("fr.root.manager", "alice");
        System.setProperty("fr.root.password", "pw-a");
        root = ServerStart.start(dir.toString(), new ReportBaseActivator(), new ServerWorkspaceRegister());
        rpc = root.getMutable(WorkspaceKey.RPC);
        // bob is the only ordinary user, so member searches return him alone.
        UserControl.getInstance().addUser(bob);
    }

    @AfterAll
    static void stop() {
        root.stop();
    }

    @AfterEach
    void leaveConnection() {
        // Clears the connection set by as(), so the next test does not run as the last designer.
        WorkspaceServerContext.setCurrentConnection(null);
    }

    private static <T> T server(Class<T> type) {
        return WorkPRCRegister.find(rpc, type, WorkRPCType.Server);
    }

    private static void as(String connectionId, String userName) {
        WorkspaceServerContext.setCurrentConnection(new WorkspaceConnection(connectionId, userName));
    }

    @Test
    void thirteenImplementationsAreRegistered() {
        assertEquals(13, rpc.size());
        assertTrue(server(FileNodes.class) instanceof ServerFileNodes);
        // The socket info port falls back to 38888 when fr.socketio.port is unset.
        assertEquals(Integer.getInteger("fr.socketio.port", 38888), server(SocketInfoOperator.class).getPort()[0]);
        // With connection authority off, the local implementation withholds no connection.
        assertTrue(WorkPRCRegister.find(rpc, DBConnectAuth.class, WorkRPCType.Local).getNoAuthConnections().isEmpty());
    }

    @Test
    void decisionOperatorFindsMembersWithoutRootAndAnswersRoot() {
        DecisionOperator decision = server(DecisionOperator.class);
        // Empty search terms list every member except root.
        Collection<RemoteDesignMember> members = decision.getMembers("", "");
        assertEquals(1, members.size());
        assertEquals("bob", members.iterator().next().getUsername());
        assertTrue(decision.getMembers("", "nobody").isEmpty());
        assertTrue(decision.isRoot("alice"));
        assertFalse(decision.isRoot("bob"));
    }

    @Test
    void authenticationChecksThePasswordAndTellsRoot() throws Exception {
        assertTrue(RemoteDesignAuthHelper.doAuthenticate("alice", "pw-a"));
        // Returns whether the user is root. A wrong password or unknown user throws instead of
        // returning false.
        assertFalse(RemoteDesignAuthHelper.doAuthenticate("bob", "pw-b"));
        assertThrows(UserPwdErrorException.class, () -> RemoteDesignAuthHelper.doAuthenticate("bob", "wrong"));
        assertThrows(UserNotExistException.class, () -> RemoteDesignAuthHelper.doAuthenticate("carol", "pw"));
    }

    @Test
    void templateLocksKeepOtherDesignersOut() throws Exception {
        WorkResource resource = server(WorkResource.class);
        resource.write("reportlets/lock/t.cpt", "<t/>".getBytes(StandardCharsets.UTF_8));
        TplOperator locks = server(TplOperator.class);
        // Same user on two connections: the lock belongs to the connection, not to the user name.
        as("c-1", "alice");
        assertEquals("<t/>", new String(locks.readAndLockFile("reportlets/lock/t.cpt"), StandardCharsets.UTF_8));
        as("c-2", "alice");
        // While c-1 holds the lock, c-2 can neither open, delete nor free the file.
        assertThrows(Exception.class, () -> locks.readAndLockFile("reportlets/lock/t.cpt"));
        assertFalse(locks.delete("reportlets/lock/t.cpt"));
        assertFalse(locks.closeAndFreeFile("reportlets/lock/t.cpt"));
        as("c-1", "alice");
        // Renaming by the holder carries the lock to the new path, so c-2 still cannot enter
        // u.cpt.
        assertTrue(locks.rename("reportlets/lock/t.cpt", "reportlets/lock/u.cpt"));
        as("c-2", "alice");
        assertFalse(locks.userIn("reportlets/lock/u.cpt"));
        as("c-1", "alice");
        // Once c-1 leaves, c-2 may save and delete the file.
        assertTrue(locks.userOut("reportlets/lock/u.cpt"));
        as("c-2", "alice");
        assertTrue(locks.saveAs("reportlets/lock/u.cpt"));
        assertTrue(locks.delete("reportlets/lock/u.cpt"));
        assertFalse(resource.exist("reportlets/lock/u.cpt"));
    }

    @Test
    void connectionsNotGrantedToTheUsersRolesAreWithheldWhenConnectionAuthorityIsOn() throws Exception {
        DatasourceManager.getProviderInstance().putConnection("sales-db", new NameDatabaseConnection("sales"));
        DatasourceManager.getProviderInstance().putConnection("hr-db", new NameDatabaseConnection("hr"));
        CustomRole sales = new CustomRole("sales-role", "");
        CustomRoleControl.getInstance().addCustomRole(sales);
        UserControl.getInstance().addSRole(bob.getId(), sales.getId());
        // Grants bob's role sales-db only; hr-db stays ungranted.
        HSQLCustomRoleDAO.getInstance().updateDataConnectionPrivileges(sales.getId(), List.of("sales-db"), List.of());
        // The cache is refreshed from the DAO so the check sees the new grant.
        DecisionCacheManager.getCacheExecutor().getCustomRoleExecutor().refreshDataConnectionPrivileges(sales.getId(), HSQLCustomRoleDAO.getInstance().getDataConnectionPrivileges(sales.getId()));
        DBConnectAuth auth = server(DBConnectAuth.class);
        as("c-bob", "bob");
        // Authority is still off, so nothing is withheld even for bob.
        assertTrue(auth.getNoAuthConnections().isEmpty());
        AuthorityConfig.getInstance().setDataConnectAuth(true);
        try {
            // With authority on, bob's role lacks hr-db, so hr-db is withheld.
            assertEquals(List.of("hr-db"), List.copyOf(auth.getNoAuthConnections()));
            as("c-alice", "alice");
            // Root has nothing withheld.
            assertTrue(auth.getNoAuthConnections().isEmpty());
            as("c-carol", "carol");
            // A user the server does not know gets null rather than an empty list.
            assertNull(auth.getNoAuthConnections());
        } finally {
            // Turned off again so other tests see every connection.
            AuthorityConfig.getInstance().setDataConnectAuth(false);
        }
    }

    @Test
    void encryptionAndTemplateExport() throws Exception {
        EncryptOperator encrypt = WorkPRCRegister.find(rpc, EncryptOperator.class, WorkRPCType.Server);
        String secret = encrypt.encrypt("pass word");
        // The ciphertext must not show the plain text, and decrypt must return it exactly, space
        // included.
        assertFalse(secret.contains("pass"));
        assertEquals("pass word", encrypt.decrypt(secret));

        TemplateExportOperator export = server(TemplateExportOperator.class);
        as("c-bob", "bob");
        // bob is stopped with SecurityException. alice gets past that check and fails later, on
        // the export type.
        assertThrows(SecurityException.class, () -> export.export(DesignExportScope.FINE_BOOK, DesignExportType.EMBEDDED_FORM, null, "reportlets/private/b.cpt", new HashMap<String, Object>()));
        as("c-alice", "alice");
        assertThrows(ExportTypeNotFoundException.class, () -> export.export(DesignExportScope.FINE_BOOK, DesignExportType.EMBEDDED_FORM, null, "reportlets/private/b.cpt", new HashMap<String, Object>()));
    }
}
