package com.fr.schedule.output;

import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class ClassOutputFileActionTest {

    /**
     * Static because the action is built from its class name, so the test never holds the instance
     * and reads what it recorded here.
     */
    static File[] handed;
    static String handedTask;

    /**
     * An action a task names by class: it keeps the PDF files it is handed.
     */
    public static class PdfKeeper extends AbstractOutputFileAction {
        public File[] getFilesToDealWith(File[] outputFiles) {
            return filesWithSuffix(outputFiles, ".pdf");
        }

        public void doFileAction(File[] fileArray) {
            handed = fileArray;
            // Task name and parameters reach this instance only through the ClassOutputFileAction
            // that creates it. Here that gives "sales east".
            handedTask = dealWithParameter(getTaskName() + " ${area}");
        }

        public String getJsonTag() {
            return "pdfKeeper";
        }

        public JSONObject createJSONConfig() throws JSONException {
            return JSONObject.create();
        }

        public OutputFileAction analyzeJSON(JSONObject jo) {
            return this;
        }
    }

    @Test
    void handsTheFilesToTheNamedClass() throws Exception {
        ClassOutputFileAction action = (ClassOutputFileAction) new ClassOutputFileAction()
                .analyzeJSON(new JSONObject().put("className", PdfKeeper.class.getName()));
        action.setTaskName("sales");
        action.setParameters(Collections.singletonMap("area", "east"));
        action.doFileAction(new File[]{new File("a.xlsx"), new File("a.pdf")});
        assertEquals(Arrays.asList(new File("a.pdf")), Arrays.asList(handed));
        assertEquals("sales east", handedTask);
    }

    @Test
    void anUnknownClassFails() throws Exception {
        ClassOutputFileAction action = (ClassOutputFileAction) new ClassOutputFileAction()
                .analyzeJSON(new JSONObject().put("className", "no.Such"));
        // The class is loaded only when files are handed over, so analyzeJSON accepts an unknown
        // name and the failure comes from doFileAction.
        assertThrows(ClassNotFoundException.class, () -> action.doFileAction(new File[0]));
    }
}
