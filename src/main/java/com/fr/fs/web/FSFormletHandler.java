package com.fr.fs.web;

import com.fr.general.GeneralUtils;
import com.fr.stable.xml.XMLPrintWriter;

import java.io.OutputStream;
import java.util.Map;

/**
 * Form results of the platform.
 */
public class FSFormletHandler {

    public static final String FRR_TAG = "FRR";

    /**
     * Writes a form result reference (.frr): the form's path and the parameters it was run with,
     * from which the platform opens the form's result again.
     */
    public static void generateFRR(OutputStream out, String formPath, Map parameters) {
        XMLPrintWriter writer = XMLPrintWriter.create(out);
        // The declaration names UTF-8; the stream must be written in it.
        writer.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        writer.startTAG(FRR_TAG).attr("path", formPath);
        // Null parameters give a reference with the path alone.
        if (parameters != null) {
            for (Object o : parameters.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                // A null key is written as "null" and a null value as the empty string.
                writer.startTAG("Parameter").attr("name", String.valueOf(entry.getKey()))
                        .attr("value", GeneralUtils.objectToString(entry.getValue())).end();
            }
        }
        // Closes the FRR element.
        writer.end();
        // Pushes the text into the stream, which stays open for the caller.
        writer.flush();
    }
}
