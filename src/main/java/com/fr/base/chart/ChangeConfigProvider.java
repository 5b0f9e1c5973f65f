package com.fr.base.chart;

/**
 * The settings of switching between the charts of one chart collection.
 */
public interface ChangeConfigProvider {

    /**
     * Whether the charts are switched on the web page.
     */
    boolean useChangeModel();
}
