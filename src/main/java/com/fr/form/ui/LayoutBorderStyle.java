package com.fr.form.ui;

import com.fr.base.BaseXMLUtils;
import com.fr.general.Background;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONObject;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;

/**
 * The frame of a widget in a form: its kind ({@link #TITLE} shows a title bar above the content),
 * border line, colour, corner radius, opacity, title and background.
 */
public class LayoutBorderStyle implements XMLable {

    public static final String XML_TAG = "Border";

    /**
     * Plain frame.
     */
    public static final int STANDARD = 0;

    /**
     * Frame with a title bar.
     */
    public static final int TITLE = 1;

    /**
     * The field defaults match the defaults readXML uses for missing attributes.
     */
    private int type = STANDARD;
    private int border = 0;
    private Color color = Color.BLACK;
    private int borderRadius = 0;
    private float alpha = 1.0f;
    private WidgetTitle title;
    private Background background;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getBorder() {
        return border;
    }

    public void setBorder(int border) {
        this.border = border;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public int getBorderRadius() {
        return borderRadius;
    }

    public void setBorderRadius(int borderRadius) {
        this.borderRadius = borderRadius;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    /**
     * The title, made empty on first use.
     */
    public WidgetTitle getTitle() {
        if (title == null) {
            title = new WidgetTitle();
        }
        return title;
    }

    public void setTitle(WidgetTitle title) {
        this.title = title;
    }

    public Background getBackground() {
        return background;
    }

    public void setBackground(Background background) {
        this.background = background;
    }

    /**
     * Puts the frame into the widget's client JSON under "borderStyle", and the title under
     * "title" for a frame with a title bar.
     */
    public void createJSONConfig(Repository repo, JSONObject jo) {
        // The colour is sent as six hex digits with the alpha byte masked off. For example,
        // 0xFF3366CC gives "#3366cc", and pure blue is padded to "#0000ff". Opacity goes
        // separately under "alpha", widened to double for the JSON.
        JSONObject style = new JSONObject().put("type", type).put("border", border).put("color", String.format("#%06x", color.getRGB() & 0xFFFFFF))
                .put("borderRadius", borderRadius).put("alpha", (double) alpha);
        jo.put("borderStyle", style);
        if (type == TITLE) {
            // getTitle supplies an empty title when none is set, so a title frame always sends
            // one.
            jo.put("title", getTitle().createJSONConfig());
        }
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            type = reader.getAttrAsInt("type", STANDARD);
            border = reader.getAttrAsInt("border", 0);
            // The colour is rebuilt with its alpha channel, because writeXML stores getRGB with
            // the alpha byte. The default is opaque black.
            color = new Color(reader.getAttrAsInt("color", Color.BLACK.getRGB()), true);
            borderRadius = reader.getAttrAsInt("borderRadius", 0);
            alpha = reader.getAttrAsFloat("alpha", 1.0f);
        } else if (WidgetTitle.XML_TAG.equals(reader.getTagName())) {
            title = new WidgetTitle();
            reader.readXMLObject(title);
        } else if ("Background".equals(reader.getTagName())) {
            background = BaseXMLUtils.readBackground(reader);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG).attr("type", type).attr("border", border).attr("color", color.getRGB())
                .attr("borderRadius", borderRadius).attr("alpha", alpha);
        // The title is written only when set, or when getTitle has already created one.
        if (title != null) {
            title.writeXML(writer);
        }
        if (background != null) {
            BaseXMLUtils.writeBackground(writer, background);
        }
        writer.end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The title and background are copied deeply. Color is immutable and is shared.
        LayoutBorderStyle clone = (LayoutBorderStyle) super.clone();
        if (title != null) {
            clone.title = (WidgetTitle) title.clone();
        }
        if (background != null) {
            clone.background = (Background) background.clone();
        }
        return clone;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LayoutBorderStyle)) {
            return false;
        }
        LayoutBorderStyle s = (LayoutBorderStyle) o;
        // Alpha is compared exactly with ==, so opacities must match to the bit.
        return s.type == type && s.border == border && s.color.equals(color) && s.borderRadius == borderRadius
                && s.alpha == alpha && ComparatorUtils.equals(s.title, title) && ComparatorUtils.equals(s.background, background);
    }

    @Override
    public int hashCode() {
        // Only type and border are hashed; equal styles share both, so the hash stays consistent
        // with equals. For example, type 1 with border 2 hashes to 33.
        return type * 31 + border;
    }
}
