package com.fr.chart.base;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * The opacity of a series, from 0 to 1.
 */
public class AttrAlpha extends DataSeriesCondition {

    private static final long serialVersionUID = 1L;

    /**
     * Starts opaque. The setter takes any float, so the range 0 to 1 holds only if callers keep
     * it.
     */
    private float alpha = 1.0f;

    public AttrAlpha() {
    }

    public AttrAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    @Override
    protected void readAttr(XMLableReader reader) {
        alpha = reader.getAttrAsFloat("alpha", 1.0f);
    }

    @Override
    protected void writeAttr(XMLPrintWriter writer) {
        writer.attr("alpha", alpha);
    }

    /**
     * Floats are compared exactly, so NaN never equals anything, itself included.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof AttrAlpha && ((AttrAlpha) obj).alpha == alpha;
    }
}
