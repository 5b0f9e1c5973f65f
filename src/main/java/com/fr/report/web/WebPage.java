package com.fr.report.web;

import java.io.Serializable;

/**
 * The settings of a report's paged view in the browser.
 */
public class WebPage implements Cloneable, Serializable {

    /**
     * Whether the report is centred in the page view.
     */
    private boolean viewAtCenter = true;

    public boolean isViewAtCenter() {
        return viewAtCenter;
    }

    public void setViewAtCenter(boolean viewAtCenter) {
        this.viewAtCenter = viewAtCenter;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // A shallow copy is enough here, because the only field is a boolean and the copy shares
        // nothing.
        return super.clone();
    }
}
