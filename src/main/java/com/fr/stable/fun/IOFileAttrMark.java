package com.fr.stable.fun;

import com.fr.json.JSONObject;
import com.fr.stable.xml.XMLable;

/**
 * An attribute that a template file carries under its own XML tag. Registered marks serve as
 * prototypes: a template reading the tag clones the mark and fills the clone.
 */
public interface IOFileAttrMark extends XMLable {

    /**
     * The XML tag the mark is stored under.
     */
    String xmlTag();

    /**
     * Narrowed to return a mark, so a prototype's clone can be filled without a cast.
     */
    @Override
    IOFileAttrMark clone();

    /**
     * The mark's client form, sent with the widget or template that carries it; empty by default.
     */
    default JSONObject createJSONConfig() {
        // Each call returns a new object, so callers may add to it.
        return new JSONObject();
    }
}
