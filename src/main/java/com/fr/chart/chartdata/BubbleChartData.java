package com.fr.chart.chartdata;

import com.fr.base.chart.chartdata.ChartData;
import com.fr.general.GeneralUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The data of a bubble chart: per series, the x, y and size of each bubble. As a table its
 * categories are the bubbles' positions and its values their y.
 */
public class BubbleChartData implements ChartData {

    /**
     * Empty by default, so all counts are zero before initsData.
     */
    private Object[] seriesNames = new Object[0];
    private Object[][] xValues = new Object[0][];
    private Object[][] yValues = new Object[0][];
    private Object[][] bubbleSizes = new Object[0][];

    /**
     * Keeps the arrays as given, without copying; all four are indexed by series in the same
     * order.
     */
    public void initsData(Object[] seriesNames, Object[][] xValues, Object[][] yValues, Object[][] bubbleSizes) {
        this.seriesNames = seriesNames;
        this.xValues = xValues;
        this.yValues = yValues;
        this.bubbleSizes = bubbleSizes;
    }

    /**
     * Drops, within each series, a bubble at the same x and y as one before it.
     */
    public void dealRepeatedPoints(List xValueList, List yValueList, List sizeList) {
        // Edits the lists in place; each element of the three lists is one series' list, matched
        // by index.
        for (int i = 0; i < xValueList.size(); i++) {
            List xs = (List) xValueList.get(i);
            List ys = (List) yValueList.get(i);
            // A series with no size list gets a throwaway empty one, so only its x and y are
            // pruned.
            List sizes = i < sizeList.size() ? (List) sizeList.get(i) : new ArrayList();
            // Seen is per series, so the same point in two series is kept in both.
            Set<String> seen = new HashSet<String>();
            for (int j = 0; j < xs.size(); j++) {
                // A missing y counts as null, so the key reads like "3,null".
                Object y = j < ys.size() ? ys.get(j) : null;
                // The key joins x and y with a comma: x=1, y=2 gives "1,2". Values whose text
                // matches, such as the number 1 and the string "1", count as the same point.
                if (!seen.add(xs.get(j) + "," + y)) {
                    xs.remove(j);
                    if (j < ys.size()) {
                        ys.remove(j);
                    }
                    if (j < sizes.size()) {
                        sizes.remove(j);
                    }
                    // Steps back so the element moved into slot j is checked next.
                    j--;
                }
            }
        }
    }

    public Object[] getSeriesNames() {
        return seriesNames;
    }

    public Object[][] getXValues() {
        return xValues;
    }

    public Object[][] getYValues() {
        return yValues;
    }

    public Object[][] getBubbleSizes() {
        return bubbleSizes;
    }

    @Override
    public int getCategoryLabelCount() {
        // The count is the longest series' x list, a null series counting 0; lengths 3 and 5 give
        // 5.
        int count = 0;
        for (Object[] xs : xValues) {
            count = Math.max(count, xs == null ? 0 : xs.length);
        }
        return count;
    }

    @Override
    public Object getCategoryLabel(int index) {
        // Categories are plain positions: the label is the index, shown 1-based, so index 0 shows
        // "1".
        return index;
    }

    @Override
    public String getCategoryPresentLabel(int index) {
        return String.valueOf(index + 1);
    }

    @Override
    public int getSeriesCount() {
        return seriesNames.length;
    }

    @Override
    public Object getSeriesLabel(int index) {
        return seriesNames[index];
    }

    @Override
    public Number getValueAt(int series, int category) {
        // A series or category past the end of the y data, or a null series, gives null rather
        // than an exception.
        if (series >= yValues.length || yValues[series] == null || category >= yValues[series].length) {
            return null;
        }
        return GeneralUtils.objectToNumberReturnNull(yValues[series][category]);
    }

    @Override
    public String toString() {
        return "series=" + Arrays.toString(seriesNames) + ", x=" + Arrays.deepToString(xValues)
                + ", y=" + Arrays.deepToString(yValues) + ", size=" + Arrays.deepToString(bubbleSizes);
    }
}
