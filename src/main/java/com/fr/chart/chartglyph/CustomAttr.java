package com.fr.chart.chartglyph;

import com.fr.chart.base.ChartCustomRendererType;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * The attributes of the series of a combined chart: how they are drawn, besides the usual ones.
 */
public class CustomAttr extends ConditionAttr {

    private static final long serialVersionUID = 1L;

    private ChartCustomRendererType rendererType = ChartCustomRendererType.BAR_RENDERER;

    public CustomAttr() {
    }

    public CustomAttr(ChartCustomRendererType rendererType) {
        this.rendererType = rendererType;
    }

    public ChartCustomRendererType getRenderer() {
        return rendererType;
    }

    public void setRenderer(ChartCustomRendererType rendererType) {
        this.rendererType = rendererType;
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && "CustomAttrType".equals(reader.getTagName())) {
            // A missing renderer attribute reads as BAR_RENDERER; a name that is not a constant
            // makes valueOf throw IllegalArgumentException.
            rendererType = ChartCustomRendererType.valueOf(reader.getAttrAsString("renderer", ChartCustomRendererType.BAR_RENDERER.name()));
        } else {
            super.readXML(reader);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // The renderer element is written after everything the parent writes.
        writer.startTAG("CustomAttrType").attr("renderer", rendererType.name()).end();
    }

    @Override
    public boolean equals(Object obj) {
        // The cast holds only if super.equals rejects every object that is not a CustomAttr;
        // otherwise it throws ClassCastException.
        return super.equals(obj) && ((CustomAttr) obj).rendererType == rendererType;
    }
}
