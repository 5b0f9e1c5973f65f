/*
 * Describes a radar chart: it holds one RadarAxis plus fill and interval-colour settings, and
 * turns chart data into a RadarPlotGlyph. createPlotGlyph first applies the shared plot settings
 * and the two radar flags, then builds the axis glyph, giving every category its own minimum and
 * maximum, either from the overall axis range or from that category's values. The same axis object
 * is what callers see as the x axis. It is read from and written to XML inside the Plot element
 * and cloned with the plot. It also receives each formula-related call after the superclass has
 * handled it.
 */
package com.fr.chart.chartattr;

import com.fr.base.chart.chartdata.ChartData;
import com.fr.chart.base.AttrLineStyle;
import com.fr.chart.base.AttrMarkerType;
import com.fr.chart.base.ChartAxisPosition;
import com.fr.chart.base.ChartTypeValueCollection;
import com.fr.chart.base.DataSeriesCondition;
import com.fr.chart.chartdata.NormalChartData;
import com.fr.chart.chartglyph.DataSeries;
import com.fr.chart.chartglyph.LineMarkerIcon;
import com.fr.chart.chartglyph.PlotGlyph;
import com.fr.chart.chartglyph.RadarAxisGlyph;
import com.fr.chart.chartglyph.RadarPlotGlyph;
import com.fr.general.ComparatorUtils;
import com.fr.general.Inter;
import com.fr.general.data.MOD_COLUMN_ROW;
import com.fr.intelli.record.Focus;
import com.fr.intelli.record.Original;
import com.fr.record.analyzer.EnableMetrics;
import com.fr.script.Calculator;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;
import java.util.List;

@EnableMetrics
public class RadarPlot extends Plot {

    private static final long serialVersionUID = 224372350182474023L;
    /**
     * Sample data returned by defaultChartData: seven categories and one series, with VALUE
     * holding one row that has one entry per category.
     */
    private static final String[] CATENAME = new String[]{"1", "2", "3", "4", "5", "6", "7"};
    private static final Object[] SERIESNAME = new Object[]{"NA"};
    private static final Object[][] VALUE = new Object[][]{{"35", "35", "35", "35", "40", "50", "40"}};

    private static final NormalChartData RADARDATA = new NormalChartData(CATENAME, SERIESNAME, VALUE);

    /**
     * The plot's only axis; getxAxis returns it, setxAxis and readXML may replace it, and every
     * XML and formula method skips it when null.
     */
    private RadarAxis radarAxis = new RadarAxis();

    /**
     * Both radar-only settings are copied into the glyph by install4PlotGlyph and stored under the
     * RadarAttr tag, where a null intervalColor is left out and reads back as null.
     */
    private boolean isFilled = false;
    private Color intervalColor = null;

    public RadarPlot() {

    }

    @Override
    protected LineMarkerIcon getLegendMarkerIcon(DataSeries ds, Color[] color4DataSeries) {
        // Legend entries use the line-style marker icon.
        return getLegendMarkerIcon4Line(ds, color4DataSeries);
    }

    /**
     * 返回图形模型
     *
     * @param data 绘图数据对象
     * @return 图形模型
     */
    @Override
    @Focus(id = "com.fr.chart.radar",text = "Fine-Engine_Chart_Type_Radar", source = Original.EMBED)
    public PlotGlyph createPlotGlyph(ChartData data) {
        RadarPlotGlyph plot = new RadarPlotGlyph();
        install4PlotGlyph(plot, data);
        createAxisGlyph(plot, data);
        return plot;
    }

    @Override
    public boolean isOnlyIntervalBackground() {
        return true;
    }

    @Override
    public boolean isSupportCate() {
        return true;
    }

    /**
     * 将coord属性和plotbacke配置到图形模型中
     *
     * @param plot plot图形模型
     * @param data 绘图数据
     */
    public void install4PlotGlyph(RadarPlotGlyph plot, ChartData data) {
        // The superclass setup runs first, then the two radar-only settings held by this plot are
        // added.
        super.install4PlotGlyph(plot, data);
        plot.setFilled(this.isFilled);
        plot.setIntervalColor(this.intervalColor);
    }

