package com.fr.report.web;

import java.io.Serializable;

/**
 * The settings of a report's write view in the browser.
 */
public class WebWrite implements Cloneable, Serializable {

    /**
     * Whether the report keeps to the left in the write view.
     */
    private boolean viewAtLeft = false;

    public boolean isViewAtLeft() {
        return viewAtLeft;
    }

    public void setViewAtLeft(boolean viewAtLeft) {
        this.viewAtLeft = viewAtLeft;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // A shallow copy is enough here, because the only field is a boolean and the copy shares
        // nothing.
        return super.clone();
    }
}
