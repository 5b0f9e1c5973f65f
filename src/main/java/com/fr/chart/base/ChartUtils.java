package com.fr.chart.base;

import com.fr.base.BaseFormula;
import com.fr.base.CoreDecimalFormat;
import com.fr.general.Inter;
import com.fr.script.Calculator;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.text.DecimalFormat;
import java.text.Format;
import java.util.List;

/**
 * Helpers shared by the chart attributes.
 */
public class ChartUtils {

    /**
     * The category names of the sample data.
     */
    public static final Object[] CATEGORY_STRING = {
            Inter.getLocText("Fine-Engine_Chart_Category_Name") + "1",
            Inter.getLocText("Fine-Engine_Chart_Category_Name") + "2",
            Inter.getLocText("Fine-Engine_Chart_Category_Name") + "3"};

    private ChartUtils() {
    }

    /**
     * Adds a formula to the formulas to evaluate and to check against the sheets; other values need
     * neither.
     */
    public static void buildGenealogyAndCheckSheetExecuteSequence(Calculator calculator, Object value, List executeSequence, List checkSequence) {
        // The same formula object goes into both lists; anything that is not a BaseFormula is
        // ignored.
        if (value instanceof BaseFormula) {
            executeSequence.add(value);
            checkSequence.add(value);
        }
    }

    /**
     * Writes a decimal format as its pattern; other formats and null write nothing.
     */
    public static void writeFormat(XMLPrintWriter writer, String name, Format format) {
        if (format instanceof CoreDecimalFormat) {
            writer.attr(name, ((CoreDecimalFormat) format).toPattern());
        }
    }

    public static Format readFormat(XMLableReader reader, String name) {
        String pattern = reader.getAttrAsString(name, null);
        // new DecimalFormat throws IllegalArgumentException on a malformed pattern; an absent
        // attribute gives null.
        return pattern == null ? null : new CoreDecimalFormat(new DecimalFormat(pattern), pattern);
    }
}