    /**
     * 配置轴属性
     */
    private void createAxisGlyph(RadarPlotGlyph plot, ChartData data) {
        // The cast expects RadarAxis.createAxisGlyph to yield a RadarAxisGlyph; the overall min
        // and max stored next come from the left-axis values of the data.
        RadarAxisGlyph axisGlyph = (RadarAxisGlyph) this.radarAxis.createAxisGlyph(data);

        axisGlyph.setAxisType("xAxis");
        axisGlyph.setCategoryCount(data.getCategoryLabelCount());

        axisGlyph.initMinMaxValue(
                getMinValueFromData(data, axisGlyph.isLog(), ChartAxisPosition.AXIS_LEFT),
                getMaxValueFromData(data, ChartAxisPosition.AXIS_LEFT)
        );

        // One minimum and one maximum per category, both sized by the category count; with zero
        // categories they stay empty and no labels are added.
        double[] radarMax = new double[data.getCategoryLabelCount()];
        double[] radarMin = new double[data.getCategoryLabelCount()];
        // When isAllMaxMin is set, every category shares the range just stored by initMinMaxValue;
        // otherwise each category is scanned on its own, which needs NormalChartData.
        if (this.radarAxis.isAllMaxMin()) {
            for (int i = 0; i < data.getCategoryLabelCount(); i++) {
                radarMax[i] = axisGlyph.getMaxValue();
                radarMin[i] = axisGlyph.getMinValue();
            }
        } else {
            for (int i = 0; i < data.getCategoryLabelCount(); i++) {
                // Example: a category whose only value is 35 gets min 0, because the scan starts
                // at 0, and max 35; if min and max both came out as -3, the max ends up as 7, so
                // no category range is empty.
                radarMin[i] = getMinValueFromaCateData(data, i);
                double value = getMaxValueFromCateData(data, i, ChartAxisPosition.AXIS_LEFT);
                //最大值不超过最小值时加10
                radarMax[i] = (value > radarMin[i] ? value : value + 10);
            }
        }

        axisGlyph.setRadarMax(radarMax);
        axisGlyph.setRadarMin(radarMin);

        int count = data.getCategoryLabelCount();
        for (int i = 0; i < count; i++) {
            // A null label becomes an empty string so the label list keeps one entry per category
            // index.
            String label = data.getCategoryPresentLabel(i) == null ? "" : data.getCategoryPresentLabel(i);
            axisGlyph.addCategoryLabel(label);
        }

        plot.setRadarAxisGlyph(axisGlyph);
    }

    /**
     * Highest value in one category column across all series, skipping nulls; the cast throws
     * ClassCastException for other data types. Series 0 seeds the maximum, so when series 0 is
     * null the result cannot fall below 0. When the result equals the minimum of the whole data
     * set, 10 is added; e.g. a column of 5 in data whose lowest value is 5 returns 15.
     */
    public double getMaxValueFromCateData(ChartData data, int column, ChartAxisPosition axisPosition) {
        NormalChartData ncd = (NormalChartData) data;
        double maxValue = 0;
        for (int series = 0; series < ncd.getSeriesCount(); series++) {
            Number value = ncd.getValueAt(series, column);
            if (value == null) {
                continue;
            }
            if (series == 0) {
                maxValue = value.doubleValue();
            } else {
                maxValue = value.doubleValue() > maxValue ? value.doubleValue() : maxValue;
            }
        }
        double value = this.getMinValueFromData(ncd, false, axisPosition);
        return maxValue == value ? maxValue + 10 : maxValue;
    }


    /**
     * Lowest value in one category column across all series, skipping nulls. The scan starts at 0,
     * so the result is never above 0: values 35 and 40 give 0, values -2 and 8 give -2.
     */
    private double getMinValueFromaCateData(ChartData data, int column) {
        NormalChartData ncd = (NormalChartData) data;
        double minValue = 0;
        for (int series = 0; series < ncd.getSeriesCount(); series++) {
            Number value = ncd.getValueAt(series, column);
            if (value == null) {
                continue;
            }
            minValue = value.doubleValue() < minValue ? value.doubleValue() : minValue;
        }
        return minValue;
    }

