package com.fr.base.parameter;

import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.web.Repository;

/**
 * The parameter panel of a template, a form shown on the web page before the report.
 */
public interface ParameterUI {

    /**
     * Adds the panel's form, made for the request of the repository, to the panel's client
     * settings and returns them.
     */
    JSONObject executedFormJS(Repository repository, JSONObject panel) throws JSONException;
}
