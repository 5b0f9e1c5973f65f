package com.fr.base.parameter;

import com.fr.base.Parameter;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;

/**
 * The parameters of a template as they are sent to the client.
 */
public class TransmitParameters {

    private final Parameter[] parameters;

    public TransmitParameters(Parameter[] parameters) {
        this.parameters = parameters;
    }

    /**
     * One object per parameter, in order: its "name" and its default "value" as text.
     */
    public JSONArray createJSON() throws JSONException {
        JSONArray ja = new JSONArray();
        // An empty array gives an empty JSON array, and a null array throws NullPointerException.
        for (Parameter parameter : parameters) {
            // Each value is sent as text, whatever its type.
            ja.put(new JSONObject().put("name", parameter.getName()).put("value", parameter.valueToString()));
        }
        return ja;
    }
}
