package com.fr.schedule.output;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.net.ServerSocket;

import static org.junit.jupiter.api.Assertions.assertThrows;

class EmailNotificationTest {

    @BeforeEach
    void pointAtAClosedPort() throws Exception {
        // Binding port 0 and closing at once leaves a port with no listener, so the send is
        // refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("fr.mail.port", String.valueOf(socket.getLocalPort()));
        }
        System.setProperty("fr.mail.host", "127.0.0.1");
        System.setProperty("fr.mail.from", "report@example.com");
    }

    @AfterEach
    void clearMailSettings() {
        System.clearProperty("fr.mail.host");
        System.clearProperty("fr.mail.port");
        System.clearProperty("fr.mail.from");
    }

    @Test
    void aFailedSendIsAnEmailException() {
        EmailNotification email = new EmailNotification();
        email.setSubject("s");
        // The refused connection has to surface as EmailException.
        assertThrows(EmailException.class, () -> email.doFileAction(new File[0], "a@example.com"));
    }
}
