package com.fr.schedule.output;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class EmailNotificationTest {

    private GreenMail mail;

    @BeforeEach
    void startMailServer() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        mail = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        mail.start();
        System.setProperty("fr.mail.host", "127.0.0.1");
        System.setProperty("fr.mail.port", String.valueOf(port));
        System.setProperty("fr.mail.from", "report@example.com");
    }

    @AfterEach
    void stopMailServer() {
        mail.stop();
        System.clearProperty("fr.mail.host");
        System.clearProperty("fr.mail.port");
        System.clearProperty("fr.mail.from");
    }

    @Test
    void mailsTheFilesWithParametersFilledIn(@TempDir Path dir) throws Exception {
        File pdf = Files.write(dir.resolve("sales.pdf"), new byte[]{1, 2, 3}).toFile();
        EmailNotification email = (EmailNotification) new EmailNotification().analyzeJSON(
                new com.fr.json.JSONObject("{\"subject\":\"Sales ${month}\",\"bodyContent\":\"See ${month}\",\"ccAddress\":\"boss@example.com\",\"showLink\":true}"));
        email.setToAddress("a@example.com,b@example.com");
        email.setResultURL("http://localhost/ReportServer?op=sch&taskName=t");
        email.setParameters(Collections.singletonMap("month", "May"));

        email.doFileAction(email.getFilesToDealWith(new File[]{pdf}));

        MimeMessage[] received = mail.getReceivedMessages();
        assertEquals(3, received.length, "two to addresses and one cc");
        assertEquals("Sales May", received[0].getSubject());
        Multipart parts = (Multipart) received[0].getContent();
        String body = parts.getBodyPart(0).getContent().toString();
        assertTrue(body.startsWith("See May") && body.contains("http://localhost/ReportServer?op=sch&taskName=t"), body);
        assertEquals("sales.pdf", parts.getBodyPart(1).getFileName());
    }

    @Test
    void aFailedSendIsAnEmailException(@TempDir Path dir) {
        mail.stop();
        EmailNotification email = new EmailNotification();
        email.setSubject("s");
        assertThrows(EmailException.class, () -> email.doFileAction(new File[0], "a@example.com"));
    }
}
