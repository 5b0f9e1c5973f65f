package com.fr.geojson.bean;

/**
 * The GeoJSON text of one map file; {@link #toString()} gives the text.
 */
public class JSONMapper {

    /**
     * The text as read from the file; nothing here parses or checks it.
     */
    private final String json;

    public JSONMapper(String json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return json;
    }
}
