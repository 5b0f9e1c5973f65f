/*
 * Renders a preview of its chart as a fixed-size icon, either onto a caller's Graphics in
 * paintIcon or into a new image in createIconImage. Both paths fill a white background and then
 * draw a glyph that createGlyph builds from the chart's default data, sized to the icon bounds.
 * The chart can be replaced through setBaseChart. readXML and writeXML have empty bodies, so the
 * chart is not written to or read from XML here.
 */
package com.fr.chart.chartattr;

import com.fr.base.ScreenResolution;
import com.fr.base.chart.BaseChart;
import com.fr.base.chart.BaseChartGlyph;
import com.fr.base.chart.BaseChartIcon;
import com.fr.base.chart.chartdata.ChartData;
import com.fr.stable.CoreGraphHelper;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Transparency;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

public class ChartIcon implements BaseChartIcon, XMLable {

    private static final int WIDTH = 400;
    /**
     * Integer arithmetic gives 400 * 9 / 16 = 225, a 16:9 icon of 400 by 225.
     */
    private static final int HEIGHT = 400 * 9 / 16;
    private BaseChart chart;


    public ChartIcon(BaseChart chart) {
        this.chart = chart;
    }

    /**
     * 修改 BaseChart.由于有些时候需要修改参数的值, 这个值牵动到所有的Component属性,
     * 如果重新加入进来不好处理,直接把BaseChart拿出来修改就好了
     *
     * @param chart 图表模型
     */
    @Override
    public void setBaseChart(BaseChart chart) {
        this.chart = chart;
    }


    /**
     * 画出图标
     *
     * @param c 画出图标用到的组件
     * @param g 画笔
     * @param x 图标的位置
     * @param y 图标的位置
     */
    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        Graphics2D gc = (Graphics2D) g;
        Paint oldPaint = gc.getPaint();
        // Translating lets the glyph draw from 0,0 while landing at x,y. The reverse translate and
        // paint restore below leave the caller's Graphics as it was.
        g.translate(x, y);

        gc.setPaint(Color.white);
        gc.fillRect(0, 0, getIconWidth(), getIconHeight());

        BaseChartGlyph chartGlyph = createGlyph();
        chartGlyph.draw(gc, ScreenResolution.getScreenResolution());

        g.translate(-x, -y);
        gc.setPaint(oldPaint);
    }


    protected BaseChartGlyph createGlyph() {
        // A new glyph is built from the chart's default data on every paint or image request, so a
        // null chart cannot be drawn.
        ChartData chartData = chart.defaultChartData();
        BaseChartGlyph chartGlyph = this.chart.createGlyph(chartData);
        chartGlyph.setBounds(new Rectangle2D.Double(0, 0, getIconWidth(), getIconHeight()));

        return chartGlyph;
    }

    /**
     * 返回图标宽
     *
     * @return int 宽
     */
    @Override
    public int getIconWidth() {
        return WIDTH;
    }


    /**
     * 返回图标高
     *
     * @return int 高
     */
    @Override
    public int getIconHeight() {
        return HEIGHT;
    }

    /**
     * 获取chart对象
     * @return BaseChart
     */
    public BaseChart getChart(){
        return chart;
    }

    /**
     * 创建图标图片
     * @return BufferedImage
     */
    @Override
    public BufferedImage createIconImage() {
        BufferedImage image = CoreGraphHelper.createBufferedImage(getIconWidth(), getIconHeight(), Transparency.BITMASK);
        Graphics2D imageGraphics = image.createGraphics();

        Composite oldComposite = imageGraphics.getComposite();
        imageGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, 1f));
        imageGraphics.setPaint(Color.WHITE);
        imageGraphics.fillRect(0, 0, getIconWidth(), getIconHeight());
        // The previous composite is restored before the glyph is drawn, so only the white fill
        // uses SRC_ATOP.
        imageGraphics.setComposite(oldComposite);

        BaseChartGlyph chartGlyph = createGlyph();
        chartGlyph.draw(imageGraphics, ScreenResolution.getScreenResolution());

        return image;
    }

    @Override
    public void readXML(XMLableReader reader) {
    }


    @Override
    public void writeXML(XMLPrintWriter writer) {
    }

    @Override
    public Object clone() throws CloneNotSupportedException{
        // When a chart is present, the result is a fresh ChartIcon around a cloned chart rather
        // than the super.clone copy. The super.clone copy is returned only when the chart is null.
        ChartIcon icon = (ChartIcon)super.clone();
        if(chart != null){
            return new ChartIcon((BaseChart)chart.clone());
        }
        return icon;
    }
}
