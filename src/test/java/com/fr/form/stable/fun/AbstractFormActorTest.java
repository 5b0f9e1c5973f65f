package com.fr.form.stable.fun;

import com.fr.base.Parameter;
import com.fr.form.export.FormExportTest;
import com.fr.form.main.ExtraFormClassManager;
import com.fr.form.main.Form;
import com.fr.form.stable.FormExportProcessor;
import com.fr.form.ui.WidgetTest;
import com.fr.json.JSONObject;
import com.fr.license.exception.RegistEditionException;
import com.fr.plugin.injectable.PluginSingleInjection;
import com.fr.stable.web.Repository;
import com.fr.web.core.FormSessionIDInfor;
import com.fr.workspace.LocalWorkspace;
import com.fr.workspace.WorkContext;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.mock.web.MockHttpServletResponse;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Checks the page map, the mobile JSON and the cache headers that AbstractFormActor builds, and
 * how plugin export processors are looked up.
 */
class AbstractFormActorTest {

    /**
     * Overrides nothing, so the test exercises only the behaviour inherited from
     * AbstractFormActor.
     */
    static class PageActor extends AbstractFormActor {
    }

    /**
     * The lookup ranks processors by layerIndex; the export itself does nothing here.
     */
    static class Processor extends AbstractFormExportProcessor {
        private final int layer;

        Processor(int layer) {
            this.layer = layer;
        }

        public int layerIndex() {
            return layer;
        }

        public void dealWithExport(HttpServletRequest req, HttpServletResponse res, String sessionID) {
        }
    }

    /**
     * Shared phone repository, so the page is built for a mobile device.
     */
    static final Repository PHONE = WidgetTest.repository(true);

    @Test
    void actorWritesPageVariablesAndMobileJSON(@TempDir File workspace) throws Exception {
        WorkContext.switchTo(new LocalWorkspace(workspace));
        Form form = FormExportTest.makeForm();
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("area", "north");
        FormSessionIDInfor session = new FormSessionIDInfor(form, "shop/sales.frm", parameters);
        PageActor actor = new PageActor();

        Map<String, Object> page = actor.initMap4Form(session, PHONE, true);
        assertEquals("UTF-8", page.get("charset"));
        // The title is the file name without folder or extension: "shop/sales.frm" gives "sales".
        assertEquals("sales", page.get("formlet_title"));
        // Without form parameters, paraConfig is the shared empty object itself, not a new empty
        // one.
        assertSame(JSONObject.EMPTY, page.get("paraConfig"));
        JSONObject body = (JSONObject) page.get("config");
        assertEquals("fit", body.getString("type"));
        // Widget names come out upper-cased in JSON.
        assertEquals("REPORT0", body.getJSONArray("items").getJSONObject(0).getString("widgetName"));
        assertTrue(page.get("csslink").toString().contains("finereport.css"));
        assertTrue(page.containsKey("DOCTYPE"));
        assertFalse(page.containsKey("FormScript"));

        // The form's own parameter value "south" is reported, not the session's "north".
        form.addParameter(new Parameter("area", "south"));
        JSONObject para = (JSONObject) actor.initMap4Form(session, PHONE, false).get("paraConfig");
        assertEquals("south", para.getJSONArray("parameters").getJSONObject(0).getString("value"));

        JSONObject mobile = actor.getJSON(session, PHONE);
        assertEquals(3, mobile.getInt("schShowType"));
        assertEquals("fit", mobile.getJSONObject("content").getString("type"));
        MockHttpServletResponse res = new MockHttpServletResponse();
        // The edition check fails in this setup, and it runs before anything is written, so the
        // body stays empty.
        assertThrows(RegistEditionException.class, () -> actor.writeJSON(res, session, PHONE));
        assertEquals("", res.getContentAsString());

        actor.noCache(res);
        assertEquals("no-cache, no-store", res.getHeader("Cache-Control"));
    }

    @Test
    void exportProcessorsAreFoundThroughThePluginLookup() {
        // The manager is a process-wide singleton. This mark must start and end with nothing
        // mounted, or other tests see these processors.
        ExtraFormClassManager manager = ExtraFormClassManager.getInstance();
        assertNull(manager.getSingle(FormExportProcessor.MARK_STRING));
        Processor low = new Processor(-1);
        Processor high = new Processor(2);
        PluginSingleInjection lowInjection = new PluginSingleInjection("p1", FormExportProcessor.MARK_STRING, low, null);
        PluginSingleInjection highInjection = new PluginSingleInjection("p2", FormExportProcessor.MARK_STRING, high, null);
        manager.mount(lowInjection);
        manager.mount(highInjection);
        // With both mounted, getSingle gives the higher layerIndex (2 over -1) while getArray
        // keeps both.
        assertSame(high, manager.getSingle(FormExportProcessor.MARK_STRING));
        assertEquals(2, manager.getArray(FormExportProcessor.MARK_STRING).size());
        // Demounting the winner falls back to the one left.
        manager.demount(highInjection);
        assertSame(low, manager.getSingle(FormExportProcessor.MARK_STRING));
        manager.demount(lowInjection);
        assertNull(manager.getSingle(FormExportProcessor.MARK_STRING));
    }
}
