package com.fr.form.ui;

import com.fr.json.JSONObject;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * The space in pixels between a widget's border and its content.
 */
public class PaddingMargin implements XMLable {

    public static final String XML_TAG = "Margin";

    private int top;
    private int left;
    private int bottom;
    private int right;

    public PaddingMargin() {
        this(0, 0, 0, 0);
    }

    public PaddingMargin(int top, int left, int bottom, int right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }

    /**
     * Whether the margin is worth sending: it exists and some side is not zero.
     */
    public static boolean need(PaddingMargin margin) {
        // A null margin, or one with all four sides at zero, is left out of the client config.
        return margin != null && (margin.top != 0 || margin.left != 0 || margin.bottom != 0 || margin.right != 0);
    }

    public int getTop() {
        return top;
    }

    public int getLeft() {
        return left;
    }

    public int getBottom() {
        return bottom;
    }

    public int getRight() {
        return right;
    }

    /**
     * Puts the sides into the widget's client JSON under "margin".
     */
    public void createJSONConfig(JSONObject jo) {
        // The sides go in as one nested object. For example, top 4 and left 8 give
        // {"margin":{"top":4,"left":8,"bottom":0,"right":0}}.
        jo.put("margin", new JSONObject().put("top", top).put("left", left).put("bottom", bottom).put("right", right));
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Only attributes are read. A side whose attribute is absent becomes 0, so a bare Margin
        // element means no margin.
        if (reader.isAttr()) {
            top = reader.getAttrAsInt("top", 0);
            left = reader.getAttrAsInt("left", 0);
            bottom = reader.getAttrAsInt("bottom", 0);
            right = reader.getAttrAsInt("right", 0);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG).attr("top", top).attr("left", left).attr("bottom", bottom).attr("right", right).end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // All fields are ints, so the shallow copy is already independent of the original.
        return super.clone();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PaddingMargin)) {
            return false;
        }
        PaddingMargin m = (PaddingMargin) o;
        return m.top == top && m.left == left && m.bottom == bottom && m.right == right;
    }

    @Override
    public int hashCode() {
        // Sides are combined in field order, so margins equal by equals hash alike. For example,
        // top 1 alone gives 29791 and right 1 alone gives 1.
        return ((top * 31 + left) * 31 + bottom) * 31 + right;
    }
}
