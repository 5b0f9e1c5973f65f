/*
 * Describes a range chart whose data is drawn against a single ValueAxis with a configurable
 * series width. The constructor creates that axis with its own grid and tick settings.
 * createPlotGlyph copies the base settings and the width into a RangePlotGlyph, then attaches an
 * axis glyph whose range spans the data. The axis and the width are stored inside the Plot XML
 * element, copied by clone and compared by equals. For formula work, each call reaches the axis
 * after the superclass has handled its part.
 */
package com.fr.chart.chartattr;

import com.fr.base.chart.chartdata.ChartData;
import com.fr.chart.base.ChartAxisPosition;
import com.fr.chart.base.ChartTypeValueCollection;
import com.fr.chart.chartdata.NormalChartData;
import com.fr.chart.chartglyph.PlotGlyph;
import com.fr.chart.chartglyph.RangeAxisGlyph;
import com.fr.chart.chartglyph.RangePlotGlyph;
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

import java.util.List;

@EnableMetrics
public class RangePlot extends Plot {

    private static final long serialVersionUID = -7011404700170399167L;
    /**
     * Public sample data returned by defaultChartData: one category and four series, labelled with
     * localized minimum, maximum, average and current texts, each holding one value.
     */
    public static final NormalChartData RANGEDATA = new NormalChartData (
            new String[]{
                    Inter.getLocText("Fine-Engine_Chart_Category_Name") + 1
            },
            new String[]{
                    Inter.getLocText("Fine-Engine_Chart_Data_Min"),
                    Inter.getLocText("Fine-Engine_Chart_Data_Max"),
                    Inter.getLocText("Fine-Engine_Chart_Data_Average"),
                    Inter.getLocText("Fine-Engine_Chart_Data_Current")
            },
            new Object[][]{
                    {"6"},
                    {"30"},
                    {"18"},
                    {"24"}
            }
    );
    private ValueAxis valueAxis;//值轴
    /**
     * Width handed to the glyph by install4PlotGlyph; 4.0 unless set or read from XML.
     */
    private double seriesWidth = 4.0;

    public RangePlot() {
        // The axis must exist before the next lines configure it; getValueAxis returns that same
        // object, so the settings land on this plot's axis.
        this.setValueAxis(new ValueAxis());
        this.getValueAxis().setPosition(3);
        ValueAxis vAxis = this.getValueAxis();
        vAxis.setMainGridColor(null);
        vAxis.setMainGridStyle(0);

        vAxis.setTickMarkType(3);
        vAxis.setSecTickMarkType(3);
    }

    /**
     * Accepts null; the XML, clone, equals and formula methods skip a null axis, but
     * createAxisGlyph needs one.
     */
    public void setValueAxis(ValueAxis va) {
        valueAxis = va;
    }

    public ValueAxis getValueAxis() {
        return valueAxis;
    }

    public void setSeriesWidth(double witdh) {
        seriesWidth = witdh;
    }

    public double getSeriesWidth() {
        return seriesWidth;
    }

    @Override
    public boolean isSupportCate() {
        return true;
    }

    @Override
    @Focus(id = "com.fr.chart.range",text = "Fine-Engine_Chart_Type_Range", source = Original.EMBED)
    public PlotGlyph createPlotGlyph(ChartData data) {
        // Base settings and width go on first, then the axis glyph, both on the same new glyph.
        RangePlotGlyph plot = new RangePlotGlyph();

        install4PlotGlyph(plot, data);
        createAxisGlyph(plot, data);

        return plot;

    }

    public void install4PlotGlyph(RangePlotGlyph plot, ChartData data) {
        super.install4PlotGlyph(plot, data);
        plot.setSeriesWidth(seriesWidth);
    }

    public void createAxisGlyph(RangePlotGlyph plot, ChartData data) {
        // The glyph is attached before its range is set; the plot holds the same object, so it
        // sees the range set below. The range runs from the left-axis data minimum, which takes
        // the axis log flag into account, to the data maximum.
        RangeAxisGlyph axisGlyph = valueAxis.createRangeAxisGlyph();
        plot.setRangeAxisGlyph(axisGlyph);
        axisGlyph.setAxisType("xAxis");

        axisGlyph.initMinMaxValue(
                getMinValueFromData(data, valueAxis.isLog(), ChartAxisPosition.AXIS_LEFT),
                getMaxValueFromData(data, ChartAxisPosition.AXIS_LEFT)
        );

    }

