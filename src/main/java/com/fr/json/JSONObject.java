package com.fr.json;

import java.util.Map;

/**
 * A JSON object, backed by org.json.
 */
public class JSONObject extends org.json.JSONObject implements JSON {

    /**
     * An empty object.
     */
    public static final JSONObject EMPTY = new JSONObject();

    public JSONObject() {
        super();
    }

    public JSONObject(String source) throws JSONException {
        // Parsing through a plain org.json object first makes a parse failure come out as this
        // package's exception. Nested values come back from the map as plain org.json objects and
        // arrays, which the getters below wrap when read.
        this(parse(source));
    }

    public JSONObject(Map<?, ?> map) {
        super(map);
    }

    /**
     * Creates an empty object.
     */
    public static JSONObject create() {
        return new JSONObject();
    }

    /**
     * Each put returns this object so calls can be chained; org.json's rules for keys and values
     * apply unchanged.
     */
    @Override
    public JSONObject put(String key, Object value) throws JSONException {
        super.put(key, value);
        return this;
    }

    @Override
    public JSONObject put(String key, boolean value) throws JSONException {
        super.put(key, value);
        return this;
    }

    @Override
    public JSONObject put(String key, int value) throws JSONException {
        super.put(key, value);
        return this;
    }

    @Override
    public JSONObject put(String key, long value) throws JSONException {
        super.put(key, value);
        return this;
    }

    @Override
    public JSONObject put(String key, double value) throws JSONException {
        super.put(key, value);
        return this;
    }

    @Override
    public JSONObject getJSONObject(String key) throws JSONException {
        try {
            // A nested value may be a plain org.json object; wrap turns it into this class. Every
            // getter translates org.json failures, so callers catch only this package's exception.
            return wrap(super.getJSONObject(key));
        } catch (org.json.JSONException e) {
            throw translate(e);
        }
    }

    @Override
    public JSONObject optJSONObject(String key) {
        // Null when the key is absent or holds no object; wrap passes null through.
        return wrap(super.optJSONObject(key));
    }

    @Override
    public JSONArray getJSONArray(String key) throws JSONException {
        try {
            return JSONArray.wrap(super.getJSONArray(key));
        } catch (org.json.JSONException e) {
            throw translate(e);
        }
    }

    @Override
    public JSONArray optJSONArray(String key) {
        return JSONArray.wrap(super.optJSONArray(key));
    }

    @Override
    public Object get(String key) throws JSONException {
        try {
            return super.get(key);
        } catch (org.json.JSONException e) {
            throw translate(e);
        }
    }

    @Override
    public String getString(String key) throws JSONException {
        try {
            return super.getString(key);
        } catch (org.json.JSONException e) {
            throw translate(e);
        }
    }

    @Override
    public boolean getBoolean(String key) throws JSONException {
        try {
            return super.getBoolean(key);
        } catch (org.json.JSONException e) {
            throw translate(e);
        }
    }

    @Override
    public int getInt(String key) throws JSONException {
        try {
            return super.getInt(key);
        } catch (org.json.JSONException e) {
            throw translate(e);
        }
    }

    @Override
    public long getLong(String key) throws JSONException {
        try {
            return super.getLong(key);
        } catch (org.json.JSONException e) {
            throw translate(e);
        }
    }

    @Override
    public double getDouble(String key) throws JSONException {
        try {
            return super.getDouble(key);
        } catch (org.json.JSONException e) {
            throw translate(e);
        }
    }

    /**
     * The value as a long, also when it is text of digits with leading zeros, such as "012" (12);
     * the default when it is none.
     */
    @Override
    public long optLong(String key, long defaultValue) {
        Object value = opt(key);
        // For example, " 007 " gives 7, while "1.5" or "abc" go to org.json's own handling. Digits
        // beyond the long range make parseLong throw NumberFormatException instead of giving the
        // default.
        if (value instanceof String && ((String) value).trim().matches("[+-]?\\d+")) {
            return Long.parseLong(((String) value).trim());
        }
        return super.optLong(key, defaultValue);
    }

    /**
     * Parses the text into a map, giving this package's exception for text that is no object.
     */
    private static Map<String, Object> parse(String source) throws JSONException {
        try {
            return new org.json.JSONObject(source).toMap();
        } catch (org.json.JSONException e) {
            throw translate(e);
        }
    }

    static JSONException translate(org.json.JSONException e) {
        // An exception already of this package's type is returned as is, so it is never wrapped
        // twice; otherwise the message is kept and the original becomes the cause.
        return e instanceof JSONException ? (JSONException) e : new JSONException(e.getMessage(), e);
    }

    static JSONObject wrap(org.json.JSONObject object) {
        // Null and objects of this class are returned unchanged.
        if (object == null || object instanceof JSONObject) {
            return (JSONObject) object;
        }
        // Printing and parsing again makes a new object, so changes to the result do not reach the
        // object it came from.
        return new JSONObject(object.toString());
    }

    /**
     * Puts every key of the other object into this one (replacing keys it already has) and
     * returns this object.
     */
    public JSONObject join(JSONObject other) throws JSONException {
        // A null other leaves this object unchanged.
        if (other != null) {
            for (String key : other.keySet()) {
                put(key, other.opt(key));
            }
        }
        return this;
    }
}
