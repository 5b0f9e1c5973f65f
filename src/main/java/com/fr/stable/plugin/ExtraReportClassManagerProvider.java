package com.fr.stable.plugin;

/**
 * The plug-in extensions of the report engine.
 */
public interface ExtraReportClassManagerProvider {

    /**
     * XML tag of the report engine's agent, distinct from the core one.
     */
    String XML_TAG = "ExtraReportClassManager";
}