    public boolean isFilled() {
        return isFilled;
    }

    public void setIsFilled(boolean isFilled) {
        this.isFilled = isFilled;
    }

    public void setIntervalColor(Color color) {
        this.intervalColor = color;
    }

    public Color getIntervalColor() {
        return this.intervalColor;
    }


    /**
     * 判断是否支持系列替换
     */
    @Override
    public boolean match4GUI(Plot plot) {
        // Null never matches; otherwise the other plot must be a radar plot and also pass the
        // superclass check.
        if (plot == null) {
            return false;
        }
        return plot instanceof RadarPlot && super.match4GUI(plot);
    }

    /**
     * 图表属性刷 新的图表类型中没有这个功能
     *
     * @param plot 图表
     * @return 是否同类型
     */
    @Override
    public boolean matchPlotType(Plot plot) {
        // Only the class is compared here, unlike match4GUI, which also consults the superclass.
        return plot instanceof RadarPlot;
    }

    @Override
    public boolean isSupportIntervalBackground() {
        return true;
    }

    @Override
    public void clearConditionAttrAndRenewLegend(Plot oldPlot) {
        super.clearConditionAttrAndRenewLegend(oldPlot);
        // The old line style is removed before AttrLineStyle(5) is added, so the default
        // attributes end with a single line style.
        this.getConditionCollection().getDefaultAttr().remove(AttrLineStyle.class);
        this.getConditionCollection().getDefaultAttr().addDataSeriesCondition(new AttrLineStyle(5));
    }

    @Override
    public int[] getInteractivePaneArrayThatNotSurpport() {
        return new int[]{2};
    }

    @Override
    public ChartData defaultChartData() {
        return RADARDATA;
    }

