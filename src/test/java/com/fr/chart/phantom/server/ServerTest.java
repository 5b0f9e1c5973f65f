package com.fr.chart.phantom.server;

import com.fr.chart.phantom.utils.ServerUtils;
import com.fr.workspace.LocalWorkspace;
import com.fr.workspace.WorkContext;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.ServerSocket;
import java.util.Base64;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ServerTest {

    private static final String CHART = "{\"custom\":false,\"width\":120,\"height\":80,"
            + "\"option\":{\"chartType\":\"column\",\"series\":[{\"data\":[3,1,2]}]}}";

    private Server server;

    @AfterEach
    void destroy() {
        if (server != null) {
            server.destroy();
        }
    }

    /**
     * Points the workspace at a temporary folder, picks a free port, and starts a server whose
     * renderer is the JDK's own java launcher.
     */
    private Server start(File workspace) throws Exception {
        WorkContext.switchTo(new LocalWorkspace(workspace));
        int port;
        // Binding port 0 lets the system choose a free port; the socket is closed at once so the
        // server can bind that port itself.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        server = new Server();
        server.init("127.0.0.1", port, 10000, LogLevel.ERROR, ".chart{}");
        // The java launcher runs a single .java source file directly, so the stub renderer needs
        // no build step.
        server.registerExe(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "stubs/com/fr/chart/phantom/renderer/PhantomRenderer.java", "");
        server.start();
        return server;
    }

    @Test
    void rendersRequestedImageAndRestartsAfterFailure(@TempDir File workspace) throws Exception {
        start(workspace);
        assertImage(server.request(CHART));

        // Stopping the renderer from outside checks that the next request starts it again instead
        // of failing.
        ServerUtils.close(server.getHost(), server.getPort(), null);
        assertFalse(ServerUtils.checkServer(server.getHost(), server.getPort()));
        assertImage(server.request(CHART));
        assertTrue(ServerUtils.checkServer(server.getHost(), server.getPort()));
    }

    @Test
    void unreadableRequestGivesEmptyAnswer(@TempDir File workspace) throws Exception {
        start(workspace);
        // A request the renderer cannot draw gives an empty string, not an exception.
        assertEquals("", server.request("{\"option\":{}}"));
    }

    /**
     * The answer is base64 image data, and its size must be the 120 by 80 that CHART asks for.
     */
    private static void assertImage(String base64) throws Exception {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(base64)));
        assertEquals(120, image.getWidth());
        assertEquals(80, image.getHeight());
    }
}
