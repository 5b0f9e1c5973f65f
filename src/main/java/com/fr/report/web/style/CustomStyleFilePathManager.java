package com.fr.report.web.style;

import java.util.ArrayList;
import java.util.List;

/**
 * The script and style sheet files of the custom web styles, served after the built-in ones.
 */
public class CustomStyleFilePathManager {

    private static final CustomStyleFilePathManager INSTANCE = new CustomStyleFilePathManager();

    private final List<String> jsPaths = new ArrayList<String>();
    private final List<String> cssPaths = new ArrayList<String>();

    public static CustomStyleFilePathManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addCustomStyleJSPath(String path) {
        jsPaths.add(path);
    }

    public synchronized void addCustomStyleCSSPath(String path) {
        cssPaths.add(path);
    }

    /**
     * Each getter returns a new array, so callers can keep or change it without the lock. Paths
     * come in the order they were added, duplicates included.
     */
    public synchronized String[] getCustomStyleJSPath() {
        return jsPaths.toArray(new String[0]);
    }

    public synchronized String[] getCustomStyleCSSPath() {
        return cssPaths.toArray(new String[0]);
    }
}