    @Override
    public boolean matchPlotType(Plot plot) {
        return plot instanceof RangePlot;
    }

    @Override
    public ChartData defaultChartData() {
        return RANGEDATA;
    }

    @Override
    public String getPlotName() {
        return Inter.getLocText("Fine-Engine_Chart_Type_Range");
    }

    @Override
    public int[] getInteractivePaneArrayThatNotSurpport() {
        return new int[]{2};
    }

    // 从xml文件读取plot的一些设置
    @Override
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        // The superclass has already read its part; only ValueAxis and SeriesWidth child tags are
        // handled here.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("ValueAxis".equals(tagName)) {
                String className = reader.getAttrAsString("class", null);
                // Replaces the axis only when the class attribute ends with .ValueAxis.
                if (className != null && className.endsWith(".ValueAxis")) {
                    valueAxis = (ValueAxis) reader.readXMLObject(new ValueAxis());
                }
            }
            if ("SeriesWidth".equals(tagName)) {
                String value = reader.getAttrAsString("value", null);
                if (value != null) {
                    // A missing value keeps the current width; a non-numeric one makes
                    // Double.valueOf throw NumberFormatException.
                    setSeriesWidth(Double.valueOf(value));
                }
            }
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("Plot");
        super.writeXML(writer);
        // The width is always written, so reading the saved plot restores the same value.
        writer.startTAG("SeriesWidth").attr("value", getSeriesWidth()).end();
        if (valueAxis != null) {
            valueAxis.writeXML(writer);
        }
        writer.end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        RangePlot clone = (RangePlot) super.clone();
        if (this.valueAxis != null) {
            // The copy is given the result of valueAxis.clone() instead of keeping the original's
            // axis reference.
            clone.valueAxis = (ValueAxis) this.valueAxis.clone();
        }

        return clone;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof RangePlot)) {
            return false;
        }

        if (!super.equals(obj)) {
            return false;
        }

        // Widths are compared with ==, so a NaN width never equals itself; the axes must also
        // match.
        return ((RangePlot) obj).getSeriesWidth() == this.seriesWidth
                && ComparatorUtils.equals(((RangePlot)obj).getValueAxis(), this.valueAxis);
    }

    /**
     * 返回子对象的依赖
     *
     * @param ap 计算连
     * @param v  结果
     */
    @Override
    public void dependence(CalculatorProvider ap, List<String> v) {
        // Each formula method follows one pattern: the superclass first, then the axis when
        // present.
        super.dependence(ap, v);
        if (this.valueAxis != null) {
            this.valueAxis.dependence(ap, v);
        }
    }

    @Override
    public void dealFormula(Calculator ca) {
        super.dealFormula(ca);
        if (this.valueAxis != null) {
            this.valueAxis.dealFormula(ca);
        }
    }

    @Override
    public void buidExecuteSequenceList(List sequence, Calculator cal) {
        super.buidExecuteSequenceList(sequence, cal);
        if (this.valueAxis != null) {
            this.valueAxis.buidExecuteSequenceList(sequence, cal);
        }
    }

    @Override
    public void buildGenealogyAndCheckSheetExecuteSequence(Calculator cal, List genealogyList, List sheetExecuteSequenceList) {
        super.buildGenealogyAndCheckSheetExecuteSequence(cal, genealogyList, sheetExecuteSequenceList);
        if (this.valueAxis != null) {
            this.valueAxis.buildGenealogyAndCheckSheetExecuteSequence(cal, genealogyList, sheetExecuteSequenceList);
        }
    }

    @Override
    public void modFormulaString(MOD_COLUMN_ROW mcr) {
        super.modFormulaString(mcr);
        if (this.valueAxis != null) {
            this.valueAxis.modFormulaString(mcr);
        }
    }

    @Override
    public Axis getxAxis() {
        return valueAxis;
    }

    @Override
    public void setxAxis(Axis xAxis) {
        // Axes of other types are ignored and the current axis stays.
        if (xAxis instanceof ValueAxis) {
            this.valueAxis = (ValueAxis) xAxis;
        }
    }

    @Override
    public String getPlotSmallIconPath() {
        return "com/fr/design/images/toolbar/range/0";
    }

    @Override
    public ChartTypeValueCollection getPlotType() {
        return ChartTypeValueCollection.RANGE;
    }

    @Override
    public int getDetailType() {
        return 0;
    }

    @Override
    public String getPlotID() {
        return "FineReportRangeChart";
    }
}
