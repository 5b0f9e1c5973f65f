package com.fr.fs.cache;

import com.fr.fs.cache.decision.category.impl.memory.EntryTreeFolderNode;
import com.fr.fs.web.platform.entry.Entry;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;

import java.util.List;
import java.util.Map;

/**
 * Writes the tree node of a report file entry (a cpr file) that a plug-in handles, registered
 * under the mark "CacheProcessor". Without one, such entries are left out of the tree.
 */
public interface CacheProcessor {

    /**
     * Adds the entry's JSON to the array, with the privilege flags of ci and, when the map is
     * given, its favourite id; canSchedules collects the entries that may be scheduled.
     */
    void createScheduleFileEntryJSONObject(List canSchedules, JSONArray array, boolean showChild, Map map,
                                           Entry entry, EntryTypeAndID ci, EntryTreeFolderNode node) throws JSONException;
}
