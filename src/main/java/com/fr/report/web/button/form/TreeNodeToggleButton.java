package com.fr.report.web.button.form;

import com.fr.form.ui.Widget;

/**
 * The button of a form that opens and closes a tree node. Registered with StableFactory as a marked class.
 */
public class TreeNodeToggleButton extends Widget {

    @Override
    public String getXType() {
        return "treenodetoggle";
    }

    @Override
    public boolean isEditor() {
        // The button only opens and closes a node, so it edits no value.
        return false;
    }
}
