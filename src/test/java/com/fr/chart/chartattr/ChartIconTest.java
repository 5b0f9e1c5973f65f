package com.fr.chart.chartattr;

import com.fr.chart.charttypes.ChartTypeManager;
import org.junit.jupiter.api.Test;

import java.awt.image.BufferedImage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

class ChartIconTest {

    @Test
    void iconImageHasTheIconSizeAndACloneCopiesTheChart() throws Exception {
        Chart column = ChartTypeManager.getInstanceWithCheck().getChartTypes("FineReportColumnChart")[0];
        ChartIcon icon = new ChartIcon(column);
        BufferedImage image = icon.createIconImage();
        // The icon image is 400 by 225 pixels.
        assertEquals(400, image.getWidth());
        assertEquals(225, image.getHeight());

        ChartIcon clone = (ChartIcon) icon.clone();
        // The clone holds an equal copy of the chart, not the chart itself.
        assertNotSame(column, clone.getChart());
        assertEquals(column, clone.getChart());
    }
}
