package com.fr.form.ui;

import com.fr.json.JSONArray;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.PrintWriter;

/**
 * Answers a check-box combo's request for its options with the JSON array that
 * {@link #getJSONData()} gives.
 */
public abstract class ComboCheckBoxDataFilter {

    /**
     * Returns the options, each an object with its "text" and "value".
     */
    public abstract JSONArray getJSONData();

    /**
     * Writes the options to the response as a JSON array.
     */
    public void process(HttpServletRequest req, HttpServletResponse res) throws Exception {
        JSONArray data = getJSONData();
        PrintWriter writer = WebUtils.createPrintWriter(res);
        // A null result is sent as an empty array, so the client always gets an array.
        writer.print(data == null ? new JSONArray() : data);
        // Flushed but not closed; the response stream belongs to the caller.
        writer.flush();
    }
}
