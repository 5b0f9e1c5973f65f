package com.fr.form.main;

import com.fr.form.ui.Widget;

/**
 * Takes the widgets a traversal of a form's layout finds.
 */
public abstract class WidgetGatherAdapter {

    /**
     * Called for each widget found.
     */
    public abstract void dealWith(Widget widget);

    /**
     * Whether the traversal also enters the cards of card layouts that are not shown.
     */
    public boolean dealWithAllCards() {
        // By default, widgets on hidden cards are not passed to dealWith.
        return false;
    }
}
