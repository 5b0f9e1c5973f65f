/*
 * Turns a group of named scripts into a JSON array of name and script pairs, returned either as
 * the array or as its text.
 */
package com.fr.js;

import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.web.Repository;

public class HyperlinkUtils {

    /**
     * 将超链组转为JSON字符串
     *
     * @param nameHyperlink 超链组
     * @param repository repository
     * @return JSON字符串
     */
    public static String writeJSLinkContent(NameJavaScriptGroup nameHyperlink, Repository repository) throws JSONException {
        return createJSLink(nameHyperlink, repository).toString();
    }

    public static JSONArray createJSLink(NameJavaScriptGroup nameHyperlink, Repository repository) throws JSONException {
        JSONArray jsa = new JSONArray();

        // Null entries and entries without a script are skipped, so the array can be shorter than
        // the group.
        for (int i = 0; i < nameHyperlink.size(); i++) {
            JSONObject jo = new JSONObject();
            if (nameHyperlink.getNameHyperlink(i) == null || nameHyperlink.getNameHyperlink(i).getJavaScript() == null) {
                continue;
            }
            String title = nameHyperlink.getNameHyperlink(i).getName();
            // The entry name is set as the link title before the script is built, which changes
            // the script object itself.
            nameHyperlink.getNameHyperlink(i).getJavaScript().setLinkTitle(title);
            String data = nameHyperlink.getNameHyperlink(i).getJavaScript().createJS(repository);
            // Newlines are removed from the script, and a null script becomes an empty string.
            jo.put("data", data == null ? "" : data.replaceAll("\n", ""));
            jo.put("name", title);
            jsa.put(jo);
        }

        return jsa;
    }

}
