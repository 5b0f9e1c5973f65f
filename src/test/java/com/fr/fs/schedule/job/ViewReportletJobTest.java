package com.fr.fs.schedule.job;

import com.fr.base.BaseFormula;
import com.fr.fs.schedule.ScheduleActivator;
import com.fr.fs.base.entity.User;
import com.fr.fs.control.UserControl;
import com.fr.fs.msg.SystemMessage;
import com.fr.fs.msg.SystemMessageDeal;
import com.fr.fs.push.MobilePushManager;
import com.fr.fs.schedule.ScheduleContext;
import com.fr.fs.web.platform.entry.URLEntry;
import com.fr.json.JSONObject;
import com.fr.main.impl.WorkBook;
import com.fr.module.Module;
import com.fr.privilege.PrivilegeManager;
import com.fr.report.cell.DefaultTemplateCellElement;
import com.fr.report.worksheet.WorkSheet;
import com.fr.schedule.entry.EntryManager;
import com.fr.start.ServerStart;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;
import java.io.File;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Runs view-report tasks end to end against a local SMTP server, a local FTP server and a server
 * on a temporary workspace.
 */
class ViewReportletJobTest {

    @TempDir
    static Path workspace;
    @TempDir
    static Path ftpHome;
    private static GreenMail mail;
    private static FtpServer ftp;
    private static int ftpPort;
    private static Module root;

