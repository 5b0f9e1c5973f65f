package com.fr.plugin.chart.custom;

import com.fr.base.chart.chartdata.ChartData;
import com.fr.general.ComparatorUtils;
import com.fr.plugin.chart.custom.type.CustomPlotType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The data of a combined chart: one chart data per sub-plot. As one chart data it has the
 * categories of all sub-plots (each once, in the order the sub-plots and their categories come,
 * sub-plots in the order of {@link CustomPlotType}), and the series of all sub-plots one after
 * another, each valued at the categories of its own sub-plot.
 */
public class CustomChartData implements ChartData {

    private Map<CustomPlotType, ChartData> chartDataMap = new HashMap<CustomPlotType, ChartData>();

    private List<Object> categories;
    private List<ChartData> seriesData;
    /**
     * seriesData and seriesIndex run side by side: entry k holds a sub-plot's data and the number
     * of its series there.
     */
    private List<Integer> seriesIndex;

    public Map<CustomPlotType, ChartData> getChartDataMap() {
        return chartDataMap;
    }

    public void setChartDataMap(Map<CustomPlotType, ChartData> chartDataMap) {
        this.chartDataMap = chartDataMap;
        // Clearing categories makes the next read combine again; only a new map set here resets
        // the combined view.
        this.categories = null;
    }

    private void combine() {
        // Null categories means not yet combined; the three lists are always built together.
        if (categories != null) {
            return;
        }
        categories = new ArrayList<Object>();
        seriesData = new ArrayList<ChartData>();
        seriesIndex = new ArrayList<Integer>();
        for (CustomPlotType type : CustomPlotType.values()) {
            ChartData data = chartDataMap.get(type);
            if (data == null) {
                continue;
            }
            for (int i = 0; i < data.getCategoryLabelCount(); i++) {
                // Example: COLUMN with categories A, B and LINE with B, C give A, B, C; a LINE
                // series at A is then null.
                if (!categories.contains(data.getCategoryLabel(i))) {
                    categories.add(data.getCategoryLabel(i));
                }
            }
            for (int i = 0; i < data.getSeriesCount(); i++) {
                seriesData.add(data);
                seriesIndex.add(i);
            }
        }
    }

    @Override
    public int getCategoryLabelCount() {
        combine();
        return categories.size();
    }

    @Override
    public Object getCategoryLabel(int index) {
        combine();
        return categories.get(index);
    }

    @Override
    public String getCategoryPresentLabel(int index) {
        combine();
        Object label = categories.get(index);
        // A null label stays null instead of becoming "null".
        return label == null ? null : label.toString();
    }

    @Override
    public int getSeriesCount() {
        combine();
        return seriesData.size();
    }

    @Override
    public Object getSeriesLabel(int index) {
        combine();
        return seriesData.get(index).getSeriesLabel(seriesIndex.get(index));
    }

    /**
     * The value of the series at the category in its own sub-plot, or null when its sub-plot
     * lacks the category.
     */
    @Override
    public Number getValueAt(int series, int category) {
        combine();
        ChartData data = seriesData.get(series);
        Object label = categories.get(category);
        // Found by equal label, because the combined index differs from the sub-plot's own index.
        for (int i = 0; i < data.getCategoryLabelCount(); i++) {
            if (ComparatorUtils.equals(data.getCategoryLabel(i), label)) {
                return data.getValueAt(seriesIndex.get(series), i);
            }
        }
        return null;
    }
}
