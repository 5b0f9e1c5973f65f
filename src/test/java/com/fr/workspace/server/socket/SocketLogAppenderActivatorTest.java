package com.fr.workspace.server.socket;

import com.fr.log.FineLoggerFactory;
import com.fr.module.Module;
import com.fr.report.ReportActivator;
import com.fr.security.JwtUtils;
import com.fr.start.ServerStart;
import com.fr.web.socketio.SocketIOActivator;
import com.fr.web.socketio.SocketIOTestClient;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.net.ServerSocket;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;

class SocketLogAppenderActivatorTest {

    @Test
    void logRecordsAreSentToWorkspaceClients(@TempDir Path dir) throws Exception {
        int port;
        // Port 0 asks the OS for a free port; the socket is closed at once so the Socket.IO server
        // can bind the same number.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        System.setProperty("fr.socketio.port", String.valueOf(port));
        System.setProperty("fr.db.url", "jdbc:hsqldb:mem:report_test");
        Module root = ServerStart.start(dir.toString(), new ReportActivator(), new SocketLogAppenderActivator(), new SocketIOActivator());
        try {
            SocketIOTestClient client = new SocketIOTestClient(port, "token=" + JwtUtils.createDefaultJWT("alice", 60000) + "&id=log-designer");
            // Socket.IO connect packet for /workspace. Waiting for its echo makes sure the client
            // has joined before the log line is written.
            client.send("40/workspace");
            client.pollUntil(p -> p.startsWith("40/workspace"), 5000);

            // Any error logged on the server must reach every joined workspace client.
            FineLoggerFactory.getLogger().error("remote trouble");
            // A binary event of one attachment: the serialized record.
            assertEquals("451-/workspace,[\"remote log record\",{\"_placeholder\":true,\"num\":0}]",
                    client.pollUntil(p -> p.contains("remote log record"), 5000));
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running on the
            // port.
            root.stop();
        }
    }
}
