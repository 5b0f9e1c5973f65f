// Stand-in for the chart glyph rendering engine: a plain glyph that draws and describes the data it was given.
package com.fr.chart.chartglyph;

import com.fr.base.chart.BaseChartGlyph;
import com.fr.base.chart.ChangeConfigProvider;
import com.fr.base.chart.chartdata.TopDefinitionProvider;
import com.fr.chart.ChartWebPara;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.web.Repository;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A chart laid out over its data: title, plot, legend and data sheet, drawn into its bounds or
 * described as JSON for the web page.
 */
public class ChartGlyph implements BaseChartGlyph {

    private TopDefinitionProvider dataDefinition;
    private GeneralInfo generalInfo;
    private boolean jsDraw = true;
    private String wrapperName = "FineChart";
    private String[] requiredJS = new String[0];
    private String chartImagePath = "";
    private TitleGlyph titleGlyph;
    private PlotGlyph plotGlyph;
    private LegendGlyph legendGlyph;
    private DataSheetGlyph dataSheetGlyph;
    private boolean useChangeChart;
    private boolean useDragRefresh;
    private Rectangle2D bounds = new Rectangle2D.Double(0, 0, 400, 300);
    private boolean export;
    private boolean is3DIE6;
    private ChartWebPara chartWebPara = new ChartWebPara();
    private double fontScale = 1;
    private String chartID;

    public TopDefinitionProvider getDataDefinition() {
        return dataDefinition;
    }

    public void setDataDefinition(TopDefinitionProvider dataDefinition) {
        this.dataDefinition = dataDefinition;
    }

    public GeneralInfo getGeneralInfo() {
        return generalInfo;
    }

    public void setGeneralInfo(GeneralInfo generalInfo) {
        this.generalInfo = generalInfo;
    }

    public boolean isJSDraw() {
        return jsDraw;
    }

    public void setJSDraw(boolean jsDraw) {
        this.jsDraw = jsDraw;
    }

    public String getWrapperName() {
        return wrapperName;
    }

    public void setWrapperName(String wrapperName) {
        this.wrapperName = wrapperName;
    }

    public String[] getRequiredJS() {
        return requiredJS;
    }

    public void setRequiredJS(String[] requiredJS) {
        this.requiredJS = requiredJS;
    }

    public String getChartImagePath() {
        return chartImagePath;
    }

    public void setChartImagePath(String chartImagePath) {
        this.chartImagePath = chartImagePath;
    }

    public TitleGlyph getTitleGlyph() {
        return titleGlyph;
    }

    public void setTitleGlyph(TitleGlyph titleGlyph) {
        this.titleGlyph = titleGlyph;
    }

    public PlotGlyph getPlotGlyph() {
        return plotGlyph;
    }

    public void setPlotGlyph(PlotGlyph plotGlyph) {
        this.plotGlyph = plotGlyph;
    }

    public LegendGlyph getLegendGlyph() {
        return legendGlyph;
    }

    public void setLegendGlyph(LegendGlyph legendGlyph) {
        this.legendGlyph = legendGlyph;
    }

    public DataSheetGlyph getDataSheetGlyph() {
        return dataSheetGlyph;
    }

    public void setDataSheetGlyph(DataSheetGlyph dataSheetGlyph) {
        this.dataSheetGlyph = dataSheetGlyph;
    }

    @Override
    public void setUseChangeChart(boolean useChangeChart) {
        this.useChangeChart = useChangeChart;
    }

    public boolean isUseChangeChart() {
        return useChangeChart;
    }

    @Override
    public void setUseDragRefresh(boolean useDragRefresh) {
        this.useDragRefresh = useDragRefresh;
    }

    public boolean isUseDragRefresh() {
        return useDragRefresh;
    }

    @Override
    public void setBounds(Rectangle2D bounds) {
        this.bounds = bounds;
    }

    public Rectangle2D getBounds() {
        return bounds;
    }

    public void setExport(boolean export) {
        this.export = export;
    }

    public boolean isExport() {
        return export;
    }

    public void is3DIE6(boolean is3DIE6) {
        this.is3DIE6 = is3DIE6;
    }

    public void setChartWebPara(ChartWebPara chartWebPara) {
        this.chartWebPara = chartWebPara;
    }

    public void setFontScale(double fontScale) {
        this.fontScale = fontScale;
    }

