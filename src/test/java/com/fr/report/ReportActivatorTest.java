package com.fr.report;

import com.fr.data.impl.EmbeddedTableData;
import com.fr.decision.webservice.interceptor.SecurityAccessInterceptor;
import com.fr.event.EventDispatcher;
import com.fr.module.Module;
import com.fr.report.entity.OffsetIPRelativeEntity;
import com.fr.report.entity.ParamsTemplateBean;
import com.fr.report.entity.PrintOffsetEntity;
import com.fr.report.entity.RemoteDesignAuthorityEntity;
import com.fr.report.module.ReportBaseActivator;
import com.fr.report.restriction.ReportRestrictionScene;
import com.fr.report.util.RemoteDesignHelper;
import com.fr.restriction.Restrictions;
import com.fr.security.JwtUtils;
import com.fr.serialization.CommonSerializer;
import com.fr.serialization.CommonSerializerKey;
import com.fr.start.ServerStart;
import com.fr.store.StateHubManager;
import com.fr.web.core.ReportDispatcher;
import com.fr.web.socketio.SocketIOActivator;
import com.fr.web.socketio.SocketIOTestClient;
import com.fr.workspace.connect.WorkspaceConnection;
import com.fr.workspace.server.WorkspaceServerEvent;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Starts the base, report and socket activators once against an in-memory database, and shares the
 * started tree across all tests.
 */
class ReportActivatorTest {

    static final String DB_URL = "jdbc:hsqldb:mem:report_test";

    @TempDir
    static Path dir;
    private static Module root;
    private static int port;

    @BeforeAll
    static void start() throws Exception {
        // Finds a free port by opening and closing a socket on port 0, then hands that port to the
        // socket server.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // Both properties are set before start so the activators can read them.
        System.setProperty("fr.socketio.port", String.valueOf(port));
        System.setProperty("fr.db.url", DB_URL);
        root = ServerStart.start(dir.toString(), new ReportBaseActivator(), new ReportActivator(), new SocketIOActivator());
    }

    /**
     * Stopping the tree removes the cell-count restriction and stops the alive checker.
     */
    @AfterAll
    static void stop() {
        root.stop();
        assertNull(Restrictions.get(ReportRestrictionScene.CELL_COUNT));
        assertFalse(ClientAliveChecker.getInstance().isRunning());
    }

    @Test
    void reportContextStoresEachKindInThePlatformDatabase() throws Exception {
        ReportContext context = ReportContext.getInstance();
        // Adds one entity of each kind through its controller. The JDBC query below then reads a
        // row straight from fine_print_offset.
        context.getPrintOffsetController().add(new PrintOffsetEntity("po-1", 1.5, -2));
        context.getIpRelativeController().add(new OffsetIPRelativeEntity("ip-1", "10.0.0.7", "po-1"));
        context.getRemoteDesignAuthorityController().add(new RemoteDesignAuthorityEntity().id("rd-1").userId("u1").userName("alice").path("a/b.cpt").pathType(false));
        context.getParamsTemplateController().add(new ParamsTemplateBean("pt-1", "tpl-9", "alice", "g1"));

        assertEquals(-2, context.getPrintOffsetController().getById("po-1").getOffsetY());
        assertEquals("10.0.0.7", context.getIpRelativeController().getById("ip-1").getIp());
        assertEquals("a/b.cpt", context.getRemoteDesignAuthorityController().getById("rd-1").getPath());
        // Lookup is by template id and user name; another user gets null.
        ParamsTemplateBean bean = context.getParamsTemplateController().findByTemplateIdAndUsername("tpl-9", "alice");
        bean.setTpgroup("g2");
        context.getParamsTemplateController().update(bean);
        assertEquals("g2", context.getParamsTemplateController().findByTemplateIdAndUsername("tpl-9", "alice").getTpgroup());
        assertNull(context.getParamsTemplateController().findByTemplateIdAndUsername("tpl-9", "bob"));

        try (Connection connection = DriverManager.getConnection(DB_URL, "sa", "");
             ResultSet rs = connection.createStatement().executeQuery("SELECT offsetX FROM fine_print_offset WHERE id = 'po-1'")) {
            assertTrue(rs.next());
            assertEquals(1.5, rs.getDouble(1));
        }
    }

    @Test
    void failedCallEndsItsTransactionAndLaterCallsGoOn() throws Exception {
        ReportContext context = ReportContext.getInstance();
        context.getPrintOffsetController().add(new PrintOffsetEntity("po-dup", 0, 0));
        // A duplicate id throws, yet the next add still succeeds and the first row keeps its
        // values.
        assertThrows(Exception.class, () -> context.getPrintOffsetController().add(new PrintOffsetEntity("po-dup", 1, 1)));
        context.getPrintOffsetController().add(new PrintOffsetEntity("po-next", 3, 4));
        assertEquals(0, context.getPrintOffsetController().getById("po-dup").getOffsetX());
        assertEquals(3, context.getPrintOffsetController().getById("po-next").getOffsetX());
    }

