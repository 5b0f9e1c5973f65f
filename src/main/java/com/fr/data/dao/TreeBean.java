package com.fr.data.dao;

import com.fr.json.JSONException;
import com.fr.json.JSONObject;

/**
 * A bean shown as a node of a tree: its text id, its text and its JSON form. Implementations keep
 * hashCode in line with equals4Properties.
 */
public interface TreeBean {

    /**
     * A text id, unlike the long ids of DAO beans.
     */
    String getId();

    String getText();

    JSONObject createJSONConfig() throws JSONException;

    /**
     * Returns true when the other bean has the same properties.
     */
    boolean equals4Properties(Object other);
}
