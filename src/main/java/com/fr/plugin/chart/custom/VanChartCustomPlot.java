package com.fr.plugin.chart.custom;

import com.fr.chart.chartattr.Axis;
import com.fr.chart.chartattr.CategoryAxis;
import com.fr.chart.chartattr.ValueAxis;
import com.fr.plugin.chart.base.VanChartPlot;
import com.fr.plugin.chart.custom.type.CustomStyle;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * The plot of the combined van chart, of one of its templates.
 */
public class VanChartCustomPlot extends VanChartPlot {

    private static final long serialVersionUID = 1L;

    private CustomStyle customStyle = CustomStyle.CUSTOM;

    public VanChartCustomPlot() {
        // Without arguments the template is CUSTOM.
        this(CustomStyle.CUSTOM);
    }

    public VanChartCustomPlot(CustomStyle customStyle) {
        // The plot id is fixed; the name is a localization key that getPlotName looks up.
        super("VanChartCustomPlot", "Fine-Engine_Chart_New_Combine");
        this.customStyle = customStyle;
        // A combined chart starts with a category x axis and a value y axis; getDefaultYAxis
        // answers the latter.
        setxAxis(new CategoryAxis());
        setyAxis(new ValueAxis());
    }

    public CustomStyle getCustomStyle() {
        return customStyle;
    }

    /**
     * The value axis the sub-plots are drawn against unless they name another.
     */
    public Axis getDefaultYAxis() {
        return getyAxis();
    }

    @Override
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode() && "CustomStyle".equals(reader.getTagName())) {
            // A missing attribute gives CUSTOM; a text that names no constant makes valueOf throw
            // IllegalArgumentException.
            customStyle = CustomStyle.valueOf(reader.getAttrAsString("value", CustomStyle.CUSTOM.name()));
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // readXML parses this name back, so renaming a constant makes saved charts unreadable.
        writer.startTAG("CustomStyle").attr("value", customStyle.name()).end();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj) && ((VanChartCustomPlot) obj).customStyle == customStyle;
    }
}
