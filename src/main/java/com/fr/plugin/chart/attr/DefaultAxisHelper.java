package com.fr.plugin.chart.attr;

import java.awt.Color;

/**
 * The defaults of the axes of van charts.
 */
public class DefaultAxisHelper {

    /**
     * Color cannot change, so this one instance is shared by every axis.
     */
    public static final Color DEFAULT_MAIN_GRID_COLOR = new Color(230, 230, 230);

    private DefaultAxisHelper() {
    }
}
