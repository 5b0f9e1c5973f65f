package com.fr.fs.web.platform.entry;

import com.fr.fs.web.ShowType;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.xml.XMLable;

/**
 * A node of the platform's entry tree: a folder, a template file, a link or a report process,
 * known by its type and its id within that type.
 */
public interface Entry extends XMLable {

    /**
     * Unique only within one entry type; together with getTypePrefix it names the entry across the
     * tree.
     */
    long getId();

    void setId(long id);

    /**
     * The type of the entry: 0 a folder, 1 a file, 2 a link, 8 a report process.
     */
    int getEntryType();

    /**
     * The text put before the id to tell entries of different types apart in the tree.
     */
    String getTypePrefix();

    long getParentId();

    void setParentId(long parentId);

    String getDisplayName();

    void setDisplayName(String displayName);

    String getDescription();

    void setDescription(String description);

    long getSortindex();

    void setSortindex(long sortindex);

    ShowType getShowType();

    void setMobileCoverId(String coverId);

    /**
     * The entry as the tree's JSON node.
     */
    JSONObject createJSONConfig() throws JSONException;

    /**
     * The entry as shown to a user.
     */
    JSONObject createShowJSONConfig() throws JSONException;

    /**
     * Reads the fields that createJSONConfig writes.
     */
    void parseJSON(JSONObject jo) throws JSONException;
}
