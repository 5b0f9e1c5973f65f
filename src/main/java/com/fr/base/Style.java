package com.fr.base;

import com.fr.general.Background;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRFont;
import com.fr.json.JSONObject;
import com.fr.stable.web.Repository;

import java.awt.Dimension;
import java.io.Serializable;
import java.text.Format;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.swing.SwingConstants;

/**
 * The look of a cell. Styles are immutable: each derive method returns a changed copy.
 */
public class Style implements Cloneable, Serializable {

    /**
     * The baseline toJSONObject compares with: changing a field's initial value changes which
     * values the page JSON leaves out.
     */
    public static final Style DEFAULT_STYLE = new Style();

    /**
     * 0 is SwingConstants.CENTER, so the default style centres text.
     */
    private int horizontalAlignment = 0;
    private int imageLayout = 1;
    private Format format;
    private FRFont frFont;
    private int borderLeft;
    private int borderRight;
    private Background background;

    protected Style() {
    }

    /**
     * A copy with the horizontal alignment (the javax.swing.SwingConstants values).
     */
    public Style deriveHorizontalAlignment(int horizontalAlignment) {
        // Styles may be shared between cells, so changes always go through a copy; the copy is
        // shallow and shares the format, font and background objects.
        Style style = copy();
        style.horizontalAlignment = horizontalAlignment;
        return style;
    }

    /**
     * A copy with the image layout: 0 tiled, 1 centred, 2 stretched, 3 default.
     */
    public Style deriveImageLayout(int imageLayout) {
        Style style = copy();
        style.imageLayout = imageLayout;
        return style;
    }

    /**
     * The format that values of the cell are shown in, or null for their plain text.
     */
    public Format getFormat() {
        return format;
    }

    /**
     * A copy with the display format (null for plain text).
     */
    public Style deriveFormat(Format format) {
        Style style = copy();
        style.format = format;
        return style;
    }

    /**
     * Returns a value as shown in the given format: its plain text when there is no format or the
     * format does not take it.
     */
    public static String valueToText(Object value, Format format) {
        if (value == null) {
            return "";
        }
        if (format != null) {
            try {
                return format.format(value);
            } catch (IllegalArgumentException e) {
                return value.toString();
            }
        }
        return value.toString();
    }

    private Style copy() {
        try {
            return (Style) super.clone();
        } catch (CloneNotSupportedException e) {
            // Not reached while Style implements Cloneable.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Style && ((Style) o).horizontalAlignment == horizontalAlignment
                && ((Style) o).imageLayout == imageLayout
                && ComparatorUtils.equals(((Style) o).format, format)
                && ComparatorUtils.equals(((Style) o).frFont, frFont);
    }

    @Override
    public int hashCode() {
        // Built from the same fields equals compares, so equal styles hash alike.
        int hash = horizontalAlignment * 31 + imageLayout;
        hash = hash * 31 + (format == null ? 0 : format.hashCode());
        return hash * 31 + (frFont == null ? 0 : frFont.hashCode());
    }

    /**
     * Returns the style as the page's JSON: only what differs from the default style, so the
     * default style gives an empty object. The horizontal alignment goes under "align" (the
     * javax.swing.SwingConstants value), the image layout under "imageLayout".
     */
    public JSONObject toJSONObject(Repository repository, Dimension cellDimension) {
        JSONObject json = JSONObject.create();
        // Alignment 2 (LEFT) gives {"align":2}; the default 0 puts nothing.
        if (horizontalAlignment != DEFAULT_STYLE.horizontalAlignment) {
            json.put("align", horizontalAlignment);
        }
        if (imageLayout != DEFAULT_STYLE.imageLayout) {
            json.put("imageLayout", imageLayout);
        }
        return json;
    }

    /**
     * The font of the cell's text; the default font unless one was set.
     */
    public FRFont getFRFont() {
        // Never null for callers, but equals compares the field, so a style without its own font
        // differs from one set to the default font.
        return frFont == null ? FRFont.getInstance() : frFont;
    }

    /**
     * A copy with the font.
     */
    public Style deriveFRFont(FRFont frFont) {
        Style style = copy();
        style.frFont = frFont;
        return style;
    }

    /**
     * The line style of the left border: its width in pixels, 0 for none.
     */
    public int getBorderLeft() {
        return borderLeft;
    }

    /**
     * The line style of the right border: its width in pixels, 0 for none.
     */
    public int getBorderRight() {
        return borderRight;
    }

    /**
     * The cell's background, or null for none.
     */
    public Background getBackground() {
        return background;
    }

    /**
     * The style sheet classes of the value's content; the page gets the content's style inline,
     * so there are none.
     */
    public String getContentClsCss(Object value) {
        return "";
    }

    /**
     * The content's inline style: its horizontal alignment as "text-align".
     */
    public Map<String, String> getContentStyleCssMap() {
        Map<String, String> map = new LinkedHashMap<String, String>();
        // LEFT is 2, RIGHT 4, CENTER 0; any other value, such as LEADING, gives no text-align.
        if (horizontalAlignment == SwingConstants.LEFT) {
            map.put("text-align", "left");
        } else if (horizontalAlignment == SwingConstants.RIGHT) {
            map.put("text-align", "right");
        } else if (horizontalAlignment == SwingConstants.CENTER) {
            map.put("text-align", "center");
        }
        return map;
    }

    /**
     * The style sheet classes of the borders; the page gets the borders inline, so there are
     * none.
     */
    public String getBorderClsCss() {
        return "";
    }

    /**
     * The borders' inline style: a solid black line of its width for each side that has one.
     */
    public Map<String, String> getBorderStyleCssMap() {
        Map<String, String> map = new LinkedHashMap<String, String>();
        // A width of 2 gives "2px solid #000000"; a zero or negative width gives no entry.
        if (borderLeft > 0) {
            map.put("border-left", borderLeft + "px solid #000000");
        }
        if (borderRight > 0) {
            map.put("border-right", borderRight + "px solid #000000");
        }
        return map;
    }
}
