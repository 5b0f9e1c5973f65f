package com.fr.page.web;

import com.fr.fs.base.entity.CustomRole;
import com.fr.fs.base.entity.Department;
import com.fr.fs.base.entity.Post;
import com.fr.fs.base.entity.User;
import com.fr.fs.control.CustomRoleControl;
import com.fr.fs.control.DepartmentControl;
import com.fr.fs.control.PostControl;
import com.fr.fs.control.UserControl;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.module.Module;
import com.fr.report.module.ReportBaseActivator;
import com.fr.start.ServerStart;
import com.fr.web.core.ReportDispatcher;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.SessionPoolManager;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import org.json.JSONArray;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import javax.mail.Message;
import javax.mail.internet.InternetAddress;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The "email" op as the started program answers it: the roles and the department tree of the
 * platform's organisation, and mail to the users of chosen roles, departments and posts.
 */
class EmailServiceTest {

    @TempDir
    static Path workspace;

    private static Module root;
    private static GreenMail smtp;
    private static long sales;
    private static long east;
    private static long manager;
    private static long clerk;

    @BeforeAll
    static void start() throws Exception {
        root = ServerStart.start(workspace.toString(), new ReportBaseActivator());
        smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", "smtp").dynamicPort());
        smtp.start();
        System.setProperty("fr.mail.host", "127.0.0.1");
        System.setProperty("fr.mail.port", String.valueOf(smtp.getSmtp().getPort()));
        // A parent of -1 makes Sales a top department, and East sits under Sales by Sales' id.
        Department salesDep = new Department("Sales", "", -1);
        DepartmentControl.getInstance().addDepartment(salesDep);
        Department eastDep = new Department("East", "", salesDep.getId());
        DepartmentControl.getInstance().addDepartment(eastDep);
        Post managerPost = new Post("manager", "");
        PostControl.getInstance().addPost(managerPost);
        Post clerkPost = new Post("clerk", "");
        PostControl.getInstance().addPost(clerkPost);
        // The ids are read only after the departments and posts are added.
        sales = salesDep.getId();
        east = eastDep.getId();
        manager = managerPost.getId();
        clerk = clerkPost.getId();
        User ann = user("ann", "ann@example.com");
        User bob = user("bob", "bob@example.com");
        User cid = user("cid", "cid@example.com");
        // dan has no address, so he never receives mail, though he is a manager in East like ann.
        User dan = user("dan", "");
        UserControl.getInstance().addDepartmentAndPost2User(ann.getId(), east, manager);
        UserControl.getInstance().addDepartmentAndPost2User(bob.getId(), east, clerk);
        UserControl.getInstance().addDepartmentAndPost2User(cid.getId(), sales, manager);
        UserControl.getInstance().addDepartmentAndPost2User(dan.getId(), east, manager);
        CustomRole auditors = new CustomRole("auditors", "");
        CustomRoleControl.getInstance().addCustomRole(auditors);
        CustomRoleControl.getInstance().addCustomRole(new CustomRole("admins", ""));
        UserControl.getInstance().addSRole(bob.getId(), auditors.getId());
    }

    private static User user(String name, String email) throws Exception {
        User user = new User(name, "pw", name.toUpperCase(), null, true, "", "", email);
        UserControl.getInstance().addUser(user);
        return user;
    }

    @AfterAll
    static void stop() {
        smtp.stop();
        root.stop();
        System.clearProperty("fr.mail.host");
        System.clearProperty("fr.mail.port");
    }

    private static MockHttpServletResponse email(String cmd, Map<String, String> params) throws Exception {
        MockHttpServletRequest req = new MockHttpServletRequest("POST", "/decision/view/report");
        req.addParameter("op", "email");
        req.addParameter("cmd", cmd);
        req.addParameters(params);
        MockHttpServletResponse res = new MockHttpServletResponse();
        ReportDispatcher.dealWithRequest(req, res);
        return res;
    }

    @Test
    void listsTheRolesByName() throws Exception {
        // Roles come back sorted by name, so "admins" is first though added second.
        assertEquals("[{\"text\":\"admins\",\"value\":\"admins\"},{\"text\":\"auditors\",\"value\":\"auditors\"}]",
                email("get_roles", Collections.emptyMap()).getContentAsString());
    }

    @Test
    void listsTheDepartmentTreeWithThePostsHeldInEach() throws Exception {
        // Each department lists the posts its users hold, as "department/post" ids: Sales has
        // cid's manager, and East has manager and clerk. similar() ignores key order.
        String tree = String.format("[{'id':'%1$d','text':'Sales','value':'%1$d','showcheck':true,'ChildNodes':["
                + "{'id':'%1$d/%3$d','text':'manager','value':'%1$d/%3$d','showcheck':true},"
                + "{'id':'%2$d','text':'East','value':'%2$d','showcheck':true,'ChildNodes':["
                + "{'id':'%2$d/%3$d','text':'manager','value':'%2$d/%3$d','showcheck':true},"
                + "{'id':'%2$d/%4$d','text':'clerk','value':'%2$d/%4$d','showcheck':true}]}]}]", sales, east, manager, clerk);
        String answer = email("get_departments", Collections.emptyMap()).getContentAsString();
        assertTrue(new JSONArray(tree).similar(new JSONArray(answer)), answer);
    }

    @Test
    void mailsTheUsersWithAnAddressOfTheChosenRolesDepartmentsAndPosts() throws Exception {
        String session = SessionPoolManager.addSessionIDInfor(new ReportSessionIDInfor("sales.cpt",
                Collections.emptyMap(), null, new ResultWorkBook()));
        Map<String, String> params = new TreeMap<>();
        params.put("sessionID", session);
        params.put("FORMAT", "");
        params.put("FROM", "report@example.com");
        params.put("TO", "boss@example.com");
        params.put("ROLE", "auditors");
        // A "department/post" entry picks only the users holding that post in that department.
        // sales/manager gives cid and not ann, who is manager in East. The role auditors adds bob.
        params.put("DEPARTMENT", "[\"" + sales + "/" + manager + "\"]");
        params.put("SUBJECT", "Sales");
        params.put("MESSAGE", "See");
        assertEquals("{\"success\":true}", email("deal_email", params).getContentAsString());
        // Recipients arrive sorted by address, with the TO address among them.
        assertEquals(Arrays.asList("bob@example.com", "boss@example.com", "cid@example.com"), to());

        smtp.purgeEmailFromAllMailboxes();
        params.put("ROLE", "");
        // The whole of East gives ann, bob and dan, and east/manager gives ann again. ann is
        // mailed once and dan not at all.
        params.put("DEPARTMENT", "[\"" + east + "\",\"" + east + "/" + manager + "\"]");
        email("deal_email", params);
        assertEquals(Arrays.asList("ann@example.com", "bob@example.com", "boss@example.com"), to());
    }

    /**
     * Reads the TO addresses of the first received copy only; every copy carries the same header.
     */
    private static java.util.List<String> to() throws Exception {
        java.util.List<String> to = new java.util.ArrayList<>();
        for (javax.mail.Address address : smtp.getReceivedMessages()[0].getRecipients(Message.RecipientType.TO)) {
            to.add(((InternetAddress) address).getAddress());
        }
        return to;
    }
}
