package com.fr.base.mobile;

import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.xml.XMLable;

/**
 * How a report block shows on phones, written in the template's XML and sent to the mobile
 * client as JSON.
 */
public interface ElementCaseMobileAttrProvider extends XMLable {

    /**
     * Puts the block's mobile settings into the client configuration.
     */
    void createJSONConfig(JSONObject configJsonObject) throws JSONException;
}
