package com.fr.base.chart;

import javax.swing.Icon;
import java.awt.image.BufferedImage;

/**
 * An icon that shows a chart over its sample data.
 */
public interface BaseChartIcon extends Icon {

    /**
     * Set this before createIconImage or painting, which both show this chart.
     */
    void setBaseChart(BaseChart chart);

    BufferedImage createIconImage();
}
