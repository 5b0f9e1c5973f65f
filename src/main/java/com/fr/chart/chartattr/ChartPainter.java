/*
 * Keeps an ordered list of named chart glyphs or images for a report chart element. It turns the
 * selected entry into pixels, JSON widget config or XML. paint and toFloatImage render the entry
 * at getSelectedIndex: chart glyphs through toImage, plain Images scaled to the target size. JSON
 * comes from EChartPaintUtils.createJSon4ChartPainter, and paintTag embeds it in an HTML tag.
 * writeXML stores each entry as a name plus an image, rasterizing glyphs at the painter's width
 * and height at 96 dpi, so readXML restores entries only as images. Size, ID, sheet index, element
 * name and widget dependencies are transient.
 */
package com.fr.chart.chartattr;

import com.fr.base.Style;
import com.fr.base.chart.BaseChartPainter;
import com.fr.base.chart.ChangeConfigProvider;
import com.fr.chart.ChartWebPara;
import com.fr.chart.base.AttrChangeConfig;
import com.fr.chart.chartglyph.AbstractChartPainter;
import com.fr.chart.chartglyph.ChartGlyph;
import com.fr.general.NameObject;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.CoreGraphHelper;
import com.fr.stable.core.NodeVisitor;
import com.fr.stable.html.Tag;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * Chart的模板控件
 */
public class ChartPainter extends AbstractChartPainter implements BaseChartPainter {
    private static final long serialVersionUID = 7601506246912210545L;
    /**
     * Transient and zero by default. writeXML uses width and height as the raster size, and
     * refreshWithNewPaint copies them from another painter.
     */
    private transient int width = 0;
    private transient int height = 0;
    private transient String ID;

    /**
     * Starts as an empty array, not null, so callers of getWidgetDependenced get an array until a
     * setter passes something else.
     */
    private transient String[] widgetDependenced = new String[0];

    private transient int sheetIndex;
    private transient String ecName;

    /**
     * useChangeModel reports true only when this is set and enabled.
     */
    private AttrChangeConfig changeConfig;


    /**
     * Supplies getFontScale and is handed to each chart glyph before it is rasterized in
     * paintIndexGlyph.
     */
    private ChartWebPara chartWebPara = new ChartWebPara();

    public void setChartWebPara(ChartWebPara chartWebPara) {
        this.chartWebPara = chartWebPara;
    }

    @Override
    public ChangeConfigProvider getChangConfig() {
        return changeConfig;
    }

    public void setChangeConfig(AttrChangeConfig changeConfig) {
        this.changeConfig = changeConfig;
    }

    public double getFontScale() {
        return this.chartWebPara.getFontScale();
    }

    /**
     * 将图表对象添加到图片或图元列表中
     *
     * @param name        图片或图元名称
     * @param glyphOrImag 图片或图元
     */
    @Override
    public void addNamedGlyph(String name, Object glyphOrImag) {
        // Appends to the end, so insertion order defines the index used by getGlyph and
        // getGlyphName; duplicate names are kept.
        this.nameObjectList.add(new NameObject(name, glyphOrImag));
    }

    /**
     * 得到图片或图元的名称
     *
     * @param i 序号
     * @return 图片或图元的名称
     */
    public String getGlyphName(int i) {
        // Expects an index within the list size, and every list element to be a NameObject.
        return ((NameObject) this.nameObjectList.get(i)).getName();
    }

    /**
     * 根据序号得到图片或图元
     *
     * @param i 序号
     * @return 图片或图元
     */
    public Object getGlyph(int i) {
        return ((NameObject) this.nameObjectList.get(i)).getObject();
    }


    public void setWidth(int w) {
        this.width = w;
    }

    public int getWidth() {
        return this.width;
    }

    public void setHeight(int h) {
        this.height = h;
    }

    public int getHeight() {
        return this.height;
    }

    @Override
    public void setID(String ID) {
        this.ID = ID;
    }

    @Override
    public String getID() {
        return this.ID;
    }

