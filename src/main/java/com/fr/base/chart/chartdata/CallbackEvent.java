package com.fr.base.chart.chartdata;

/**
 * Told when the work it was handed to is done, such as an exported chart image being drawn.
 */
public interface CallbackEvent {

    /**
     * Takes no arguments; an implementation carries any state it needs.
     */
    void callback();
}
