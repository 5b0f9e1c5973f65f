package com.fr.base.iofile;

import com.fr.stable.fun.IOFileAttrMark;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the attribute marks built into the engine, one per XML tag.
 */
public class EmbeddedIOFileAttrMarkManager {

    /**
     * LinkedHashMap keeps registration order. Registering a tag again replaces its mark but keeps
     * the tag's first position.
     */
    private static final Map<String, IOFileAttrMark> MARKS = new LinkedHashMap<String, IOFileAttrMark>();

    /**
     * Registers the mark under its XML tag, replacing a mark registered under the same tag.
     */
    public static synchronized void register(IOFileAttrMark mark) {
        MARKS.put(mark.xmlTag(), mark);
    }

    /**
     * The registered marks in registration order.
     */
    public static synchronized IOFileAttrMark[] getAll() {
        // A copy, so callers may iterate it while others register.
        return MARKS.values().toArray(new IOFileAttrMark[0]);
    }
}