    public void setChartID(String chartID) {
        this.chartID = chartID;
    }

    public String getChartID() {
        return chartID;
    }

    /**
     * Whether the page may draw the chart on a canvas: only when it is drawn by script.
     */
    public boolean isChartSupportCanvas() {
        return jsDraw;
    }

    @Override
    public BufferedImage toImage(int width, int height, int resolution) {
        BufferedImage image = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        Rectangle2D old = bounds;
        bounds = new Rectangle2D.Double(0, 0, width, height);
        draw(g, resolution);
        bounds = old;
        g.dispose();
        return image;
    }

    /**
     * Draws the background and border, then the title along the top, the legend at the right, the
     * data sheet along the bottom and the plot in the middle.
     */
    @Override
    public void draw(Graphics2D g, int resolution) {
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        Rectangle2D area = bounds;
        g.setColor(generalInfo != null && generalInfo.getBackground() != null ? generalInfo.getBackground() : Color.white);
        g.fill(area);
        if (generalInfo != null && generalInfo.getBorderStyle() > 0 && generalInfo.getBorderColor() != null) {
            g.setColor(generalInfo.getBorderColor());
            g.draw(new Rectangle2D.Double(area.getX(), area.getY(), area.getWidth() - 1, area.getHeight() - 1));
        }
        double top = area.getY() + 4;
        double bottom = area.getMaxY() - 4;
        double right = area.getMaxX() - 4;
        if (titleGlyph != null && titleGlyph.getText().length() > 0) {
            titleGlyph.draw(g, new Rectangle2D.Double(area.getX(), top, area.getWidth(), 20));
            top += 24;
        }
        if (legendGlyph != null) {
            double legendWidth = Math.min(100, area.getWidth() / 4);
            legendGlyph.draw(g, new Rectangle2D.Double(right - legendWidth, top, legendWidth, bottom - top));
            right -= legendWidth + 4;
        }
        if (dataSheetGlyph != null && plotGlyph != null) {
            double sheetHeight = 12 * plotGlyph.getSeriesSize() + 4;
            dataSheetGlyph.draw(g, new Rectangle2D.Double(area.getX() + 8, bottom - sheetHeight, right - area.getX() - 8, sheetHeight));
            bottom -= sheetHeight + 4;
        }
        if (plotGlyph != null) {
            plotGlyph.draw(g, new Rectangle2D.Double(area.getX() + 8, top, Math.max(1, right - area.getX() - 8), Math.max(1, bottom - top)));
        }
    }

    /**
     * The chart as the web page draws it: its id, script wrapper, size and the plot's data.
     */
    public Map toJSONMap(String[] dependence, int width, int height, Repository repository, int sheetIndex, String ecName) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("chartID", chartID);
        map.put("wrapperName", wrapperName);
        map.put("requiredJS", Arrays.asList(requiredJS));
        map.put("jsDraw", jsDraw);
        map.put("width", width);
        map.put("height", height);
        map.put("sheetIndex", sheetIndex);
        map.put("ecName", ecName);
        map.put("dependence", dependence == null ? new ArrayList<String>() : Arrays.asList(dependence));
        map.put("fontScale", fontScale);
        map.put("useChangeChart", useChangeChart);
        map.put("useDragRefresh", useDragRefresh);
        map.put("title", titleGlyph == null ? "" : titleGlyph.getText());
        List<String> legend = new ArrayList<String>();
        if (legendGlyph != null) {
            for (LegendItem item : legendGlyph.getItems()) {
                legend.add(item.getLabel());
            }
        }
        map.put("legend", legend);
        try {
            map.put("plot", plotGlyph == null ? new JSONObject() : plotGlyph.toJSONObject());
        } catch (JSONException e) {
            map.put("plot", new JSONObject());
        }
        return map;
    }

    /**
     * The charts that take turns, each as toJSONMap gives it, with the switching settings.
     */
    public Map toJSONMap4Change(ChangeConfigProvider config, ChartGlyph[] glyphs, String[] dependence, int width, int height,
                                Repository repository, int sheetIndex, String ecName) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("useChangeModel", config != null && config.useChangeModel());
        List<Map> charts = new ArrayList<Map>();
        for (ChartGlyph glyph : glyphs) {
            charts.add(glyph.toJSONMap(dependence, width, height, repository, sheetIndex, ecName));
        }
        map.put("charts", charts);
        return map;
    }
}