    @Override
    public void readXML(XMLableReader reader) {
        // The superclass reads first; only child nodes named RadarAttr or RadarAxis are handled
        // here.
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("RadarAttr".equals(tagName)) {
                // Missing attributes fall back to not filled and no interval colour, matching what
                // writeXML leaves out.
                setIsFilled(reader.getAttrAsBoolean("isFilled", false));
                setIntervalColor(reader.getAttrAsColor("intervalColor", null));

                //兼容老模板的 showLine 和 showMarker 属性
                if (!reader.getAttrAsBoolean("showLine", true)) {
                    ChartXMLCompatibleUtils.changeAttrNone(this.getConditionCollection(), true);
                }
                if (!reader.getAttrAsBoolean("showMarker", true)) {
                    ChartXMLCompatibleUtils.changeAttrNone(this.getConditionCollection(), false);
                }

            } else if ("RadarAxis".equals(tagName)) {
                String className = reader.getAttrAsString("class", null);
                // The axis is replaced only when the class attribute ends with .RadarAxis;
                // otherwise the current axis stays.
                if (className != null && className.endsWith(".RadarAxis")) {
                    this.radarAxis = (RadarAxis) reader.readXMLObject(new RadarAxis());
                }
            }
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        // Everything is nested in one Plot element: superclass content, then RadarAttr, then the
        // axis, which readXML later meets as child nodes.
        writer.startTAG("Plot");
        super.writeXML(writer);
        writer.startTAG("RadarAttr").attr("isFilled", this.isFilled);
        if (this.intervalColor != null) {
            // Stored as the packed integer from Color.getRGB.
            writer.attr("intervalColor", this.intervalColor.getRGB());
        }
        writer.end();

        if (this.radarAxis != null) {
            this.radarAxis.writeXML(writer);
        }

        writer.end();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof RadarPlot)) {
            return false;
        }

        if (!super.equals(obj)) {
            return false;
        }

        // Equal only when the superclass fields, the axis, the fill flag and the interval colour
        // all match.
        return ComparatorUtils.equals(((RadarPlot) obj).radarAxis, this.radarAxis)
                && ((RadarPlot) obj).isFilled() == this.isFilled
                && ComparatorUtils.equals(((RadarPlot) obj).getIntervalColor(), this.intervalColor);
    }

    /**
     * 返回子对象的依赖
     *
     * @param ap 计算连
     * @param v  结果
     */
    @Override
    public void dependence(CalculatorProvider ap, List<String> v) {
        // Each formula method follows one pattern: the superclass acts first, then the same
        // arguments go to the axis when it is present.
        super.dependence(ap, v);
        if (this.radarAxis != null) {
            this.radarAxis.dependence(ap, v);
        }
    }

    @Override
    public void dealFormula(Calculator ca) {
        super.dealFormula(ca);
        if (this.radarAxis != null) {
            this.radarAxis.dealFormula(ca);
        }
    }

    @Override
    public void buidExecuteSequenceList(List sequence, Calculator cal) {
        super.buidExecuteSequenceList(sequence, cal);
        if (this.radarAxis != null) {
            this.radarAxis.buidExecuteSequenceList(sequence, cal);
        }
    }

    @Override
    public void buildGenealogyAndCheckSheetExecuteSequence(Calculator cal, List genealogyList, List sheetExecuteSequenceList) {
        super.buildGenealogyAndCheckSheetExecuteSequence(cal, genealogyList, sheetExecuteSequenceList);
        if (this.radarAxis != null) {
            this.radarAxis.buildGenealogyAndCheckSheetExecuteSequence(cal, genealogyList, sheetExecuteSequenceList);
        }
    }

    @Override
    public void modFormulaString(MOD_COLUMN_ROW mcr) {
        super.modFormulaString(mcr);
        if (this.radarAxis != null) {
            this.radarAxis.modFormulaString(mcr);
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        RadarPlot clone = (RadarPlot) super.clone();

        if (this.radarAxis != null) {
            // The copy is given the result of radarAxis.clone() instead of keeping the original's
            // axis reference.
            clone.radarAxis = (RadarAxis) radarAxis.clone();
        }

        return clone;
    }

    @Override
    public Axis getxAxis() {
        // The radar axis serves as the x axis; setyAxis ignores its argument.
        return this.radarAxis;
    }

    @Override
    public String getPlotName() {
        // Markers are assumed shown; only an existing marker-type attribute equal to NullMarker
        // drops the marker prefix.
        boolean addJiemian = true;

        DataSeriesCondition attrMarkerType = (DataSeriesCondition) getConditionCollection().getDefaultAttr().getExisted(AttrMarkerType.class);
        if (attrMarkerType != null) {
            addJiemian = !ComparatorUtils.equals(((AttrMarkerType) attrMarkerType).getMarkerType(), "NullMarker")
                    ? true : false;
        }

        String typeName = Inter.getLocText("Fine-Engine_Chart_Type_Radar");
        if (isFilled()) {
            // Prefixes stack outward: a filled plot with markers yields the marker text, then the
            // fill text, then the radar name.
            typeName = Inter.getLocText("Fine-Engine_Chart_Fill") + typeName;
        }
        if (addJiemian) {
            typeName = Inter.getLocText("Fine-Engine_Date_Marker") + typeName;
        }
        return  typeName;
    }

    @Override
    public void setxAxis(Axis xAxis) {
        // Axes of other types are ignored, so the field keeps its previous axis.
        if (xAxis instanceof RadarAxis) {
            this.radarAxis = (RadarAxis) xAxis;
        }
    }

    @Override
    public void setyAxis(Axis yAxis) {

    }

    @Override
    public String getPlotSmallIconPath() {
        return "com/fr/design/images/toolbar/radar/0";
    }

    @Override
    public ChartTypeValueCollection getPlotType() {
        return ChartTypeValueCollection.RADAR;
    }

    @Override
    public int getDetailType() {
        return 0;
    }

    @Override
    public String getPlotID() {
        return "FineReportRadarChart";
    }
}
