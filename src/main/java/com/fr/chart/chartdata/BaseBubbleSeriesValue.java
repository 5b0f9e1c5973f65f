package com.fr.chart.chartdata;

/**
 * Where one bubble series takes its name, x, y and size from.
 */
public interface BaseBubbleSeriesValue {

    Object getBubbleSereisName();

    Object getBubbleSeriesX();

    Object getBubbleSeriesY();

    Object getBubbleSeriesSize();
}
