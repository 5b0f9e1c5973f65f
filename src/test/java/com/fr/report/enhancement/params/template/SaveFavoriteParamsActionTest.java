package com.fr.report.enhancement.params.template;

import com.fr.base.iofile.attr.TemplateIdAttrMark;
import com.fr.general.ModuleContext;
import com.fr.json.JSONObject;
import com.fr.main.impl.WorkBook;
import com.fr.module.Module;
import com.fr.report.ReportActivator;
import com.fr.report.ReportContext;
import com.fr.report.enhancement.engine.write.module.WriteEnhanceModule;
import com.fr.report.module.ReportBaseActivator;
import com.fr.security.JwtUtils;
import com.fr.stable.db.DBContext;
import com.fr.start.ServerStart;
import com.fr.web.core.ReportDispatcher;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.core.TemplateSessionIDInfo;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The save_favorite_params command keeps one parameter group per template and signed-in user.
 */
class SaveFavoriteParamsActionTest {

    private static Module root;
    private static String sessionID;

    @BeforeAll
    static void start() throws Exception {
        // Both activators are needed: the base one and the report one together provide the
        // dispatcher services used here.
        root = ServerStart.start(Files.createTempDirectory("params").toString(), new ReportBaseActivator(), new ReportActivator());
        // EngineModule starts the write enhance module; until it joins, start it here.
        if (ReportDispatcher.getService("params_template") == null) {
            ModuleContext.startModule(WriteEnhanceModule.class.getName());
        }
        // The action finds the template id through the session. This workbook is marked "tpl-7",
        // which is the id queried below.
        WorkBook book = new WorkBook();
        book.addAttrMark(new TemplateIdAttrMark("tpl-7"));
        sessionID = SessionPoolManager.addSessionIDInfor(new TemplateSessionIDInfo("demo/a.cpt", new HashMap<String, Object>(), book));
    }

    @AfterAll
    static void stop() {
        root.stop();
    }

    /**
     * With a null user no Authorization header is sent, which is the signed-out case.
     */
    private static MockHttpServletResponse save(String session, String user, String group) throws Exception {
        MockHttpServletRequest req = new MockHttpServletRequest("POST", "/decision/view/report");
        req.addParameter("op", "params_template");
        req.addParameter("cmd", "save_favorite_params");
        req.addParameter("sessionID", session);
        req.addParameter("tpgroup", group);
        if (user != null) {
            req.addHeader("Authorization", "Bearer " + JwtUtils.createDefaultJWT(user, 60_000));
        }
        MockHttpServletResponse res = new MockHttpServletResponse();
        ReportDispatcher.dealWithRequest(req, res);
        return res;
    }

    /**
     * Counts every row in the table. Both tests share it, so the second test compares before and
     * after rather than checking an absolute count.
     */
    private static int records() throws Exception {
        try (Connection c = root.upFindSingleton(DBContext.class).getConnection();
             ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM fine_params_template")) {
            rs.next();
            return rs.getInt(1);
        }
    }

    @Test
    void secondSaveReplacesTheGroup() throws Exception {
        JSONObject answer = new JSONObject(save(sessionID, "alice", "g1").getContentAsString());
        assertTrue(answer.getBoolean("success"));
        // A second save by the same user on the same template overwrites g1. Another user gets a
        // row of their own.
        save(sessionID, "alice", "g2");
        save(sessionID, "bob", "g3");
        assertEquals("g2", ReportContext.getInstance().getParamsTemplateController().findByTemplateIdAndUsername("tpl-7", "alice").getTpgroup());
        // The count is 2: one row per template and user. This holds in either test order, because
        // the other test stores nothing.
        assertEquals(2, records());
    }

    @Test
    void noUserOrUnknownSessionStoresNothing() throws Exception {
        int before = records();
        // A missing user is answered as data (success false, "NOT_LOGIN"), not as an HTTP error.
        JSONObject answer = new JSONObject(save(sessionID, null, "g9").getContentAsString());
        assertEquals(false, answer.getBoolean("success"));
        assertEquals("NOT_LOGIN", answer.getString("data"));
        // An unknown session fails with status 500, and the session ID appears in the body.
        MockHttpServletResponse res = save("no-such-session", "alice", "g9");
        assertEquals(500, res.getStatus());
        assertTrue(res.getContentAsString().contains("no-such-session"));
        assertEquals(before, records());
    }
}
