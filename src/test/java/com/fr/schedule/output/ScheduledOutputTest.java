package com.fr.schedule.output;

import com.fr.fs.schedule.ScheduleContext;
import com.fr.json.JSONObject;
import com.fr.stable.db.DBContext;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ScheduledOutputTest {

    /**
     * Fills the email, FTP and class action slots and leaves the push slot unset, so three actions
     * are expected throughout.
     */
    private static final String CONFIG = "{\"baseFileName\":\"sales\",\"description\":\"monthly\",\"folderEntryId\":\"05\","
            + "\"outputFileFormat\":{\"format\":3},\"outputFileActionList\":{"
            + "\"emailNotification\":{\"subject\":\"Sales ${month}\",\"ccAddress\":\"boss@example.com\",\"showLink\":true},"
            + "\"ftpTransmission\":{\"serverAddress\":\"127.0.0.1\",\"port\":2121,\"username\":\"u\",\"password\":\"p\",\"savePath\":\"out\"},"
            + "\"classOutputFileAction\":{\"className\":\"a.B\"}}}";

    @BeforeEach
    void start() throws Exception {
        // A fresh in-memory database for each test, so rows and ids do not carry over.
        ScheduleContext.start(new DBContext("jdbc:hsqldb:mem:" + UUID.randomUUID(), "sa", ""));
    }

    @AfterEach
    void stop() {
        ScheduleContext.stop();
    }

    @Test
    void outputAndActionsAreSavedAndReadBack() throws Exception {
        ScheduledOutput output = ScheduledOutput.analyzeJSON(new JSONObject(CONFIG));
        assertTrue(ScheduleContext.createDAOSession().saveOrUpdate(output));

        // Loaded through a separate session, so the JSON is built from what was stored.
        ScheduledOutput loaded = (ScheduledOutput) ScheduleContext.createDAOSession().load(ScheduledOutput.class, output.getId());
        JSONObject jo = loaded.createJSONConfig();
        assertEquals("sales", jo.getString("baseFileName"));
        assertEquals("05", jo.getString("folderEntryId"));
        assertEquals(3, jo.getJSONObject("outputFileFormat").getInt("format"));
        JSONObject actions = jo.getJSONObject("outputFileActionList");
        assertEquals("Sales ${month}", actions.getJSONObject("emailNotification").getString("subject"));
        assertEquals("out", actions.getJSONObject("ftpTransmission").getString("savePath"));
        assertEquals("a.B", actions.getJSONObject("classOutputFileAction").getString("className"));
        assertEquals(3, loaded.getOutputFileActionList().size());
    }

    @Test
    void loadedListIsSyncedOnceFromItsSlots() throws Exception {
        ScheduledOutput output = ScheduledOutput.analyzeJSON(new JSONObject(CONFIG));
        ScheduleContext.createDAOSession().saveOrUpdate(output);
        FileActionList list = ((ScheduledOutput) ScheduleContext.createDAOSession().load(ScheduledOutput.class, output.getId())).getOutputFileActionList();

        assertEquals(0, list.size(), "a loaded list holds its actions in the slots only");
        assertNotNull(list.getEmailNotification());
        // Syncing fills the list from the non-empty slots: three here, with the push slot still
        // null.
        list.synFileActionList();
        assertEquals(3, list.size());
        assertTrue(list.contains(list.getFtpTransmission()));
        assertNull(list.getPushOutputFileAction());
    }

    @Test
    void readingTheConfigAddsNoAction() throws Exception {
        ScheduledOutput output = ScheduledOutput.analyzeJSON(new JSONObject(CONFIG));
        // Called twice to show that writing the config does not add the slot actions to the list
        // again; the count stays 3.
        output.createJSONConfig();
        output.createJSONConfig();
        assertEquals(3, output.getOutputFileActionList().size());
    }

    @Test
    void cloningKeepsTheStoredActions() throws Exception {
        ScheduledOutput output = ScheduledOutput.analyzeJSON(new JSONObject(CONFIG));
        ScheduleContext.createDAOSession().saveOrUpdate(output);
        // Cloning the saved output must not detach the stored actions from its row.
        output.clone();
        ScheduledOutput loaded = (ScheduledOutput) ScheduleContext.createDAOSession().load(ScheduledOutput.class, output.getId());
        assertNotNull(loaded.getOutputFileActionList().getEmailNotification());
    }

    @Test
    void analyzingAStoredOutputGivesItTheNewActions() throws Exception {
        ScheduledOutput output = ScheduledOutput.analyzeJSON(new JSONObject(CONFIG));
        ScheduleContext.createDAOSession().saveOrUpdate(output);

        // Drops the FTP entry together with its trailing comma so the JSON stays valid. The
        // pattern only works because the FTP object has no nested braces.
        String noFtp = CONFIG.replaceAll("\"ftpTransmission\":\\{[^}]*\\},", "");
        // The stored id makes the analyzed output an update of the same row.
        JSONObject edit = new JSONObject(noFtp).put("id", output.getId()).put("baseFileName", "costs");
        ScheduleContext.createDAOSession().saveOrUpdate(ScheduledOutput.analyzeJSON(edit));

        ScheduledOutput loaded = (ScheduledOutput) ScheduleContext.createDAOSession().load(ScheduledOutput.class, output.getId());
        assertEquals("costs", loaded.getBaseFileName());
        // A slot missing from the new config is cleared, not kept from the stored row.
        assertNull(loaded.getOutputFileActionList().getFtpTransmission());
        assertNotNull(loaded.getOutputFileActionList().getEmailNotification());
    }

    @Test
    void emptyConfigGivesNoOutputAndMissingFolderHidesTheResult() throws Exception {
        // An empty config yields null, not an empty output.
        assertNull(ScheduledOutput.analyzeJSON(new JSONObject()));
        JSONObject jo = new JSONObject(CONFIG);
        jo.remove("folderEntryId");
        ScheduledOutput output = ScheduledOutput.analyzeJSON(jo);
        // Without folderEntryId the output takes HIDE_FILEENTRY_PARENTID, and that value is left
        // out when the config is written back.
        assertEquals(ScheduledOutput.HIDE_FILEENTRY_PARENTID, output.getFolderEntryId());
        assertFalse(output.createJSONConfig().has("folderEntryId"));
    }
}
