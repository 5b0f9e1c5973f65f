package com.fr.form.ui;

import com.fr.json.JSONArray;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.PrintWriter;

/**
 * Answers a tree combo's request for its nodes with the JSON array that {@link #getJSONData()}
 * gives.
 */
public abstract class TreeComboBoxDataFilter {

    /**
     * Returns the top nodes, each an object with its children under "ChildNodes".
     */
    public abstract JSONArray getJSONData();

    /**
     * Writes the nodes to the response as a JSON array; no nodes give an empty array.
     */
    public void process(HttpServletRequest req, HttpServletResponse res) throws Exception {
        JSONArray data = getJSONData();
        PrintWriter writer = WebUtils.createPrintWriter(res);
        // When there are no nodes, "[]" is printed, so the client always parses an array.
        writer.print(data == null ? new JSONArray() : data);
        // Flushing makes the output reach the response. The writer itself is left open.
        writer.flush();
    }
}
