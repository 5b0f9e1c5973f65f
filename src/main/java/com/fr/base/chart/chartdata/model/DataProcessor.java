package com.fr.base.chart.chartdata.model;

import com.fr.stable.xml.XMLable;

/**
 * How the rows of a table data turn into chart data.
 */
public interface DataProcessor extends XMLable {
}
