package com.fr.chart.chartattr;

import com.fr.chart.charttypes.ChartTypeManager;
import org.junit.jupiter.api.Test;

import java.awt.Color;
import java.awt.image.BufferedImage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ChartIconTest {

    /**
     * How many pixels of the image have the colour.
     */
    static int count(BufferedImage image, Color color) {
        int count = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                if ((image.getRGB(x, y) & 0xFFFFFF) == (color.getRGB() & 0xFFFFFF)) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    void iconImageShowsTheSampleDataOfEachSeries() throws Exception {
        Chart column = ChartTypeManager.getInstanceWithCheck().getChartTypes("FineReportColumnChart")[0];
        ChartIcon icon = new ChartIcon(column);
        BufferedImage image = icon.createIconImage();
        assertEquals(400, image.getWidth());
        assertEquals(225, image.getHeight());
        // The sample data has two series, drawn in the first two colours of the palette.
        assertTrue(count(image, new Color(0x5B9BD5)) > 500);
        assertTrue(count(image, new Color(0xED7D31)) > 500);

        Chart donut = ChartTypeManager.getInstanceWithCheck().getChartTypes("FineReportDonutChart")[0];
        BufferedImage donutImage = new ChartIcon(donut).createIconImage();
        assertTrue(count(donutImage, new Color(0x5B9BD5)) > 500);
        assertTrue(count(donutImage, new Color(0xA5A5A5)) > 500);

        ChartIcon clone = (ChartIcon) icon.clone();
        assertNotSame(column, clone.getChart());
        assertEquals(column, clone.getChart());
    }
}
