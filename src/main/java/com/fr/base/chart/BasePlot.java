package com.fr.base.chart;

import com.fr.stable.xml.XMLable;

/**
 * The plot of a chart, as the report core sees it.
 */
public interface BasePlot extends XMLable {
}
