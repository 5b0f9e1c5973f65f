package com.fr.web;

import com.fr.general.Background;
import com.fr.json.JSONObject;
import com.fr.stable.web.Repository;

/**
 * Builds the client forms of the engine's common values.
 */
public class BaseHTMLWriterUtils {

    /**
     * The background's client form, or null for no background.
     */
    public static JSONObject jsonBackground(Background background, Repository repo) {
        return background == null ? null : background.toJSONObject(repo);
    }
}
