package com.fr.fs.fun;

import com.fr.fs.basic.Theme;

/**
 * Finds the theme a user's pages are shown in.
 */
public interface ThemeFinder {

    /**
     * The name of the extension point.
     */
    String XML_TAG = "ThemeFinder";

    Theme find(String userName);
}
