package com.fr.chart.chartattr;

import com.fr.base.chart.BasePlot;
import com.fr.base.chart.chartdata.ChartData;
import com.fr.base.chart.chartdata.model.DataProcessor;
import com.fr.base.chart.chartdata.model.NormalDataModel;
import com.fr.chart.base.AttrContents;
import com.fr.chart.base.ChartAxisPosition;
import com.fr.chart.base.ChartTypeValueCollection;
import com.fr.chart.base.ChartUtils;
import com.fr.chart.chartdata.NormalChartData;
import com.fr.chart.chartglyph.ConditionCollection;
import com.fr.chart.chartglyph.DataPoint;
import com.fr.chart.chartglyph.DataSeries;
import com.fr.chart.chartglyph.DataSheetGlyph;
import com.fr.chart.chartglyph.LegendGlyph;
import com.fr.chart.chartglyph.LegendItem;
import com.fr.chart.chartglyph.LineMarkerIcon;
import com.fr.chart.chartglyph.PlotGlyph;
import com.fr.general.ComparatorUtils;
import com.fr.general.Inter;
import com.fr.general.data.MOD_COLUMN_ROW;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.js.NameJavaScriptGroup;
import com.fr.script.Calculator;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;
import java.util.List;

/**
 * The plot of a legacy chart: its axes, legend, data sheet and series attributes, and how it turns
 * chart data into a plot glyph. Each kind of chart is a subclass known by its plot id.
 */
public abstract class Plot implements BasePlot {

    private static final long serialVersionUID = 1L;

    public static final String XML_TAG = "Plot";

    /**
     * The sample data of plots that give none of their own.
     */
    private static final NormalChartData DEFAULT_DATA = new NormalChartData(ChartUtils.CATEGORY_STRING,
            new Object[]{Inter.getLocText("Fine-Engine_Chart_Data_Series") + "1", Inter.getLocText("Fine-Engine_Chart_Data_Series") + "2"},
            new Object[][]{{"30", "50", "40"}, {"20", "35", "45"}});

    private Axis xAxis;
    private Axis yAxis;
    private Axis secondAxis;
    private Legend legend = new Legend();
    private DataSheet dataSheet;
    private ConditionCollection conditionCollection = new ConditionCollection();
    /**
     * New plots show the value as tooltip; readXML can leave this null.
     */
    private AttrContents hotTooltipStyle = new AttrContents("${VALUE}");
    private NameJavaScriptGroup hotHyperLink;
    private DataProcessor dataProcessor = new NormalDataModel();
    /**
     * Only readXML sets this.
     */
    private int autoRefreshPerSecond = 0;
    private boolean seriesDragEnable = false;

    /**
     * The id the chart type of this plot is registered under.
     */
    public abstract String getPlotID();

    public abstract String getPlotName();

    public abstract ChartTypeValueCollection getPlotType();

    public int getDetailType() {
        return 0;
    }

    /**
     * The kind and the variant of the plot, such as {@code DONUT0}.
     */
    public String getPlotDetailType() {
        // A stacked column plot with a percentage y axis gives "COLUMN2".
        return getPlotType().name() + getDetailType();
    }

    public String getPlotSmallIconPath() {
        return "";
    }

    public Axis getxAxis() {
        return xAxis;
    }

    public void setxAxis(Axis xAxis) {
        this.xAxis = xAxis;
    }

    public Axis getyAxis() {
        return yAxis;
    }

    public void setyAxis(Axis yAxis) {
        this.yAxis = yAxis;
    }

    public Axis getSecondAxis() {
        return secondAxis;
    }

