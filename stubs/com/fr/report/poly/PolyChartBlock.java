// Stand-in for the report engine's chart block of a free-layout sheet (report calculation engine).
package com.fr.report.poly;

import com.fr.base.chart.BaseChartCollection;

/**
 * A block of charts on a free-layout sheet.
 */
public class PolyChartBlock extends AbstractPolyBlock {

    private BaseChartCollection chartCollection;

    public BaseChartCollection getChartCollection() {
        return chartCollection;
    }

    public void setChartCollection(BaseChartCollection chartCollection) {
        this.chartCollection = chartCollection;
    }
}
