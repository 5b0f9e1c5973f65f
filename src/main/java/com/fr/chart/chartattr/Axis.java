package com.fr.chart.chartattr;

import com.fr.chart.base.ChartUtils;
import com.fr.chart.base.TextAttr;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.MOD_COLUMN_ROW;
import com.fr.script.Calculator;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;
import java.text.Format;
import java.util.List;

/**
 * An axis of a plot: where it stands, its labels, grid lines and tick marks. It is written under
 * its class's simple name, with its class in the {@code class} attribute.
 */
public class Axis implements XMLable {

    private static final long serialVersionUID = 1L;

    private int position = 3;
    private TextAttr textAttr = new TextAttr();
    private boolean isPercentage = false;
    private Format format;
    private int mainGridStyle = 0;
    /**
     * Light grey by default, but a saved axis without the attribute reads back null, not this
     * grey.
     */
    private Color mainGridColor = new Color(192, 192, 192);
    private int tickMarkType = 2;
    private int secTickMarkType = 0;
    private boolean isLog = false;
    private boolean isAxisShow = true;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public TextAttr getTextAttr() {
        return textAttr;
    }

    public void setTextAttr(TextAttr textAttr) {
        this.textAttr = textAttr;
    }

    public boolean isPercentage() {
        return isPercentage;
    }

    public void setPercentage(boolean percentage) {
        this.isPercentage = percentage;
    }

    public Format getFormat() {
        return format;
    }

    public void setFormat(Format format) {
        this.format = format;
    }

    public void setMainGridStyle(int mainGridStyle) {
        this.mainGridStyle = mainGridStyle;
    }

    public Color getMainGridColor() {
        return mainGridColor;
    }

    public void setMainGridColor(Color mainGridColor) {
        this.mainGridColor = mainGridColor;
    }

    public void setTickMarkType(int tickMarkType) {
        this.tickMarkType = tickMarkType;
    }

    public void setSecTickMarkType(int secTickMarkType) {
        this.secTickMarkType = secTickMarkType;
    }

    public boolean isLog() {
        return isLog;
    }

    public void setLog(boolean log) {
        this.isLog = log;
    }

    public boolean isAxisShow() {
        return isAxisShow;
    }

    /**
     * The axis holds no formulas of its own; subclasses with formulas add theirs.
     */
    public void dependence(CalculatorProvider calculator, List<String> list) {
    }

    /**
     * Has no formulas; subclasses with formulas override these hooks.
     */
    public void dealFormula(Calculator calculator) {
    }

    public void buidExecuteSequenceList(List sequence, Calculator calculator) {
    }

    public void buildGenealogyAndCheckSheetExecuteSequence(Calculator calculator, List genealogyList, List sheetList) {
    }

    public void modFormulaString(MOD_COLUMN_ROW mcr) {
    }

    public String getXMLTag() {
        return getClass().getSimpleName();
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Skips the axis element itself; only its children carry settings.
        if (!reader.isChildNode()) {
            return;
        }
        String tagName = reader.getTagName();
        if ("AxisAttr".equals(tagName)) {
            position = reader.getAttrAsInt("position", 3);
            isPercentage = reader.getAttrAsBoolean("isPercentage", false);
            format = ChartUtils.readFormat(reader, "format");
            mainGridStyle = reader.getAttrAsInt("mainGridStyle", 0);
            String color = reader.getAttrAsString("mainGridColor", null);
            // A missing colour becomes null, which the writer then omits, so the round trip keeps
            // the absence.
            mainGridColor = color == null ? null : new Color(Integer.parseInt(color), true);
            tickMarkType = reader.getAttrAsInt("tickMarkType", 2);
            secTickMarkType = reader.getAttrAsInt("secTickMarkType", 0);
            isLog = reader.getAttrAsBoolean("isLog", false);
            isAxisShow = reader.getAttrAsBoolean("isAxisShow", true);
        } else if (TextAttr.XML_TAG.equals(tagName)) {
            // A new TextAttr each time, so nothing read earlier carries over. Without this child,
            // the default TextAttr stays.
            textAttr = new TextAttr();
            reader.readXMLObject(textAttr);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        // The tag is the runtime subclass's simple name, and the class attribute carries its full
        // name.
        writer.startTAG(getXMLTag()).attr("class", getClass().getName());
        writer.startTAG("AxisAttr").attr("position", position).attr("isPercentage", isPercentage);
        ChartUtils.writeFormat(writer, "format", format);
        writer.attr("mainGridStyle", mainGridStyle);
        if (mainGridColor != null) {
            writer.attr("mainGridColor", mainGridColor.getRGB());
        }
        writer.attr("tickMarkType", tickMarkType).attr("secTickMarkType", secTickMarkType)
                .attr("isLog", isLog).attr("isAxisShow", isAxisShow).end();
        // A null text attribute (possible through the setter) writes no TextAttr child.
        if (textAttr != null) {
            textAttr.writeXML(writer);
        }
        // Subclass content goes after AxisAttr and TextAttr, still inside the axis element.
        writeAxisXML(writer);
        writer.end();
    }

    /**
     * Writes what a subclass adds, inside the axis element.
     */
    protected void writeAxisXML(XMLPrintWriter writer) {
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Only textAttr is copied. Format and colour objects are shared with the original.
        Axis clone = (Axis) super.clone();
        if (textAttr != null) {
            clone.textAttr = (TextAttr) textAttr.clone();
        }
        return clone;
    }

    @Override
    public boolean equals(Object obj) {
        // Requires the exact same class, so axes of different subclasses are never equal.
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        Axis other = (Axis) obj;
        return other.position == position && other.isPercentage == isPercentage
                && ComparatorUtils.equals(other.format, format) && other.mainGridStyle == mainGridStyle
                && ComparatorUtils.equals(other.mainGridColor, mainGridColor)
                && other.tickMarkType == tickMarkType && other.secTickMarkType == secTickMarkType
                && other.isLog == isLog && other.isAxisShow == isAxisShow
                && ComparatorUtils.equals(other.textAttr, textAttr);
    }

    /**
     * Position is compared in equals, so equal axes share a hash.
     */
    @Override
    public int hashCode() {
        return position;
    }
}
