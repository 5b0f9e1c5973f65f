package com.fr.stable.fun;

/**
 * A plug-in that puts its own script into the pages of templates.
 */
public interface JavaScriptPlaceHolder {

    /**
     * Extension point name, the same as the interface's simple name.
     */
    String MARK_STRING = "JavaScriptPlaceHolder";

    /**
     * The script to put in.
     */
    String placeHolderContent();
}
