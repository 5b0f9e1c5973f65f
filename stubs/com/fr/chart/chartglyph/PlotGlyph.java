// Stand-in for the chart glyph rendering engine: a plain glyph that draws and describes the data it was given.
package com.fr.chart.chartglyph;

import com.fr.base.chart.chartdata.model.DataProcessor;
import com.fr.chart.base.AttrContents;
import com.fr.js.NameJavaScriptGroup;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * The plot of a chart laid out over its data: category labels and data series. This plain glyph
 * draws the values as columns, a group per category.
 */
public class PlotGlyph {

    private static final Color[] COLORS = {new Color(0x5B9BD5), new Color(0xED7D31), new Color(0xA5A5A5),
            new Color(0xFFC000), new Color(0x4472C4), new Color(0x70AD47), new Color(0x264478), new Color(0x9E480E)};

    private final List<String> categoryLabels = new ArrayList<String>();
    private final List<DataSeries> series = new ArrayList<DataSeries>();
    private String plotDetailType = "";
    private String smallIconType = "";
    private AttrContents hotTooltipStyle;
    private NameJavaScriptGroup hotHyperLink;
    private boolean seriesDragEnable;
    private ConditionCollection conditionCollection;
    private DataProcessor dataProcessor;

    public void addCategoryLabel(String label) {
        categoryLabels.add(label == null ? "" : label);
    }

    public String getCategoryLabel(int index) {
        return categoryLabels.get(index);
    }

    public int getCategoryCount() {
        return categoryLabels.size();
    }

    public void addSeries(DataSeries dataSeries) {
        series.add(dataSeries);
    }

    public int getSeriesSize() {
        return series.size();
    }

    public DataSeries getSeries(int index) {
        return index >= 0 && index < series.size() ? series.get(index) : null;
    }

    /**
     * The order the series are drawn in: as they come.
     */
    public int[] getDrawSequence() {
        int[] sequence = new int[series.size()];
        for (int i = 0; i < sequence.length; i++) {
            sequence[i] = i;
        }
        return sequence;
    }

    public Color[] getSeriesColors() {
        return COLORS.clone();
    }

    protected Color getSeriesColor(int index) {
        return COLORS[index % COLORS.length];
    }

    public String getPlotDetailType() {
        return plotDetailType;
    }

    public void setPlotDetailType(String plotDetailType) {
        this.plotDetailType = plotDetailType;
    }

    public String getSmallIconType() {
        return smallIconType;
    }

    public void setSmallIconType(String smallIconType) {
        this.smallIconType = smallIconType;
    }

    public AttrContents getHotTooltipStyle() {
        return hotTooltipStyle;
    }

    public void setHotTooltipStyle(AttrContents hotTooltipStyle) {
        this.hotTooltipStyle = hotTooltipStyle;
    }

    public NameJavaScriptGroup getHotHyperLink() {
        return hotHyperLink;
    }

    public void setHotHyperLink(NameJavaScriptGroup hotHyperLink) {
        this.hotHyperLink = hotHyperLink;
    }

    public boolean isSeriesDragEnable() {
        return seriesDragEnable;
    }

    public void setSeriesDragEnable(boolean seriesDragEnable) {
        this.seriesDragEnable = seriesDragEnable;
    }

    public ConditionCollection getConditionCollection() {
        return conditionCollection;
    }

    public void setConditionCollection(ConditionCollection conditionCollection) {
        this.conditionCollection = conditionCollection;
    }

    public DataProcessor getDataProcessor() {
        return dataProcessor;
    }

    public void setDataProcessor(DataProcessor dataProcessor) {
        this.dataProcessor = dataProcessor;
    }

    public boolean is3DPlotGlyph() {
        return false;
    }

    /**
     * Whether the points carry tooltips or hyperlinks for an image map.
     */
    public boolean isNeedDealHotHyperlink() {
        return hotHyperLink != null || hotTooltipStyle != null;
    }

    /**
     * The largest and smallest value of all points, 0 included.
     */
    protected double[] getValueRange() {
        double min = 0;
        double max = 0;
        for (DataSeries dataSeries : series) {
            for (int j = 0; j < dataSeries.getDataPointCount(); j++) {
                DataPoint point = dataSeries.getDataPoint(j);
                if (!point.isValueIsNull()) {
                    min = Math.min(min, point.getValue());
                    max = Math.max(max, point.getValue());
                }
            }
        }
        return new double[]{min, max == min ? min + 1 : max};
    }

    /**
     * Draws the plot into the bounds.
     */
    public void draw(Graphics2D g, Rectangle2D bounds) {
        int categories = Math.max(1, getCategoryCount());
        int seriesCount = Math.max(1, series.size());
        double[] range = getValueRange();
        double labelHeight = 14;
        double plotHeight = bounds.getHeight() - labelHeight;
        double zeroY = bounds.getY() + plotHeight * range[1] / (range[1] - range[0]);
        double groupWidth = bounds.getWidth() / categories;
        double barWidth = groupWidth * 0.8 / seriesCount;
        g.setColor(Color.gray);
        g.drawLine((int) bounds.getX(), (int) zeroY, (int) bounds.getMaxX(), (int) zeroY);
        for (int i = 0; i < series.size(); i++) {
            DataSeries dataSeries = series.get(i);
            g.setColor(getSeriesColor(dataSeries.getSeriesIndex()));
            for (int j = 0; j < dataSeries.getDataPointCount(); j++) {
                DataPoint point = dataSeries.getDataPoint(j);
                if (point.isValueIsNull()) {
                    continue;
                }
                double x = bounds.getX() + point.getCategoryIndex() * groupWidth + groupWidth * 0.1 + i * barWidth;
                double y = bounds.getY() + plotHeight * (range[1] - point.getValue()) / (range[1] - range[0]);
                Rectangle2D bar = new Rectangle2D.Double(x, Math.min(y, zeroY), Math.max(1, barWidth - 1), Math.max(1, Math.abs(zeroY - y)));
                point.setShape(bar);
                g.fill(bar);
            }
        }
        g.setColor(Color.darkGray);
        for (int j = 0; j < getCategoryCount(); j++) {
            g.drawString(getCategoryLabel(j), (float) (bounds.getX() + j * groupWidth + 2), (float) bounds.getMaxY() - 2);
        }
    }

    /**
     * The plot's kind, categories and series with their values, for the web page.
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("plotType", plotDetailType);
        JSONArray categories = new JSONArray();
        for (String label : categoryLabels) {
            categories.put(label);
        }
        json.put("categories", categories);
        JSONArray seriesArray = new JSONArray();
        for (DataSeries dataSeries : series) {
            JSONObject seriesJSON = new JSONObject();
            seriesJSON.put("name", dataSeries.getSeriesName());
            JSONArray data = new JSONArray();
            for (int j = 0; j < dataSeries.getDataPointCount(); j++) {
                DataPoint point = dataSeries.getDataPoint(j);
                JSONObject pointJSON = new JSONObject();
                pointJSON.put("category", point.getCategoryName());
                pointJSON.put("value", point.isValueIsNull() ? null : (Object) point.getValue());
                if (point.getDataLabel() != null) {
                    pointJSON.put("label", point.getDataLabel());
                }
                data.put(pointJSON);
            }
            seriesJSON.put("data", data);
            seriesArray.put(seriesJSON);
        }
        json.put("series", seriesArray);
        return json;
    }
}
