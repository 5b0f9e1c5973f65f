package com.fr.chart.chartattr;

/**
 * Whether the charts of a collection take turns.
 */
public enum SwitchState {
    DEFAULT, CHANGE
}
