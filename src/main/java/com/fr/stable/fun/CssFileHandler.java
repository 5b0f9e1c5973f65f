package com.fr.stable.fun;

/**
 * A plug-in's style sheets for the web client.
 */
public interface CssFileHandler {

    /**
     * Paths of the plug-in's style sheets, one per array entry.
     */
    String[] pathsForFiles();
}
