package com.fr.chart.chartattr;

import com.fr.base.BaseFormula;
import com.fr.base.Utils;
import com.fr.chart.base.ChartUtils;
import com.fr.chart.base.TextAttr;
import com.fr.chart.chartglyph.GeneralInfo;
import com.fr.chart.chartglyph.TitleGlyph;
import com.fr.general.ComparatorUtils;
import com.fr.general.GeneralUtils;
import com.fr.general.Inter;
import com.fr.general.data.MOD_COLUMN_ROW;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.script.Calculator;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.util.Arrays;
import java.util.List;

/**
 * The title of a chart: a text or a formula, its font, and whether it shows.
 */
public class Title extends GeneralInfo {

    private static final long serialVersionUID = 1L;

    public static final String XML_TAG = "Title";

    /**
     * The default text is a plain string, not a formula, so getText returns it as it is.
     */
    private Object textObject = Inter.getLocText("Fine-Engine_Chart_Title");
    private TextAttr textAttr = new TextAttr();
    private boolean titleVisible = true;

    public Title() {
    }

    public Title(Object textObject) {
        this.textObject = textObject;
    }

    public Object getTextObject() {
        return textObject;
    }

    public void setTextObject(Object textObject) {
        this.textObject = textObject;
    }

    public TextAttr getTextAttr() {
        return textAttr;
    }

    public void setTextAttr(TextAttr textAttr) {
        this.textAttr = textAttr;
    }

    public boolean isTitleVisible() {
        return titleVisible;
    }

    public void setTitleVisible(boolean titleVisible) {
        this.titleVisible = titleVisible;
    }

    /**
     * The text shown: a formula's result once it is evaluated, else its text.
     */
    public String getText() {
        if (textObject instanceof BaseFormula) {
            BaseFormula formula = (BaseFormula) textObject;
            // A formula that is not yet evaluated shows its content instead of a null result.
            return GeneralUtils.objectToString(formula.getResult() != null ? formula.getResult() : formula.getContent());
        }
        return GeneralUtils.objectToString(textObject);
    }

    public TitleGlyph createGlyph() {
        // A hidden title still gets a glyph, only with empty text.
        return new TitleGlyph(titleVisible ? getText() : "", textAttr, this);
    }

    public void dependence(CalculatorProvider calculator, List<String> list) {
        // Only a formula title adds dependencies; plain text adds none.
        if (textObject instanceof BaseFormula) {
            list.addAll(Arrays.asList(((BaseFormula) textObject).dependence(calculator)));
        }
    }

    public void dealFormula(Calculator calculator) {
        // Plain text needs no evaluation; only a formula's value is computed here.
        if (textObject instanceof BaseFormula) {
            Utils.dealFormulaValue((BaseFormula) textObject, calculator);
        }
    }

    public void buidExecuteSequenceList(List sequence, Calculator calculator) {
        GeneralUtils.dealBuidExecuteSequence(textObject, sequence, calculator);
    }

    public void buildGenealogyAndCheckSheetExecuteSequence(Calculator calculator, List genealogyList, List sheetList) {
        ChartUtils.buildGenealogyAndCheckSheetExecuteSequence(calculator, textObject, genealogyList, sheetList);
    }

    public void modFormulaString(MOD_COLUMN_ROW mcr) {
        mcr.mod_object(textObject);
    }

    @Override
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isAttr()) {
            // A missing visible attribute reads as true, the same as the field's default.
            titleVisible = reader.getAttrAsBoolean("visible", true);
        } else if ("O".equals(reader.getTagName())) {
            textObject = GeneralXMLTools.readObject(reader);
        } else if ("TitleText".equals(reader.getTagName())) {
            // Cleared first, so an empty TitleText leaves no text rather than the default title.
            textObject = null;
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader reader) {
                    if (reader.isChildNode() && "O".equals(reader.getTagName())) {
                        textObject = GeneralXMLTools.readObject(reader);
                    }
                }
            });
        } else if (TextAttr.XML_TAG.equals(reader.getTagName())) {
            // A fresh TextAttr, so no values from the previous one survive the read.
            textAttr = new TextAttr();
            reader.readXMLObject(textAttr);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        // visible goes on the opening tag, before super writes any child, because readXML takes it
        // from the attributes.
        writer.startTAG(XML_TAG).attr("visible", titleVisible);
        super.writeXML(writer);
        writer.startTAG("TitleText");
        GeneralXMLTools.writeObject(writer, textObject);
        writer.end();
        // With no TextAttr element written, a title read back keeps a new default TextAttr rather
        // than null.
        if (textAttr != null) {
            textAttr.writeXML(writer);
        }
        writer.end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        Title clone = (Title) super.clone();
        // A formula carries its result (see getText), so each clone gets its own copy; any other
        // text object is shared.
        if (textObject instanceof BaseFormula) {
            clone.textObject = ((BaseFormula) textObject).clone();
        }
        if (textAttr != null) {
            clone.textAttr = (TextAttr) textAttr.clone();
        }
        return clone;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Title && super.equals(obj)
                && ComparatorUtils.equals(((Title) obj).textObject, textObject)
                && ComparatorUtils.equals(((Title) obj).textAttr, textAttr)
                && ((Title) obj).titleVisible == titleVisible;
    }
}