    public void setSecondAxis(Axis secondAxis) {
        this.secondAxis = secondAxis;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setLegend(Legend legend) {
        this.legend = legend;
    }

    /**
     * Leaves the plot without a legend.
     */
    protected void resetNullLegendAttr() {
        // Without a legend, createLegendGlyph returns null and writeXML saves legend="false";
        // clearConditionAttrAndRenewLegend gives a new one.
        this.legend = null;
    }

    public DataSheet getDataSheet() {
        return dataSheet;
    }

    public ConditionCollection getConditionCollection() {
        return conditionCollection;
    }

    public void setConditionCollection(ConditionCollection conditionCollection) {
        this.conditionCollection = conditionCollection;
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

    public void setDataProcessor(DataProcessor dataProcessor) {
        this.dataProcessor = dataProcessor;
    }

    /**
     * How the rows of the chart's table data become its data.
     */
    public DataProcessor getDataProcessor4Definition() {
        return dataProcessor;
    }

    public int getAutoRefreshPerSecond() {
        return autoRefreshPerSecond;
    }

    public boolean isSeriesDragEnable() {
        return seriesDragEnable;
    }

    public void setSeriesDragEnable(boolean seriesDragEnable) {
        this.seriesDragEnable = seriesDragEnable;
    }

    public boolean isValidPlot() {
        return true;
    }

    public boolean anyChartAdvancedInteractionUse() {
        return seriesDragEnable;
    }

    public boolean isHaveAxis() {
        return true;
    }

    public boolean isSupportCate() {
        return false;
    }

    public boolean isSupportMoreCate() {
        return false;
    }

    public boolean isSupportCategoryFilter() {
        return true;
    }

    public boolean isSupportLeadLine() {
        return false;
    }

    public boolean isSupportDelimiter() {
        return true;
    }

    public boolean isShowAllDataPointLabel() {
        return false;
    }

    public boolean isSupportPlotBackground() {
        return true;
    }

    public boolean isSupportLegend() {
        return true;
    }

    public boolean isOnlyIntervalBackground() {
        return false;
    }

    public boolean isSupportIntervalBackground() {
        return false;
    }

    public boolean isSupportDataSheet() {
        // True only once a DataSheet element has been read, since nothing else here sets the
        // sheet.
        return dataSheet != null;
    }

    /**
     * The numbers of the interaction panes the plot has no use for.
     */
    public int[] getInteractivePaneArrayThatNotSurpport() {
        // A new empty array on every call.
        return new int[0];
    }

    public ChartData defaultChartData() {
        return DEFAULT_DATA;
    }

    public ChartData defaultSecondMoreCate() {
        return defaultChartData();
    }

    public ChartData defaultThirdMoreCate() {
        return defaultChartData();
    }

    /**
     * One empty category, series and value.
     */
    public ChartData createNullChartData() {
        // One category, one series and one value, all empty strings.
        return new NormalChartData(new Object[]{""}, new Object[]{""}, new Object[][]{{""}});
    }

    /**
     * Whether the other plot is of the same kind, so it need not replace this one.
     */
    public boolean matchPlotType(Plot plot) {
        // The class must be exactly the same: a Pie3DPlot does not match a PiePlot.
        return plot != null && plot.getClass() == getClass();
    }

    /**
     * Whether the other plot is the same variant of the same kind.
     */
    public boolean match4GUI(Plot plot) {
        // A stacked and a side-by-side BarPlot match in type but not here, as their detail types
        // differ.
        return plot != null && plot.getClass() == getClass() && plot.getDetailType() == getDetailType();
    }

    /**
     * Drops the condition attributes when the user switches from the other plot to this one, and
     * gives the plot a legend again.
     */
    public void clearConditionAttrAndRenewLegend(Plot oldPlot) {
        // An existing legend is kept with its settings; only a missing one is replaced by a
        // default.
        conditionCollection.clearConditionAttr();
        if (legend == null) {
            legend = new Legend();
        }
    }

    /**
     * Lays out the chart data as a plain plot glyph.
     */
    public PlotGlyph createPlotGlyph(ChartData chartData) {
        PlotGlyph glyph = new PlotGlyph();
        install4PlotGlyph(glyph, chartData);
        return glyph;
    }

    /**
     * Gives the glyph the plot's settings and one data series per series of the data.
     */
    public void install4PlotGlyph(PlotGlyph glyph, ChartData chartData) {
        glyph.setPlotDetailType(getPlotDetailType());
        // The lower-case kind plus detail, such as "column2".
        glyph.setSmallIconType(getPlotType().name().toLowerCase() + getDetailType());
        glyph.setHotTooltipStyle(hotTooltipStyle);
        glyph.setHotHyperLink(hotHyperLink);
        glyph.setSeriesDragEnable(seriesDragEnable);
        glyph.setConditionCollection(conditionCollection);
        // Category labels go in before the series, and point labels last, once every series is in
        // place.
        int categoryCount = chartData.getCategoryLabelCount();
        for (int i = 0; i < categoryCount; i++) {
            glyph.addCategoryLabel(chartData.getCategoryPresentLabel(i));
        }
        for (int i = 0; i < chartData.getSeriesCount(); i++) {
            // The plot index is always 0 here; subclasses that override addSeriesByIndex can use
            // it.
            addSeriesByIndex(0, i, glyph, chartData);
        }
        createDataPointLabel(glyph);
    }

    /**
     * Adds the series of the index, a point per category; a point without a number is kept as null.
     */
    protected void addSeriesByIndex(int plotIndex, int i, PlotGlyph plotGlyph, ChartData chartData) {
        addSeries(i, plotGlyph, chartData, true);
    }

    /**
     * Adds the series of the index, leaving out the points without a number.
     */
    protected void addSeriesByIndexWithoutNull(int plotIndex, int i, PlotGlyph plotGlyph, ChartData chartData) {
        addSeries(i, plotGlyph, chartData, false);
    }

    private void addSeries(int i, PlotGlyph plotGlyph, ChartData chartData, boolean keepNull) {
        DataSeries series = new DataSeries(i);
        Object seriesLabel = chartData.getSeriesLabel(i);
        // A series without a label gets an empty name.
        series.setSeriesName(seriesLabel == null ? "" : seriesLabel.toString());
        for (int j = 0; j < chartData.getCategoryLabelCount(); j++) {
            Number value = chartData.getValueAt(i, j);
            // Skipping shifts positions: values 5, null, 7 give two points, at positions 0 and 1,
            // with category indexes 0 and 2.
            if (value == null && !keepNull) {
                continue;
            }
            DataPoint point = createDataPoint();
            point.setSeriesIndex(i);
            point.setCategoryIndex(j);
            point.setSeriesName(series.getSeriesName());
            point.setCategoryName(chartData.getCategoryPresentLabel(j));
            // A point without a number keeps no value and is flagged as null instead.
            if (value == null) {
                point.setValueIsNull(true);
            } else {
                point.setValue(value.doubleValue());
            }
            series.addDataPoint(point);
        }
        plotGlyph.addSeries(series);
    }

    protected DataPoint createDataPoint() {
        return new DataPoint();
    }

    /**
     * Works out each point's share of its category and its label.
     */
    protected void createDataPointLabel(PlotGlyph plotGlyph) {
        // Shares use absolute values: 30 and -10 in a category give a sum of 40 and shares 0.75
        // and 0.25.
        for (int j = 0; j < plotGlyph.getCategoryCount(); j++) {
            double sum = 0;
            for (int i = 0; i < plotGlyph.getSeriesSize(); i++) {
                DataPoint point = plotGlyph.getSeries(i).getDataPoint(j);
                if (point != null && !point.isValueIsNull()) {
                    sum += Math.abs(point.getValue());
                }
            }
            for (int i = 0; i < plotGlyph.getSeriesSize(); i++) {
                DataPoint point = plotGlyph.getSeries(i).getDataPoint(j);
                // Null points get no share, and nor does any point of a category that sums to 0.
                if (point != null && !point.isValueIsNull() && sum != 0) {
                    point.setPercentValue(Math.abs(point.getValue()) / sum);
                }
            }
        }
        createDataLabel4EverySeries(plotGlyph);
    }

    /**
     * Labels every point with the text of the plot's default contents attribute, if it has one.
     */
    protected void createDataLabel4EverySeries(PlotGlyph plotGlyph) {
        AttrContents contents = conditionCollection.getDefaultAttr().getExisted(AttrContents.class);
        // Without a default contents attribute no point gets a label.
        if (contents == null) {
            return;
        }
        for (int i = 0; i < plotGlyph.getSeriesSize(); i++) {
            DataSeries series = plotGlyph.getSeries(i);
            for (int j = 0; j < series.getDataPointCount(); j++) {
                DataPoint point = series.getDataPoint(j);
                point.setDataLabel(point.createHotTooltip(contents));
            }
        }
    }

    /**
     * A legend with an item per series of the glyph; null when the plot shows no legend.
     */
    public LegendGlyph createLegendGlyph(PlotGlyph plotGlyph) {
        Legend legend = getLegend();
        // Null when there is no legend, it is hidden or there is no glyph.
        if (legend == null || !legend.isLegendVisible() || plotGlyph == null) {
            return null;
        }
        LegendGlyph legendGlyph = new LegendGlyph(legend.getPosition(), legend.getFRFont());
        Color[] colors = plotGlyph.getSeriesColors();
        for (int i = 0; i < plotGlyph.getSeriesSize(); i++) {
            DataSeries series = plotGlyph.getSeries(i);
            legendGlyph.addItem(new LegendItem(series.getSeriesName(), getLegendMarkerIcon(series, colors)));
        }
        return legendGlyph;
    }

    /**
     * The marker of the series in the legend: a block of its colour.
     */
    protected LineMarkerIcon getLegendMarkerIcon(DataSeries series, Color[] color4DataSeries) {
        // Colours repeat: with four colours, series 5 takes colour 1; an empty array throws
        // ArithmeticException.
        return new LineMarkerIcon(color4DataSeries[series.getSeriesIndex() % color4DataSeries.length], false);
    }

    /**
     * The marker of a line series in the legend.
     */
    protected LineMarkerIcon getLegendMarkerIcon4Line(DataSeries series, Color[] color4DataSeries) {
        return new LineMarkerIcon(color4DataSeries[series.getSeriesIndex() % color4DataSeries.length], true);
    }

    public DataSheetGlyph createDataSheetGlyph(PlotGlyph plotGlyph) {
        // Needs a data sheet (isSupportDataSheet true); otherwise this throws
        // NullPointerException.
        return new DataSheetGlyph(plotGlyph, dataSheet.getFont());
    }

    /**
     * The smallest value of the data; never above 0 unless the axis is logarithmic.
     */
    public double getMinValueFromData(ChartData chartData, boolean isLog, ChartAxisPosition axisPosition) {
        // MAX_VALUE marks that no value was seen yet.
        double min = Double.MAX_VALUE;
        for (int i = 0; i < chartData.getSeriesCount(); i++) {
            for (int j = 0; j < chartData.getCategoryLabelCount(); j++) {
                Number value = chartData.getValueAt(i, j);
                if (value != null) {
                    min = Math.min(min, value.doubleValue());
                }
            }
        }
        // With no values, a log axis gets 1, as it cannot start at 0 or below.
        if (min == Double.MAX_VALUE) {
            return isLog ? 1 : 0;
        }
        // Values 20 to 50 give 0 on a linear axis and 20 on a log one; -5 to 50 gives -5 on
        // either.
        return isLog ? min : Math.min(0, min);
    }

    /**
     * The largest value of the data, or 0 when it has none.
     */
    public double getMaxValueFromData(ChartData chartData, ChartAxisPosition axisPosition) {
        // -MAX_VALUE, not MIN_VALUE, is the lowest double; MIN_VALUE is the smallest positive one.
        double max = -Double.MAX_VALUE;
        for (int i = 0; i < chartData.getSeriesCount(); i++) {
            for (int j = 0; j < chartData.getCategoryLabelCount(); j++) {
                Number value = chartData.getValueAt(i, j);
                if (value != null) {
                    max = Math.max(max, value.doubleValue());
                }
            }
        }
        // Unlike the minimum, this is not clamped at 0: values -5 and -2 give -2.
        return max == -Double.MAX_VALUE ? 0 : max;
    }

    public void dependence(CalculatorProvider calculator, List<String> list) {
        // The axes are visited in x, y, second order, skipping the ones that are null; the next
        // methods do the same.
        for (Axis axis : new Axis[]{xAxis, yAxis, secondAxis}) {
            if (axis != null) {
                axis.dependence(calculator, list);
            }
        }
    }

    public void dealFormula(Calculator calculator) {
        for (Axis axis : new Axis[]{xAxis, yAxis, secondAxis}) {
            if (axis != null) {
                axis.dealFormula(calculator);
            }
        }
    }

    public void buidExecuteSequenceList(List sequence, Calculator calculator) {
        for (Axis axis : new Axis[]{xAxis, yAxis, secondAxis}) {
            if (axis != null) {
                axis.buidExecuteSequenceList(sequence, calculator);
            }
        }
    }

    public void buildGenealogyAndCheckSheetExecuteSequence(Calculator calculator, List genealogyList, List sheetList) {
        for (Axis axis : new Axis[]{xAxis, yAxis, secondAxis}) {
            if (axis != null) {
                axis.buildGenealogyAndCheckSheetExecuteSequence(calculator, genealogyList, sheetList);
            }
        }
    }

    public void modFormulaString(MOD_COLUMN_ROW mcr) {
        for (Axis axis : new Axis[]{xAxis, yAxis, secondAxis}) {
            if (axis != null) {
                axis.modFormulaString(mcr);
            }
        }
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Only child elements are read; the call for the plot element's own attributes does
        // nothing here.
        if (!reader.isChildNode()) {
            return;
        }
        String tagName = reader.getTagName();
        if (XML_TAG.equals(tagName)) {
            // a subclass that wraps its own part in a Plot element
            reader.readXMLObject(this);
        } else if ("PlotAttr".equals(tagName)) {
            autoRefreshPerSecond = reader.getAttrAsInt("autoRefreshPerSecond", 0);
            seriesDragEnable = reader.getAttrAsBoolean("seriesDragEnable", false);
            // legend="false" drops the legend; true or a missing attribute keeps the current one.
            if (!reader.getAttrAsBoolean("legend", true)) {
                legend = null;
            }
        } else if (ConditionCollection.XML_TAG.equals(tagName)) {
            // A fresh collection replaces the current one instead of merging into it.
            conditionCollection = new ConditionCollection();
            reader.readXMLObject(conditionCollection);
        } else if (Legend.XML_TAG.equals(tagName)) {
            legend = new Legend();
            reader.readXMLObject(legend);
        } else if (DataSheet.XML_TAG.equals(tagName)) {
            dataSheet = new DataSheet();
            reader.readXMLObject(dataSheet);
        } else if ("HotTooltip".equals(tagName)) {
            // Nulled first, so a HotTooltip written empty for a null tooltip reads back as null,
            // not the default.
            hotTooltipStyle = null;
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader reader) {
                    if (reader.isChildNode() && "AttrContents".equals(reader.getTagName())) {
                        hotTooltipStyle = new AttrContents();
                        reader.readXMLObject(hotTooltipStyle);
                    }
                }
            });
        } else if ("HotHyperLink".equals(tagName)) {
            hotHyperLink = new NameJavaScriptGroup();
            reader.readXMLObject(hotHyperLink);
        } else if ("xAxis".equals(tagName)) {
            // An axis element with no child reads as null and replaces any axis there was.
            xAxis = readAxis(reader);
        } else if ("yAxis".equals(tagName)) {
            yAxis = readAxis(reader);
        } else if ("secondAxis".equals(tagName)) {
            secondAxis = readAxis(reader);
        }
    }

    private static Axis readAxis(XMLableReader reader) {
        // A one-element array, because the anonymous reader can only write through a final local.
        final Axis[] axis = new Axis[1];
        reader.readXMLObject(new XMLReadable() {
            public void readXML(XMLableReader reader) {
                if (reader.isChildNode()) {
                    // The child must read as an Axis, or the cast throws ClassCastException; with
                    // several children the last wins.
                    axis[0] = (Axis) GeneralXMLTools.readXMLable(reader);
                }
            }
        });
        return axis[0];
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        // The legend flag is needed because a missing Legend element alone leaves readXML's
        // default legend in place.
        writer.startTAG("PlotAttr").attr("autoRefreshPerSecond", autoRefreshPerSecond)
                .attr("seriesDragEnable", seriesDragEnable).attr("legend", legend != null).end();
        if (conditionCollection != null) {
            conditionCollection.writeXML(writer);
        }
        if (legend != null) {
            legend.writeXML(writer);
        }
        if (dataSheet != null) {
            dataSheet.writeXML(writer);
        }
        // Written even when empty, so a null tooltip survives a save and load.
        writer.startTAG("HotTooltip");
        if (hotTooltipStyle != null) {
            hotTooltipStyle.writeXML(writer);
        }
        writer.end();
        // Left out when null, which readXML also leaves null.
        if (hotHyperLink != null) {
            writer.startTAG("HotHyperLink");
            hotHyperLink.writeXML(writer);
            writer.end();
        }
        writeAxis(writer, "xAxis", xAxis);
        writeAxis(writer, "yAxis", yAxis);
        writeAxis(writer, "secondAxis", secondAxis);
    }

    private static void writeAxis(XMLPrintWriter writer, String tag, Axis axis) {
        if (axis != null) {
            writer.startTAG(tag);
            axis.writeXML(writer);
            writer.end();
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Parts are copied, so the clone can be edited without touching the original; null parts
        // stay null.
        Plot clone = (Plot) super.clone();
        clone.xAxis = xAxis == null ? null : (Axis) xAxis.clone();
        clone.yAxis = yAxis == null ? null : (Axis) yAxis.clone();
        clone.secondAxis = secondAxis == null ? null : (Axis) secondAxis.clone();
        clone.legend = legend == null ? null : (Legend) legend.clone();
        clone.dataSheet = dataSheet == null ? null : (DataSheet) dataSheet.clone();
        clone.conditionCollection = conditionCollection == null ? null : (ConditionCollection) conditionCollection.clone();
        clone.hotTooltipStyle = hotTooltipStyle == null ? null : (AttrContents) hotTooltipStyle.clone();
        clone.hotHyperLink = hotHyperLink == null ? null : (NameJavaScriptGroup) hotHyperLink.clone();
        clone.dataProcessor = dataProcessor == null ? null : (DataProcessor) dataProcessor.clone();
        return clone;
    }

    @Override
    public boolean equals(Object obj) {
        // The exact class must match, so a PiePlot never equals a Pie3DPlot and subclasses can
        // cast obj after calling this.
        if (!(obj instanceof Plot) || obj.getClass() != getClass()) {
            return false;
        }
        Plot other = (Plot) obj;
        return ComparatorUtils.equals(other.xAxis, xAxis)
                && ComparatorUtils.equals(other.yAxis, yAxis)
                && ComparatorUtils.equals(other.secondAxis, secondAxis)
                && ComparatorUtils.equals(other.legend, legend)
                && ComparatorUtils.equals(other.dataSheet, dataSheet)
                && ComparatorUtils.equals(other.conditionCollection, conditionCollection)
                && ComparatorUtils.equals(other.hotTooltipStyle, hotTooltipStyle)
                && ComparatorUtils.equals(other.hotHyperLink, hotHyperLink)
                && other.autoRefreshPerSecond == autoRefreshPerSecond
                && other.seriesDragEnable == seriesDragEnable;
    }

    @Override
    public int hashCode() {
        // Equal plots share a class and the fields that choose the id, so they share this hash.
        return getPlotID().hashCode();
    }
}
