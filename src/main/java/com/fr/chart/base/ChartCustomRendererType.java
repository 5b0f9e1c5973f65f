package com.fr.chart.base;

/**
 * How a series of a combined chart is drawn.
 */
public enum ChartCustomRendererType {
    BAR_RENDERER, BAR_STACK, LINE_RENDERER, AREA_RENDERER, AREA_STACK, BAR3D, BAR3D_STACK
}
