package com.fr.schedule.output;

import com.fr.json.JSONObject;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import static org.junit.jupiter.api.Assertions.assertThrows;

class FTPTransmissionTest {

    @TempDir
    Path home;
    private FtpServer server;
    private int port;

    @BeforeEach
    void startFtpServer() throws Exception {
        // The port must be known before the listener is built, because the action's JSON config
        // carries it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(port);
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName("sched");
        user.setPassword("secret");
        user.setHomeDirectory(home.toString());
        // Write permission lets a correct login store files under the temporary home.
        user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        factory.getUserManager().save(user);
        server = factory.createServer();
        server.start();
    }

    @AfterEach
    void stopFtpServer() {
        // Each test starts its own server on its own port, so each one is stopped.
        server.stop();
    }

    /**
     * Only the password varies between calls, so a failure points at the login rather than the
     * address, port or save path.
     */
    private FTPTransmission transmission(String password) throws Exception {
        return (FTPTransmission) new FTPTransmission().analyzeJSON(new JSONObject().put("serverAddress", "127.0.0.1")
                .put("port", port).put("username", "sched").put("password", password).put("savePath", "reports/daily"));
    }

    @Test
    void aRefusedLoginFails(@TempDir Path dir) throws Exception {
        // A one-byte file gives the action something to send. The refused login must come back as
        // IOException.
        File file = Files.write(dir.resolve("a.pdf"), new byte[]{1}).toFile();
        FTPTransmission ftp = transmission("wrong");
        assertThrows(IOException.class, () -> ftp.doFileAction(new File[]{file}));
    }
}
