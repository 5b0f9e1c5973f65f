package com.fr.page.web;

import com.fr.decision.ExtraDecisionClassManager;
import com.fr.decision.basic.EmailAttr;
import com.fr.decision.fun.EmailSendProvider;
import com.fr.fs.base.entity.User;
import com.fr.fs.control.UserControl;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.report.cell.DefaultCellElement;
import com.fr.report.core.A.B.A;
import com.fr.stable.unit.UNIT;
import com.fr.start.ServerStart;
import com.fr.web.core.ReportDispatcher;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.SessionPoolManager;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Sends a report by mail through the "email" op's sent_email command to an SMTP server on loopback,
 * and lists the addresses a mail may go to.
 */
class EmailSentActionTest {

    private static GreenMail smtp;
    private static String sessionID;
    private static ResultWorkBook book;

    @BeforeAll
    static void start() {
        // Port 0 with dynamicPort takes a free port. The mail properties point at it before any
        // mail is sent.
        smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", "smtp").dynamicPort());
        smtp.start();
        System.setProperty("fr.mail.host", "127.0.0.1");
        System.setProperty("fr.mail.port", String.valueOf(smtp.getSmtp().getPort()));
        System.setProperty("fr.mail.from", "report@example.com");
        book = new ResultWorkBook();
        // The angle brackets check that cell text is HTML-escaped in the body.
        book.addResultReport(new A(Arrays.asList(new DefaultCellElement(0, 0, "Area"), new DefaultCellElement(1, 0, "<east>")),
                new UNIT[]{UNIT.pt(40), UNIT.pt(40)}, new UNIT[]{UNIT.pt(20)}));
        // The session's parameter area=east fills each ${area} in the request.
        sessionID = SessionPoolManager.addSessionIDInfor(new ReportSessionIDInfor("sales.cpt",
                Collections.singletonMap("area", "east"), null, book));
        // Without this registration, op=email would not reach EmailService.
        ReportDispatcher.registerService(new EmailService());
    }

    @AfterAll
    static void stop() {
        smtp.stop();
        System.clearProperty("fr.mail.host");
        System.clearProperty("fr.mail.port");
        System.clearProperty("fr.mail.from");
    }

    /**
     * Purging after each test lets every test count received mail from zero.
     */
    @AfterEach
    void purge() throws Exception {
        smtp.purgeEmailFromAllMailboxes();
    }

    private static MockHttpServletResponse send(String session) throws Exception {
        MockHttpServletRequest req = new MockHttpServletRequest("POST", "/decision/view/report");
        req.addParameter("op", "email");
        req.addParameter("cmd", "sent_email");
        req.addParameter("sessionID", session);
        req.addParameter("mailTo", "boss@example.com");
        req.addParameter("cc", "${area}@example.com");
        req.addParameter("title", "Sales ${area}");
        req.addParameter("mailText", "See ${area}");
        // showTplContent puts the report into the body as an HTML table after the text.
        req.addParameter("showTplContent", "true");
        MockHttpServletResponse res = new MockHttpServletResponse();
        ReportDispatcher.dealWithRequest(req, res);
        return res;
    }

    @Test
    void mailsTheReportWithItsParametersFilledIn() throws Exception {
        assertEquals("{\"success\":true}", send(sessionID).getContentAsString());
        MimeMessage[] mails = smtp.getReceivedMessages();
        // GreenMail keeps one copy per recipient, so TO plus CC give two messages.
        assertEquals(2, mails.length);
        MimeMessage mail = mails[0];
        assertEquals("Sales east", mail.getSubject());
        assertEquals("boss@example.com", mail.getRecipients(Message.RecipientType.TO)[0].toString());
        assertEquals("east@example.com", mail.getRecipients(Message.RecipientType.CC)[0].toString());
        assertEquals("report@example.com", mail.getFrom()[0].toString());
        String body = GreenMailUtil.getBody(mail);
        assertTrue(body.contains("See east<br/><table><tr><td>Area</td><td>&lt;east&gt;</td></tr></table>"), body);
    }

    @Test
    void aPluginThatAcceptsTheReportSendsItAndTheServerOnlyWhenThePluginFails() throws Exception {
        List<EmailAttr> seen = new ArrayList<>();
        // An array, so the anonymous plugin sees the value changed later in the test.
        boolean[] succeed = {true};
        EmailSendProvider plugin = new EmailSendProvider() {
            public boolean accept(ResultWorkBook workBook) {
                return workBook == book;
            }

            public boolean sendMail(ResultWorkBook workBook, EmailAttr attr) {
                seen.add(attr);
                return succeed[0];
            }
        };
        ExtraDecisionClassManager.getInstance().register(EmailSendProvider.MARK_STRING, plugin);
        try {
            send(sessionID);
            // When the plugin reports success, the server sends nothing itself.
            assertEquals(0, smtp.getReceivedMessages().length);
            assertEquals("Sales east", seen.get(0).getSubject());
            assertEquals(sessionID, seen.get(0).getOtherAttr("sessionID"));
            // When the plugin fails, the server sends the mail, giving the TO and CC copies.
            succeed[0] = false;
            send(sessionID);
            assertEquals(2, smtp.getReceivedMessages().length);
        } finally {
            // Unregistering keeps the plugin from taking mail in other tests.
            ExtraDecisionClassManager.getInstance().unregister(EmailSendProvider.MARK_STRING, plugin);
        }
    }

    @Test
    void listsThePlatformUsersWithAnAddressByName(@TempDir Path workspace) throws Exception {
        ServerStart.start(workspace.toString());
        // The user with a blank address is left out. The rest are sorted by display name, each
        // shown as "Name(username)".
        for (String[] user : new String[][]{{"zoe", "Zoe", "zoe@example.com"}, {"al", "Al", "al@example.com"}, {"nomail", "No Mail", " "}}) {
            User platformUser = new User(user[0], "pw", user[1]);
            platformUser.setEmail(user[2]);
            UserControl.getInstance().addUser(platformUser);
        }
        MockHttpServletRequest req = new MockHttpServletRequest("GET", "/decision/view/report");
        req.addParameter("op", "email");
        req.addParameter("cmd", "get_contacts_name");
        MockHttpServletResponse res = new MockHttpServletResponse();
        ReportDispatcher.dealWithRequest(req, res);
        assertEquals("[{\"text\":\"Al(al)\",\"value\":\"al@example.com\"},{\"text\":\"Zoe(zoe)\",\"value\":\"zoe@example.com\"}]",
                res.getContentAsString());
    }

    @Test
    void answersAnExpiredSessionWithAnError() throws Exception {
        // An unknown session answers 500 and sends no mail.
        MockHttpServletResponse res = send("gone");
        assertEquals(500, res.getStatus());
        assertEquals(0, smtp.getReceivedMessages().length);
    }
}
