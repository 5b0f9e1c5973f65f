// Stand-in for the chart glyph rendering engine: a plain glyph that draws and describes the data it was given.
package com.fr.chart.chartglyph;

import com.fr.chart.base.AttrContents;
import com.fr.js.JavaScript;
import com.fr.js.NameJavaScriptGroup;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.stable.html.Tag;
import com.fr.stable.web.Repository;

import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.text.Format;
import java.util.HashMap;
import java.util.Map;

/**
 * One point of a data series: its category, series, value, share and the shape it was drawn as.
 */
public class DataPoint {

    private int seriesIndex;
    private int categoryIndex;
    private String seriesName = "";
    private String categoryName = "";
    private double value;
    private boolean valueIsNull;
    private double percentValue = Double.NaN;
    private String dataLabel;
    private Shape shape;

    public int getSeriesIndex() {
        return seriesIndex;
    }

    public void setSeriesIndex(int seriesIndex) {
        this.seriesIndex = seriesIndex;
    }

    public int getCategoryIndex() {
        return categoryIndex;
    }

    public void setCategoryIndex(int categoryIndex) {
        this.categoryIndex = categoryIndex;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName == null ? "" : categoryName;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public boolean isValueIsNull() {
        return valueIsNull;
    }

    public void setValueIsNull(boolean valueIsNull) {
        this.valueIsNull = valueIsNull;
    }

    public double getPercentValue() {
        return percentValue;
    }

    public void setPercentValue(double percentValue) {
        this.percentValue = percentValue;
    }

    public String getDataLabel() {
        return dataLabel;
    }

    public void setDataLabel(String dataLabel) {
        this.dataLabel = dataLabel;
    }

    public Shape getShape() {
        return shape;
    }

    public void setShape(Shape shape) {
        this.shape = shape;
    }

    /**
     * The text of the contents attribute with the point's tokens filled in.
     */
    public String createHotTooltip(AttrContents contents) {
        String text = contents.getSeriesLabel() == null ? "" : contents.getSeriesLabel();
        Format format = contents.getFormat();
        Format percentFormat = contents.getPercentFormat();
        String valueText = valueIsNull ? "" : format == null ? String.valueOf(value) : format.format(value);
        String percentText = Double.isNaN(percentValue) ? "" : percentFormat == null ? String.valueOf(percentValue) : percentFormat.format(percentValue);
        return text.replace("${CATEGORY}", categoryName).replace("${SERIES}", seriesName)
                .replace("${VALUE}", valueText).replace("${PERCENT}", percentText);
    }

    /**
     * The hyperlinks of the point as the scripts the page runs, with the point's category, series and
     * value as parameters; null when there are none.
     */
    public String createDataPointHotHyperLink(NameJavaScriptGroup group, Repository repository) {
        if (group == null || group.size() == 0) {
            return null;
        }
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("CATEGORY", categoryName);
        parameters.put("SERIES", seriesName);
        parameters.put("VALUE", valueIsNull ? "" : value);
        JSONArray links = new JSONArray();
        for (int i = 0; i < group.size(); i++) {
            JavaScript script = group.getNameHyperlink(i).getJavaScript();
            if (script == null) {
                continue;
            }
            script.addParameterMap(parameters);
            try {
                JSONObject link = script.createJSONObject(repository);
                links.put(link);
            } catch (Exception e) {
                links.put(script.createJS(repository));
            }
        }
        return links.toString();
    }

    /**
     * The area of an image map over the point's shape; null when it was not drawn.
     */
    public Tag getImageMapAreaTag(ChartGlyph chartGlyph) {
        if (shape == null) {
            return null;
        }
        return new Tag("area").attr("shape", "poly").attr("coords", coords(shape));
    }

    static String coords(Shape shape) {
        StringBuilder sb = new StringBuilder();
        double[] point = new double[6];
        for (PathIterator it = shape.getPathIterator(null, 1); !it.isDone(); it.next()) {
            if (it.currentSegment(point) != PathIterator.SEG_CLOSE) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append((int) point[0]).append(',').append((int) point[1]);
            }
        }
        return sb.toString();
    }
}
