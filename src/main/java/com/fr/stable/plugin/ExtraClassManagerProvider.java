package com.fr.stable.plugin;

import java.util.Set;

/**
 * The agent of core plug-ins: the extensions they register, by extension point name.
 */
public interface ExtraClassManagerProvider {

    /**
     * XML tag of this agent; the chart and report agents each use their own.
     */
    String XML_TAG = "ExtraClassManager";

    /**
     * The extensions registered for the point, never null.
     */
    <T> Set<T> getArray(String tag);

    /**
     * The single extension registered for the point, or null.
     */
    <T> T getSingle(String tag);
}
