package com.fr.plugin.chart.map.server;

import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.stable.StableUtils;
import com.fr.workspace.WorkContext;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The layer entries (named groups of map layers) of the map editor, kept as a JSON array of
 * {@code {name}} in the workspace's assets/geojson/layers.json.
 */
public class MapLayerConfigManager {

    private MapLayerConfigManager() {
    }

    /**
     * Adds the layer entry of the name, unless there is one, and answers it.
     */
    public static synchronized JSONObject addLayerEntry(String name) throws IOException {
        // Reading, changing and writing the file all happen under the class lock, so two calls in
        // this JVM cannot lose each other's entry.
        JSONArray entries = readEntries();
        for (int i = 0; i < entries.length(); i++) {
            // Names are compared exactly, upper and lower case apart.
            if (name.equals(entries.getJSONObject(i).optString("name"))) {
                // An existing entry is answered without writing the file.
                return entries.getJSONObject(i);
            }
        }
        JSONObject entry = JSONObject.create().put("name", name);
        entries.put(entry);
        writeEntries(entries);
        return entry;
    }

    /**
     * Removes the layer entry of the name.
     */
    public static synchronized void removeLayerEntry(String name) throws IOException {
        JSONArray entries = readEntries();
        JSONArray left = JSONArray.create();
        for (int i = 0; i < entries.length(); i++) {
            // Every entry of the name goes; a name not present still rewrites the file unchanged.
            if (!name.equals(entries.getJSONObject(i).optString("name"))) {
                left.put(entries.getJSONObject(i));
            }
        }
        writeEntries(left);
    }

    private static File file() {
        return new File(StableUtils.pathJoin(WorkContext.getCurrent().getPath(), "assets", "geojson", "layers.json"));
    }

    private static JSONArray readEntries() throws IOException {
        File file = file();
        // A missing file reads as no entries; the text is read as UTF-8.
        return file.isFile() ? new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) : JSONArray.create();
    }

    private static void writeEntries(JSONArray entries) throws IOException {
        File file = file();
        // The folders are made for the first write.
        StableUtils.mkdirs(file.getParentFile());
        // Replaces the whole file with the new array.
        Files.write(file.toPath(), entries.toString().getBytes(StandardCharsets.UTF_8));
    }
}
