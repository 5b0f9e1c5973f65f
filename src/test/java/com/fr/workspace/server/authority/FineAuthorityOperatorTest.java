package com.fr.workspace.server.authority;

import com.fr.base.extension.FileExtension;
import com.fr.file.filetree.FileNodes;
import com.fr.fs.base.entity.User;
import com.fr.fs.control.UserControl;
import com.fr.intelli.record.MetricActivator;
import com.fr.module.Module;
import com.fr.report.DesignAuthority;
import com.fr.report.ReportActivator;
import com.fr.stable.db.DBContext;
import com.fr.start.ServerStart;
import com.fr.workspace.base.WorkspaceKey;
import com.fr.workspace.connect.WorkspaceConnection;
import com.fr.workspace.pool.WorkPRCRegister;
import com.fr.workspace.pool.WorkRPCType;
import com.fr.workspace.resource.WorkResource;
import com.fr.workspace.server.ServerWorkspaceRegister;
import com.fr.workspace.server.WorkspaceServerContext;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class FineAuthorityOperatorTest {

    private static Module root;
    private static List<WorkPRCRegister> rpc;

    private static <T> T server(Class<T> type) {
        return WorkPRCRegister.find(rpc, type, WorkRPCType.Server);
    }

    private static void as(String connectionId, String userName) {
        WorkspaceServerContext.setCurrentConnection(new WorkspaceConnection(connectionId, userName));
    }

    private static DBContext db() {
        // Reads the DBContext from the first child module's activator so the operation record can
        // be queried directly.
        return root.getChildren().get(0).getActivator().leftFindSingleton(DBContext.class);
    }

    @Test
    void rootUpdatesAuthoritiesAndTheyLimitTheDesignersFiles(@TempDir Path dir) throws Exception {
        System.setProperty("fr.db.url", "jdbc:hsqldb:mem:report_test");
        root = ServerStart.start(dir.toString(), new ReportActivator(), new MetricActivator(), new ServerWorkspaceRegister());
        rpc = root.getMutable(WorkspaceKey.RPC);
        User bob = new User("bob", "pw", "Bob");
        UserControl.getInstance().addUser(bob);
        String bobId = String.valueOf(bob.getId());
        try {
            MockHttpServletRequest request = new MockHttpServletRequest();
            request.setRemoteAddr("10.1.2.3");
            // The request attributes supply the IP stored with the operation record. They are
            // reset once the update is done.
            RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
            DesignAuthority bobs = new DesignAuthority();
            bobs.setUserId(bobId);
            bobs.setUsername("bob");
            bobs.setItems(new DesignAuthority.Item[]{new DesignAuthority.Item("shared", true)});
            AuthorityOperator authority = server(AuthorityOperator.class);

            as("c-bob", "bob");
            // bob's own update is refused and returns false; the admin connection's update
            // succeeds.
            assertFalse(authority.updateAuthorities(new DesignAuthority[]{bobs}));
            as("c-admin", "admin");
            assertTrue(authority.updateAuthorities(new DesignAuthority[]{bobs}));
            RequestContextHolder.resetRequestAttributes();
            DesignAuthority stored = Arrays.stream(authority.getAuthorities()).filter(a -> bobId.equals(a.getUserId())).findFirst().get();
            // Stored authorities carry the real name from the user record.
            assertEquals("Bob", stored.getRealName());
            assertEquals(1, stored.getItems().length);
            assertEquals("shared", stored.getItems()[0].getPath());
            assertEquals("shared", authority.getAuthorities("bob")[0].getItems()[0].getPath(), "the designer's own, asked by name");
            // The operation record holds who made the update, from which IP, and the granted path.
            try (Connection connection = db().getConnection();
                 ResultSet rs = connection.createStatement().executeQuery("SELECT \"USERNAME\", \"IP\", \"DETAIL\" FROM fine_record_operate")) {
                assertTrue(rs.next());
                assertEquals("admin", rs.getString(1));
                assertEquals("10.1.2.3", rs.getString(2));
                assertEquals("shared", rs.getString(3));
            }

            WorkResource resource = server(WorkResource.class);
            as("c-bob", "bob");
            resource.write("reportlets/shared/a.cpt", "<a/>".getBytes(StandardCharsets.UTF_8));
            resource.write("reportlets/private/b.cpt", "<b/>".getBytes(StandardCharsets.UTF_8));
            resource.write("assets/c.txt", "c".getBytes(StandardCharsets.UTF_8));
            // A backslash path reads the same file as the slash path.
            assertEquals("<a/>", new String(resource.readFully("reportlets\\shared\\a.cpt"), StandardCharsets.UTF_8));
            // For bob, a template outside his granted folders does not exist, while a file outside
            // reportlets still does.
            assertFalse(resource.exist("reportlets/private/b.cpt"));
            assertTrue(resource.exist("assets/c.txt"));
            // bob sees that assets/c.txt exists but cannot open it. Opening an ungranted template
            // also gives null.
            assertNull(resource.openStream("assets/c.txt"));
            assertNull(resource.openStream("reportlets/private/x.cpt"));
            // bob cannot delete the ungranted folder.
            assertFalse(resource.delete("reportlets/private"));

            as("c-admin", "admin");
            try (InputStream in = resource.openStream("assets/c.txt")) {
                assertEquals('c', in.read());
            }
            resource.write("reportlets/private/b.cpt", "<b/>".getBytes(StandardCharsets.UTF_8));
            // The admin lists both folders under reportlets.
            assertTrue(Arrays.asList(resource.list("reportlets")).containsAll(List.of("private", "shared")));
            as("c-bob", "bob");
            // bob's file tree shows only the template in the granted folder.
            assertEquals(1, server(FileNodes.class).list("reportlets", new FileExtension[]{FileExtension.CPT}, true).length);
            assertTrue(resource.delete("reportlets/shared/a.cpt"));
            assertFalse(resource.exist("reportlets/shared/a.cpt"));
        } finally {
            // root and the database are static, so the connection is cleared and the server
            // stopped even when an assertion fails.
            WorkspaceServerContext.setCurrentConnection(null);
            root.stop();
        }
    }
}
