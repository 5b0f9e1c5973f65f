package com.fr.web.socketio;

import com.fr.module.Module;
import com.fr.start.ServerStart;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.net.ServerSocket;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertNotNull;

class SocketIOServerFactoryTest {

    @Test
    void restartRightAfterARunWithClientsBindsThePortAgain(@TempDir Path dir) throws Exception {
        // A free port, found by binding and closing, is handed to the server through
        // fr.socketio.port.
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        System.setProperty("fr.socketio.port", String.valueOf(port));
        Module root = ServerStart.start(dir.toString(), new SocketIOActivator());
        // A handshake with a session id shows a client was connected before the stop.
        assertNotNull(new SocketIOTestClient(port, "id=restart").getSid());
        root.stop();
        // Starting again at once must bind the same port. It fails if the first stop left the port
        // held.
        ServerStart.start(dir.toString(), new SocketIOActivator()).stop();
    }
}
