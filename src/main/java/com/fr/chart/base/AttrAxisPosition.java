package com.fr.chart.base;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * The axis a series of a combined chart is drawn against.
 */
public class AttrAxisPosition extends DataSeriesCondition {

    private static final long serialVersionUID = 1L;

    private ChartAxisPosition axisPosition = ChartAxisPosition.AXIS_LEFT;

    public AttrAxisPosition() {
    }

    public AttrAxisPosition(ChartAxisPosition axisPosition) {
        this.axisPosition = axisPosition;
    }

    public ChartAxisPosition getAxisPosition() {
        return axisPosition;
    }

    public void setAxisPosition(ChartAxisPosition axisPosition) {
        this.axisPosition = axisPosition;
    }

    @Override
    protected void readAttr(XMLableReader reader) {
        // valueOf throws IllegalArgumentException for a name that is no constant; a missing
        // attribute reads as AXIS_LEFT.
        axisPosition = ChartAxisPosition.valueOf(reader.getAttrAsString("axisPosition", ChartAxisPosition.AXIS_LEFT.name()));
    }

    @Override
    protected void writeAttr(XMLPrintWriter writer) {
        writer.attr("axisPosition", axisPosition.name());
    }

    /**
     * Same class is required, so a bar series and a line series on the same axis are not equal.
     */
    @Override
    public boolean equals(Object obj) {
        return obj != null && obj.getClass() == getClass() && ((AttrAxisPosition) obj).axisPosition == axisPosition;
    }
}