    public void setSheetIndex(int index) {
        this.sheetIndex = index;
    }

    public void setECName(String name) {
        this.ecName = name;
    }

    @Override
    public String getECName() {
        return this.ecName;
    }

    public int getSheetIndex() {
        return this.sheetIndex;
    }


    public void setWidgetDependenced(String[] widgetValues) {
        this.widgetDependenced = widgetValues;
    }

    /**
     * 获取依赖的控件
     * @return 返回控件值
     */
    @Override
    public String[] getWidgetDependenced() {
        return this.widgetDependenced;
    }


    /**
     * Unlike paintIndexGlyph, the selected index is used as is, without clamping. The glyph is
     * also neither marked for export nor given chartWebPara before toImage.
     */
    public BufferedImage toFloatImage(int width, int height, int resolution) {
        BufferedImage image = CoreGraphHelper.createBufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
        Graphics2D imageRender2D = image.createGraphics();
        imageRender2D.setPaint(Color.white);

        Object glyphObject = this.getGlyph(this.getSelectedIndex());
        if (glyphObject != null) {
            if (glyphObject instanceof ChartGlyph) {
                ChartGlyph floatChart = (ChartGlyph) glyphObject;
                BufferedImage image2D = floatChart.toImage(width, height, resolution);
                imageRender2D.drawImage(image2D, 0, 0, null);
                image2D = null;
            } else if (glyphObject instanceof Image) {
                Image floatImage = (Image) glyphObject;
                imageRender2D.drawImage(floatImage, 0, 0, width, height, null);
            }

        }

        image.flush();
        // The Graphics is released before the finished image is returned.
        imageRender2D.dispose();
        return image;
    }


    @Override
    public void refreshWithNewPaint(BaseChartPainter newPainter) {
        // Replaces every entry with the objects newPainter returns, in the same order, together
        // with its size.
        this.removeAllNameObject();
        this.setWidth(newPainter.getWidth());
        this.setHeight(newPainter.getHeight());
        for (int i = 0; i < newPainter.getGlyphCount(); i++) {
            this.addNamedGlyph(newPainter.getGlyphName(i), newPainter.getGlyph(i));
        }
    }


    /**
     * 拷贝底层画
     *
     * @param ctx         导出用到的上下文环境
     * @param width       画的宽度
     * @param height      画的高度
     * @param fr          表格样式（对于图表可以忽略）
     * @param resolution  分辨率
     */
    @Override
    public void paint(Graphics ctx, int width, int height, int resolution, Style fr) {
        this.paintIndexGlyph(ctx, width, height, fr, this.getSelectedIndex(), resolution);
    }


    /**
     * A zero width or height draws nothing. With no entries nothing is drawn either.
     */
    private void paintIndexGlyph(Graphics g, int w, int h, Style fr, int index, int resolution) {
        if (w == 0 || h == 0) {
            return;
        }
        Graphics2D clientGraph2D = (Graphics2D) g;
        if (this.getGlyphCount() > 0) {
            // 序号超出范围时取最近的图元
            Object glyphObject = this.getGlyph(Math.min(Math.max(0, index), this.getGlyphCount() - 1));
            if (glyphObject instanceof ChartGlyph) {
                ChartGlyph floatChart = (ChartGlyph) glyphObject;
                // Export mode and web parameters are set on the glyph before toImage, so that
                // render uses them. The export flag stays set on the glyph afterwards.
                floatChart.setExport(true);
                floatChart.setChartWebPara(this.chartWebPara);
                BufferedImage image2D = floatChart.toImage(w, h, resolution);
                clientGraph2D.drawImage(image2D, 0, 0, null);
                image2D = null;
            } else if (glyphObject instanceof Image) {
                Image floatImage = (Image) glyphObject;
                clientGraph2D.drawImage(floatImage, 0, 0, w, h, null);
            }

        }
    }

    @Override
    public JSONObject createJSONConfig(Repository repository, int width, int height) {
        // Passes a null linker, the same as calling the four-argument overload with null.
        return EChartPaintUtils.createJSon4ChartPainter(null, this, repository, width, height);
    }