    /**
     * Port 0 asks the system for a free port. The socket closes on return, so a mail or FTP server
     * can bind that port.
     */
    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @BeforeAll
    static void startServers() throws Exception {
        int smtpPort = freePort();
        mail = new GreenMail(new ServerSetup(smtpPort, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        mail.start();
        // These are set before ServerStart.start below and cleared in stopServers.
        System.setProperty("fr.mail.host", "127.0.0.1");
        System.setProperty("fr.mail.port", String.valueOf(smtpPort));
        System.setProperty("fr.mail.from", "report@example.com");

        ftpPort = freePort();
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(ftpPort);
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName("sched");
        user.setPassword("secret");
        user.setHomeDirectory(ftpHome.toString());
        // Without WritePermission the FTP user could not store the uploaded results in its home
        // folder.
        user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        factory.getUserManager().save(user);
        ftp = factory.createServer();
        ftp.start();

        WorkBook book = new WorkBook();
        WorkSheet sheet = new WorkSheet();
        // A1 holds "Sales" and A2 the formula =$area, so each output shows its parameter group. A3
        // holds TRUE; the formula-gated test reads A1 and A3.
        sheet.addCellElement(new DefaultTemplateCellElement(0, 0, 1, 1, "Sales"));
        sheet.addCellElement(new DefaultTemplateCellElement(0, 1, 1, 1, BaseFormula.createFormulaBuilder().build("=$area")));
        sheet.addCellElement(new DefaultTemplateCellElement(0, 2, 1, 1, Boolean.TRUE));
        book.addReport("sheet1", sheet);
        // The template must lie under reportlets/ in the workspace, matching the tasks'
        // reportletPath "demo/sales.cpt".
        File template = workspace.resolve("reportlets/demo/sales.cpt").toFile();
        template.getParentFile().mkdirs();
        try (OutputStream out = Files.newOutputStream(template.toPath())) {
            book.export(out);
        }

        System.setProperty("fr.db.url", "jdbc:hsqldb:mem:" + UUID.randomUUID());
        root = ServerStart.start(workspace.toString(), new ScheduleActivator());
    }

    @AfterAll
    static void stopServers() {
        root.stop();
        ftp.stop();
        mail.stop();
        for (String key : new String[]{"fr.db.url", "fr.mail.host", "fr.mail.port", "fr.mail.from"}) {
            System.clearProperty(key);
        }
    }

    /**
     * Part 0 is the mail body, so attachment names start at part 1. They are sorted so the result
     * order does not matter.
     */
    private static List<String> attachments(MimeMessage message) throws Exception {
        Multipart parts = (Multipart) message.getContent();
        List<String> names = new ArrayList<String>();
        for (int i = 1; i < parts.getCount(); i++) {
            names.add(parts.getBodyPart(i).getFileName());
        }
        Collections.sort(names);
        return names;
    }

    @Test
    void aFiredTaskRunsEachParameterGroupAndActsOnTheResults() throws Exception {
        // area has two values, giving two parameter groups and two files, sales_east and
        // sales_west. Format 1 gives .xlsx. Each result is mailed, uploaded, noted, pushed and
        // entered in the folder.
        EntryManager.addOrUpdateTask(new JSONObject("{\"name\":\"sales\",\"reportletPath\":\"demo/sales.cpt\",\"executeType\":0,"
                + "\"repeatTime\":\"1\",\"repeatTimes\":\"1\",\"triggerGroup\":[{\"type\":\"once\"}],\"resultURL\":\"http://127.0.0.1/ReportServer\","
                + "\"transmitParameters\":[{\"name\":\"area\",\"value\":[\"east\",\"west\"]}],"
                + "\"userGroup\":{\"users\":[{\"username\":\"anna\",\"email\":\"anna@sales.example.com\"}]},"
                + "\"scheduledOutput\":{\"baseFileName\":\"sales_${area}\",\"folderEntryName\":\"Sales\",\"folderEntryId\":\"01\","
                + "\"outputFileFormat\":{\"format\":1},\"outputFileActionList\":{"
                + "\"emailNotification\":{\"subject\":\"Sales\",\"bodyContent\":\"The sales.\",\"showLink\":true},"
                + "\"scheduleMessageAction\":{\"title\":\"Sales\",\"content\":\"New sales\"},\"pushOutputFileAction\":{\"content\":\"Sales\"},"
                + "\"ftpTransmission\":{\"serverAddress\":\"127.0.0.1\",\"port\":" + ftpPort + ",\"username\":\"sched\",\"password\":\"secret\",\"savePath\":\"out\"}}}}"));

        MimeMessage[] received = new MimeMessage[0];
        // Waits for the mail for up to 200 × 100 ms = 20 s.
        for (int i = 0; i < 200 && received.length == 0; i++) {
            Thread.sleep(100);
            received = mail.getReceivedMessagesForDomain("sales.example.com");
        }
        assertEquals(1, received.length, "the task mailed its results to its user");
        MimeMessage message = received[0];
        assertEquals(java.util.Arrays.asList("sales_east.xlsx", "sales_west.xlsx"), attachments(message));
        // Body part 0 carries the results link because showLink is true.
        assertTrue(((Multipart) message.getContent()).getBodyPart(0).getContent().toString().contains("op=sch&taskName=sales"));

        File uploaded = ftpHome.resolve("out/sales_west.xlsx").toFile();
        // Only the west file is awaited. The east file is then expected to be there already.
        for (int i = 0; i < 100 && !uploaded.exists(); i++) {
            Thread.sleep(100);
        }
        assertTrue(uploaded.length() > 0, "the task uploaded its results");
        assertTrue(ftpHome.resolve("out/sales_east.xlsx").toFile().exists());

        // One folder per run under schedule/<task name>. Results for no particular user go under
        // public/<group>.
        File[] runs = workspace.resolve("schedule/sales").toFile().listFiles();
        assertEquals(1, runs.length);
        for (String group : new String[]{"east", "west"}) {
            File folder = new File(runs[0], "public/" + group);
            assertTrue(new File(folder, "sales_" + group + ".cpr").exists());
            assertTrue(new File(folder, "info.xml").exists());
            try (Workbook excel = WorkbookFactory.create(new File(folder, "sales_" + group + ".xlsx"))) {
                assertEquals(group, excel.getSheetAt(0).getRow(1).getCell(0).getStringCellValue(), "the group's parameter");
            }
        }
        assertTrue(new File(runs[0], "resultconfig.xml").exists());

        // The folder entry may appear after the mail and upload, so it is polled as well.
        for (int i = 0; i < 100 && ScheduleContext.createDAOSession().list(URLEntry.class).isEmpty(); i++) {
            Thread.sleep(100);
        }
        URLEntry entry = (URLEntry) ScheduleContext.createDAOSession().list(URLEntry.class).get(0);
        assertEquals("Sales", entry.getDisplayName());
        // folderEntryId "01" is read as parent id 1.
        assertEquals(1, entry.getParentId());
        assertTrue(entry.getUrl().endsWith("?op=sch&taskName=sales"));

        SystemMessage note = SystemMessageDeal.getInstance().getSaved().get(0);
        assertEquals("anna", note.getUsername());
        assertTrue(note.getUrl().endsWith("?op=sch&taskName=sales"), "message type 0 links the results");
        Object[] push = MobilePushManager.getInstance().getPushed().get(0);
        assertTrue(((List) push[1]).contains(PrivilegeManager.getProviderInstance().getRootManagerName()), "pushed to the folder's users and the root manager");
    }

    @Test
    void resultsPerUserAreMailedToEachUser() throws Exception {
        // Ben is added as a user because the task names him only by username. His mail address
        // comes from the user record.
        User ben = new User("ben", "pw", "Ben");
        ben.setEmail("ben@peruser.example.com");
        UserControl.getInstance().addUser(ben);
        // isCreateCPRByUsername puts results under <run>/ben/north as well as public/north. Format
        // 2 gives .pdf.
        EntryManager.addOrUpdateTask(new JSONObject("{\"name\":\"peruser\",\"reportletPath\":\"demo/sales.cpt\",\"executeType\":0,"
                + "\"repeatTime\":\"1\",\"repeatTimes\":\"1\",\"triggerGroup\":[{\"type\":\"once\"}],\"resultURL\":\"http://127.0.0.1/ReportServer\","
                + "\"transmitParameters\":[{\"name\":\"area\",\"value\":\"north\"}],\"userGroup\":{\"users\":[{\"username\":\"ben\"}]},"
                + "\"scheduledOutput\":{\"baseFileName\":\"mine\",\"isCreateCPRByUsername\":true,\"outputFileFormat\":{\"format\":2},"
                + "\"outputFileActionList\":{\"emailNotification\":{\"subject\":\"Yours\"}}}}"));

        MimeMessage[] received = new MimeMessage[0];
        for (int i = 0; i < 200 && received.length == 0; i++) {
            Thread.sleep(100);
            received = mail.getReceivedMessagesForDomain("peruser.example.com");
        }
        assertEquals(1, received.length, "one mail, to the user's own address");
        assertEquals(java.util.Arrays.asList("mine.pdf"), attachments(received[0]));
        File run = workspace.resolve("schedule/peruser").toFile().listFiles()[0];
        assertTrue(new File(run, "ben/north/mine.cpr").exists(), "the user's own results");
        // The public copy and usercpr.xml may appear after the mail, so each is polled for up to 5
        // s.
        for (int i = 0; i < 50 && !new File(run, "public/north/mine.cpr").exists(); i++) {
            Thread.sleep(100);
        }
        assertTrue(new File(run, "public/north/mine.cpr").exists(), "the results for no user");
        for (int i = 0; i < 50 && !new File(run, "usercpr.xml").exists(); i++) {
            Thread.sleep(100);
        }
        assertTrue(new String(Files.readAllBytes(new File(run, "usercpr.xml").toPath()), "UTF-8").contains("user=\"ben\""));
    }

    @Test
    void aRunGoesOnOnlyWhenItsFormulaHoldsOnTheResult() throws Exception {
        // executeType 1 gates a run on a formula over the result. =A1 gives "Sales", which is not
        // a boolean; =A3 gives TRUE.
        for (String[] task : new String[][]{{"gated", "=A1"}, {"opened", "=A3"}}) {
            EntryManager.addOrUpdateTask(new JSONObject("{\"name\":\"" + task[0] + "\",\"reportletPath\":\"demo/sales.cpt\",\"executeType\":1,"
                    + "\"executeFormula\":\"" + task[1] + "\",\"repeatTime\":\"5\",\"repeatTimes\":\"2\",\"triggerGroup\":[{\"type\":\"once\"}],"
                    + "\"transmitParameters\":[],\"scheduledOutput\":{\"baseFileName\":\"" + task[0] + "\",\"outputFileFormat\":{\"format\":1}}}"));
        }
        File opened = workspace.resolve("schedule/opened").toFile();
        for (int i = 0; i < 200 && !(opened.exists() && new File(opened.listFiles()[0], "public/opened.cpr").exists()); i++) {
            Thread.sleep(100);
        }
        assertTrue(new File(opened.listFiles()[0], "public/opened.cpr").exists(), "A3 is true: the run goes on");
        boolean retried = false;
        for (int i = 0; i < 100 && !retried; i++) {
            Thread.sleep(100);
            // A retry job is named after its task, in the group of the reportlet path.
            for (String job : ScheduleContext.getScheduler().getJobNames("demo/sales.cpt")) {
                retried |= job.startsWith("gated");
            }
        }
        assertTrue(retried, "A1 is no boolean: the run is retried");
        File gated = workspace.resolve("schedule/gated").toFile().listFiles()[0];
        assertTrue(!new File(gated, "public/gated.cpr").exists(), "and leaves no results");
    }
}
