package com.fr.base.chart;

import com.fr.base.Style;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.core.NodeVisitor;
import com.fr.stable.html.Tag;
import com.fr.stable.web.Repository;

import java.awt.Graphics;

/**
 * The charts of a chart collection laid out over their data, by name, as a cell or widget shows
 * them.
 */
public interface BaseChartPainter {

    void addNamedGlyph(String name, Object glyphOrImage);

    /**
     * getGlyphName(i) and getGlyph(i) describe one entry, for i below this count.
     */
    int getGlyphCount();

    String getGlyphName(int index);

    /**
     * Returns Object, matching what addNamedGlyph accepts.
     */
    Object getGlyph(int index);

    int getWidth();

    int getHeight();

    void setID(String id);

    String getID();

    String getECName();

    String[] getWidgetDependenced();

    ChangeConfigProvider getChangConfig();

    /**
     * Takes the size and the glyphs of the other painter.
     */
    void refreshWithNewPaint(BaseChartPainter newPainter);

    void paint(Graphics g, int width, int height, int resolution, Style style);

    JSONObject createJSONConfig(Repository repository, int width, int height);

    JSONObject createJSONConfig(NodeVisitor linker, Repository repository, int width, int height);

    /**
     * Unlike the createJSONConfig overloads, this declares JSONException.
     */
    JSONObject toJSONObject(NodeVisitor linker, Repository repository, int width, int height) throws JSONException;

    void paintTag(Repository repository, int width, int height, Style style, Tag tag);
}
