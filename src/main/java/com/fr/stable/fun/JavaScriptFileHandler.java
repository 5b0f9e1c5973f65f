package com.fr.stable.fun;

/**
 * A plug-in's scripts for the web client.
 */
public interface JavaScriptFileHandler {

    /**
     * Paths of the plug-in's scripts, one per array entry.
     */
    String[] pathsForFiles();
}
