package com.fr.chart.chartattr;

import com.fr.chart.base.ChartTypeValueCollection;
import com.fr.chart.chartglyph.ConditionCollection;
import com.fr.chart.chartglyph.CustomAttr;
import com.fr.general.ComparatorUtils;
import com.fr.general.Inter;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

/**
 * A combined plot: each series drawn as bars, lines or areas, against the left or the right value
 * axis, as its custom attributes say.
 */
public class CustomPlot extends RectanglePlot {

    private static final long serialVersionUID = 1L;

    private ConditionCollection customTypeCondition = new ConditionCollection();

    /**
     * Every combined plot starts with a second value axis at position 4, which series can be set
     * against.
     */
    public CustomPlot() {
        ValueAxis secondAxis = new ValueAxis();
        secondAxis.setPosition(4);
        setSecondAxis(secondAxis);
        // Both collections start with a CustomAttr default, so neither default is null after
        // construction.
        customTypeCondition.setDefaultAttr(new CustomAttr());
        getConditionCollection().setDefaultAttr(new CustomAttr());
    }

    /**
     * The renderer and axis of each series.
     */
    public ConditionCollection getCustomTypeCondition() {
        return customTypeCondition;
    }

    @Override
    public String getPlotID() {
        return "FineReportCustomChart";
    }

    @Override
    public String getPlotName() {
        return Inter.getLocText("Fine-Engine_Chart_New_Combine");
    }

    @Override
    public ChartTypeValueCollection getPlotType() {
        return ChartTypeValueCollection.CUSTOM;
    }

    @Override
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        // Only a ConditionCollection child of the wrapper is read; a wrapper without one keeps the
        // collection made in the constructor.
        if (reader.isChildNode() && "CustomTypeCondition".equals(reader.getTagName())) {
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader reader) {
                    if (reader.isChildNode() && ConditionCollection.XML_TAG.equals(reader.getTagName())) {
                        // The new collection replaces the constructor's one, so its default is
                        // whatever the file holds, not the CustomAttr set there.
                        customTypeCondition = new ConditionCollection();
                        reader.readXMLObject(customTypeCondition);
                    }
                }
            });
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // The wrapper is written on every save, even when the collection still has only its
        // default.
        writer.startTAG("CustomTypeCondition");
        customTypeCondition.writeXML(writer);
        writer.end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        CustomPlot clone = (CustomPlot) super.clone();
        // Copied, so changing the clone's series types leaves the original's alone.
        clone.customTypeCondition = (ConditionCollection) customTypeCondition.clone();
        return clone;
    }

    @Override
    public boolean equals(Object obj) {
        // Plot.equals has already required the same class, so the cast cannot fail.
        return super.equals(obj) && ComparatorUtils.equals(((CustomPlot) obj).customTypeCondition, customTypeCondition);
    }
}
