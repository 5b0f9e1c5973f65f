package com.fr.stable.fun;

/**
 * A plug-in that puts its own style rules into the pages of templates.
 */
public interface StylePlaceHolder {

    /**
     * Extension point name, the same as the interface's simple name.
     */
    String MARK_STRING = "StylePlaceHolder";

    /**
     * The style rules to put in.
     */
    String placeHolderContent();
}