    public boolean useChangeModel() {
        return changeConfig != null && changeConfig.isEnable();
    }


    /**
     * 创建jsConfig
     *
     * @param linker     联动信息
     * @param repository 数据获取迭代器
     * @param width      图表宽度
     * @param height     图表高度
     * @return JSON构造的控件
     */
    @Override
    public JSONObject createJSONConfig(NodeVisitor linker, com.fr.stable.web.Repository repository, int width, int height) {
        return EChartPaintUtils.createJSon4ChartPainter(linker, this, repository, width, height);
    }


    @Override
    public JSONObject toJSONObject(NodeVisitor linker, com.fr.stable.web.Repository repository, int width, int height) throws JSONException {
        return this.createJSONConfig(linker, repository, width, height);
    }

    @Override
    public void paintTag(Repository repository, int width, int height, Style fr, Tag tag) {
        // The widget JSON is stored as a string attribute on the tag, and the tag is aligned to
        // the top.
        tag.attr("widget", this.createJSONConfig(null, repository, width, height).toString());
        tag.css("vertical-align", "top");
    }


    public Object clone() throws CloneNotSupportedException {
        // Copies nothing beyond what the superclass clone does.
        ChartPainter navi = (ChartPainter) super.clone();
        return navi;
    }


    public void writeXML(XMLPrintWriter writer) {
        // The "CP" element wraps the superclass XML followed by one NameGlyph child per chart
        // glyph or Image. Entries of any other type are not written.
        writer.startTAG("CP");

        super.writeXML(writer);
        if (this.nameObjectList != null && this.getGlyphCount() > 0) {
            for (int i = 0; i < this.nameObjectList.size(); i++) {
                Object glyph = this.getGlyph(i);
                if (this.getGlyph(i) instanceof ChartGlyph) {
                    ChartGlyph FG = (ChartGlyph) glyph;
                    writer.startTAG("NameGlyph");
                    //  Name
                    writer.startTAG("Name").attr("value", this.getGlyphName(i)).end();

                    // Image
                    FG.setExport(true);
                    // Chart glyphs are stored only as rasters at the painter's current width and
                    // height at 96 dpi, after being switched to export mode.
                    Image image = FG.toImage(this.getWidth(), this.getHeight(), 96);
                    GeneralXMLTools.writeImage(writer, image);
                    image = null;

                    writer.end();
                } else if (this.getGlyph(i) instanceof Image) {
                    writer.startTAG("NameGlyph");
                    //  Name
                    writer.startTAG("Name").attr("value", this.getGlyphName(i)).end();
                    GeneralXMLTools.writeImage(writer, (Image) this.getGlyph(i));
                    writer.end();
                }
            }
        }

        writer.end();
    }


    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        // The superclass reads first; a NameGlyph child is then handled by an anonymous reader.
        // That reader collects the "Name" value and the "IM" image, and adds the entry once both
        // are non-null.
        if (reader.isChildNode() && reader.getTagName().equals("NameGlyph")) {
            reader.readXMLObject(new XMLReadable() {
                String glyphName = null;
                Object glyph = null;

                public void readXML(XMLableReader reader) {
                    if (reader.isChildNode()) {
                        String name = reader.getTagName();
                        String tempName = null;
                        if (name.equals("Name") && (tempName = reader.getAttrAsString("value", null)) != null) {
                            this.glyphName = tempName;
                        }

                        if ("IM".equals(name)) {
                            this.glyph = GeneralXMLTools.readImage(reader);
                        }

                        if (this.glyphName != null && this.glyph != null) {
                            ChartPainter.this.addNamedGlyph(this.glyphName, this.glyph);
                        }
                    }
                }
            });
        }
    }


    public boolean equals(Object obj) {
        // Equality is the superclass comparison, restricted to other ChartPainter instances.
        return obj instanceof ChartPainter && super.equals(obj);
    }
}