    @Test
    void interceptorAnswersTemplateRequestsWithTheErrorPage() throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/decision/view/report");
        request.setPathInfo("/view/report");
        request.setParameter("viewlet", "a.cpt");
        MockHttpServletResponse response = new MockHttpServletResponse();
        // preHandle returns false for a template view request and writes the error page itself.
        assertFalse(new SecurityAccessInterceptor().preHandle(request, response, null));
        assertTrue(response.getContentAsString().contains("11300015"));

        MockHttpServletRequest roots = new MockHttpServletRequest("GET", "/decision/v10/entry/roots");
        roots.setPathInfo("/v10/entry/roots");
        // Entry roots requests pass the interceptor.
        assertTrue(new SecurityAccessInterceptor().preHandle(roots, new MockHttpServletResponse(), null));
    }

    @Test
    void startRegistersTheDeprecatedServicesAndTheCellCountRestriction() {
        // Start registers the deprecated "icon" service, the cell-count restriction and a running
        // alive checker. The stop method checks the reverse.
        assertNotNull(ReportDispatcher.getService("icon"));
        assertNotNull(Restrictions.get(ReportRestrictionScene.CELL_COUNT));
        assertTrue(ClientAliveChecker.getInstance().isRunning());
    }

    @Test
    void designerConnectingToWorkspaceIsMarkedInAndOut() throws Exception {
        // The socket client connects with a login token and a designer id.
        SocketIOTestClient client = new SocketIOTestClient(port, "token=" + JwtUtils.createDefaultJWT("alice", 60000) + "&id=designer-1");
        // Socket.IO packet 40 joins the workspace namespace. The test waits up to 5000 ms for the
        // reply.
        client.send("40/workspace");
        client.pollUntil(p -> p.startsWith("40/workspace"), 5000);
        assertTrue(RemoteDesignHelper.isOnline("designer-1"));
        // The web socket state service maps the client's session id to the user name.
        assertEquals("alice", StateHubManager.applyForService("fine_web_socket_service").get(client.getSid()));

        // Packet 41 leaves the namespace. Going offline is not immediate, so the test polls every
        // 20 ms for up to 5000 ms.
        client.send("41/workspace");
        long end = System.currentTimeMillis() + 5000;
        while (RemoteDesignHelper.isOnline("designer-1") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertFalse(RemoteDesignHelper.isOnline("designer-1"));
        assertNull(StateHubManager.applyForService("fine_web_socket_service").get(client.getSid()));
    }

    @Test
    void workspaceEventsDriveInBeatAndOut() {
        // Connected, heartbeat and disconnected events turn the connection's online state on, keep
        // it on, then turn it off.
        WorkspaceConnection connection = new WorkspaceConnection("conn-7", "bob");
        EventDispatcher.fire(WorkspaceServerEvent.CONNECTED, connection);
        assertTrue(RemoteDesignHelper.isOnline("conn-7"));
        EventDispatcher.fire(WorkspaceServerEvent.HEARTBEAT, connection);
        assertTrue(RemoteDesignHelper.isOnline("conn-7"));
        EventDispatcher.fire(WorkspaceServerEvent.DISCONNECTED, connection);
        assertFalse(RemoteDesignHelper.isOnline("conn-7"));
    }

    @Test
    void tableDataSerializerWritesAndReadsEmbeddedTableData() throws Exception {
        // Exactly one serializer is registered under the key.
        List<CommonSerializer> serializers = root.getMutable(CommonSerializerKey.KEY);
        assertEquals(1, serializers.size());
        CommonSerializer serializer = serializers.get(0);
        EmbeddedTableData data = new EmbeddedTableData();
        data.addColumn("name", String.class);
        data.addColumn("age", Integer.class);
        data.addRow(Arrays.asList("ann", 31));
        // A null cell and the Integer column class must survive the round trip.
        data.addRow(Arrays.asList(null, 7));
        assertTrue(serializer.accept(data));
        assertFalse(serializer.accept("text"));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        serializer.serialize(data, out);
        EmbeddedTableData back = (EmbeddedTableData) serializer.deserialize(new ByteArrayInputStream(out.toByteArray()));
        assertEquals(2, back.getColumnCount());
        assertEquals(Integer.class, back.getColumnClass(1));
        assertEquals(2, back.getRowCount());
        assertEquals("ann", back.getValueAt(0, 0));
        assertEquals(31, back.getValueAt(0, 1));
        assertNull(back.getValueAt(1, 0));
        assertEquals(7, back.getValueAt(1, 1));
    }
}
