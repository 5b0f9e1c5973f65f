package com.fr.base.chart;

import com.fr.license.function.VT4FR;

/**
 * The licensed chart features.
 */
public class ChartRegisterForBI {

    /**
     * Only static methods; the class is never instantiated.
     */
    private ChartRegisterForBI() {
    }

    /**
     * Whether the licence supports dynamic (auto-refreshing) charts.
     */
    public static boolean isSupportDynamicChart() {
        return VT4FR.DynamicChart.isSupport();
    }
}
