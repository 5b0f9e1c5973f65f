package com.fr.web.platform;

import com.fr.base.Parameter;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The parameters a task passes to its template: each a name and a value, where an array value
 * gives one parameter group for each of its items.
 */
public class TransmitParameters implements Cloneable {

    private List<JSONObject> items = new ArrayList<JSONObject>();

    /**
     * The parameters of the array of {"name", "value", "type"}; a null array gives none.
     */
    public static TransmitParameters parseJSON(JSONArray ja) {
        TransmitParameters parameters = new TransmitParameters();
        if (ja != null) {
            for (int i = 0; i < ja.length(); i++) {
                // optJSONObject gives null for an item that is not an object, so such items are
                // skipped rather than failing the parse.
                JSONObject item = ja.optJSONObject(i);
                if (item != null) {
                    parameters.items.add(item);
                }
            }
        }
        return parameters;
    }

    /**
     * Gives back the items as stored, so parsing the result with parseJSON yields the same
     * parameters.
     */
    public JSONArray createJSONConfig() {
        JSONArray ja = JSONArray.create();
        for (JSONObject item : items) {
            ja.put(item);
        }
        return ja;
    }

    /**
     * The parameters, each with its JSON value: text, number, boolean or, for several values, an
     * array.
     */
    public Parameter[] getParameters() throws JSONException {
        Parameter[] parameters = new Parameter[items.size()];
        for (int i = 0; i < parameters.length; i++) {
            JSONObject item = items.get(i);
            // An item without a name fails the whole call with JSONException. An item without a
            // value gives a parameter whose value is null.
            parameters[i] = new Parameter(item.getString("name"), item.opt("value"));
        }
        return parameters;
    }
}
