/*
 * Turns form content into a flattened Form written to a stream. It reads the form, runs its
 * element cases with the request parameters, records each widget's absolute rectangle, then turns
 * element cases into laid-out report pages and charts into image cells placed at those rectangles,
 * and exports without table data. A calculator carries the parameters, the form as table data
 * source and the session namespace during the run; the session namespace, source key and parameter
 * namespace are removed after export. getFormParameters separately reads a form and returns its
 * parameters as JSON.
 */
package com.fr.form.export;

import com.fr.base.Margin;
import com.fr.base.PaperSize;
import com.fr.base.Parameter;
import com.fr.base.ParameterMapNameSpace;
import com.fr.base.Style;
import com.fr.base.TableDataNameSpace;
import com.fr.base.chart.BaseChartPainter;
import com.fr.base.parameter.TransmitParameters;
import com.fr.data.TableDataSource;
import com.fr.form.main.Form;
import com.fr.form.main.FormIO;
import com.fr.form.ui.AbstractBorderStyleWidget;
import com.fr.form.ui.BaseChartEditor;
import com.fr.form.ui.ElementCaseEditor;
import com.fr.form.ui.ElementCaseEditorProvider;
import com.fr.form.ui.Widget;
import com.fr.form.ui.container.WAbsoluteLayout;
import com.fr.form.ui.container.WLayout;
import com.fr.general.Background;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.log.FineLoggerFactory;
import com.fr.page.PaperSettingProvider;
import com.fr.report.fit.ReportFitAttr;
import com.fr.script.Calculator;
import com.fr.stable.CoreGraphHelper;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.script.NameSpace;
import com.fr.stable.unit.FU;
import com.fr.stable.unit.UNIT;
import com.fr.web.core.FormSessionIDInfor;
import com.fr.web.session.SessionIDInfo;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 表单运行结果处理
 */
public class FormResultHandler {
    /**
     * Fixed output page width; the page height is scaled from the content rectangle to keep its
     * aspect ratio.
     */
    private static final int DEFAULT_FRR_WIDTH = 1800;// 获取的frr的宽度
    private static final int NOT_FIT = 3;// 不能伸缩

    public FormResultHandler() {

    }

    /**
     *  展现 Form
     */
    public static void generateFormResult(OutputStream out, String content, Map<String, Object> map) throws Exception{
        // 读入form
        Form form = FormIO.readForm(content);
        // A form that cannot be read produces no output at all.
        if (form == null) {
            return;
        }
        FormSessionIDInfor sessionIDInfor = new FormSessionIDInfor(form, content, map);

        // 求frr页面的实际大小
        Rectangle contentRect = FormIO.getContentRect(form);
        // Keeps the aspect ratio at the fixed width: content 900 by 600 gives 600 * 1800 / 900 =
        // 1200; the math is in double and the cast truncates, so a zero width turns into
        // Integer.MAX_VALUE or 0.
        int height= (int)(contentRect.getHeight()* DEFAULT_FRR_WIDTH /contentRect.getWidth());

        form.removeCompInterval();
        // Writes the page size entries into the caller's map before it is wrapped as the parameter
        // namespace and before executeElementCases reads it.
        addSizePara(map, height);
        Calculator calculator = Calculator.createCalculator();
        NameSpace paraNameSpace = ParameterMapNameSpace.create(map);
        calculator.pushNameSpace(paraNameSpace);
        // 绑定execute时可能需要的环境
        calculator.setAttribute(TableDataSource.KEY, form);
        //加上数据集名称空间，可以让选择数据组件列表数据的值的脚本获取到数据值
        calculator.pushNameSpace(TableDataNameSpace.getInstance());
        // 首先根据参数,执行所有的cellele
        form.executeElementCases(sessionIDInfor, map);

        // Pushed after the element cases have run, so formulas evaluated while charts are painted
        // can reach the session.
        NameSpace sessionIDNameSpace = SessionIDInfo.asNameSpace(sessionIDInfor);
        calculator.pushNameSpace(sessionIDNameSpace);

        // 去除parameterlayout,把里面的内容提出来
        form.removeParaLayout();

        // 保存所有的rectangle
        Map<String, Rectangle> rectangleMap = new HashMap<String, Rectangle>();
        // Must run before dealWithChart, which looks up each chart's rectangle by widget name; the
        // root starts from an empty rectangle at the origin.
        dealWithWidgetsPosition(form.getContainer(), rectangleMap, new Rectangle());
        // 处理elementcase
        dealWithElementCase(form, sessionIDInfor);
        // 处理chart
        dealWithChart(form, rectangleMap, calculator);
        // 所有组件已转成elementcase，设置PC端自适应状态
        ReportFitAttr r = new ReportFitAttr();
        r.setFitStateInPC(NOT_FIT);
        form.setReportFitAttr(r);
        // 导出阶段并不需要TableData
        form.clearAllTableData();
        // 所有的都处理好了,导出form
        form.export(out);
        // 收尾
        calculator.removeNameSpace(sessionIDNameSpace);
        calculator.removeAttribute(TableDataSource.KEY);
        calculator.removeNameSpace(paraNameSpace);
    }

    /**
     * Existing entries with these names are overwritten, and the map must accept puts.
     */
    private static void addSizePara(Map<String, Object> map, int height) {
        map.put("_PAPERHEIGHT", height);
        map.put("__FIT__",true);
        map.put("_PAPERWIDTH", DEFAULT_FRR_WIDTH);
        return;
    }

    /*
     * 处理图表,把图表从单元格中替换掉
     */
    private static void dealWithChart(Form form, Map<String, Rectangle> rectangleMap, Calculator calculator) {
        BaseChartEditor[] charts = form.getAllCharts();
        for(BaseChartEditor chart:charts){
            Rectangle r= rectangleMap.get(chart.getWidgetName());
            // Returning here ends the loop, so charts after one with no recorded rectangle are
            // left in place.
            if (r == null) {
                return;
            }
            int width = (int) r.getWidth();
            int height = (int) r.getHeight();
            // The cast requires every chart editor to be an AbstractBorderStyleWidget, otherwise a
            // ClassCastException is thrown.
            Background bg = ((AbstractBorderStyleWidget) chart).getBackground();
            float opacity = chart.getBorderStyle().getAlpha();

            BaseChartPainter chartPainter = chart
                    .getChartCollection()
                    .createChartPainterJustTableDataAndDealFormual(calculator,
                            width, height);

            BufferedImage srcImage = CoreGraphHelper.createBufferedImage(width, height,
                    BufferedImage.TYPE_INT_ARGB);

            Graphics2D targetG2d = (Graphics2D) srcImage.createGraphics();

            // 按边框透明度绘制背景
            if (bg != null) {
                // An alpha of 0 leaves the default composite, so the background is painted opaque;
                // any other alpha, e.g. 0.5, blends it at that strength.
                if (opacity != 0) {
                    targetG2d.setComposite(AlphaComposite.getInstance(
                            AlphaComposite.SRC_OVER, opacity));
                }
                bg.paint(targetG2d, new Rectangle2D.Double(0, 0, width, height));
            }

            // Resets to full opacity so the chart itself is not faded by the background's alpha.
            targetG2d.setComposite(AlphaComposite
                    .getInstance(AlphaComposite.SRC_OVER));
            chartPainter.paint(targetG2d, width, height, 96, Style.DEFAULT_STYLE.deriveImageLayout(2));

            targetG2d.dispose();

            // 用chart生成的图片再生成一个图片格子
            ElementCaseEditor chartEditor = ElementCaseEditor.createEC4Chart((Widget)chart, width, height, srcImage);

            // 把这个格子覆盖到原来的widget的位置
            WAbsoluteLayout.BoundsWidget bw = new WAbsoluteLayout.BoundsWidget(chartEditor, rectangleMap.get(chart.getWidgetName()));
            Form.replaceBoundsWidget(form.getContainer(), bw);

        }

        return;
    }

    /*
     * 处理ElementCaseComposite对象,把它变成可自适应的
     */
    public static void dealWithElementCase(Form form,
            FormSessionIDInfor formSessionIDInfor) {
        // Each element case is replaced by its computed result laid out as pages; the result comes
        // from the session, so executeElementCases must already have run for that widget name.
        ElementCaseEditorProvider[] elementCaseComps = form.getElementCases();
        for (ElementCaseEditorProvider comp : elementCaseComps){
            String widgetName = comp.getWidgetName();
            ElementCaseEditor elementCaseEditor = form.getElementCaseByName(widgetName);
            elementCaseEditor.asFormElementCase(formSessionIDInfor.getElementCaseResult(widgetName).generateReportPageSet(generateBoundlessPaper()));
        }

    }

    private static PaperSettingProvider generateBoundlessPaper() {
        // The paper is given the largest int size in both directions and zero margins, so page
        // layout meets no practical paper limit.
        FU maxLong = FU.getInstance(Integer.MAX_VALUE);
        //根据类名创建PaperSetting对象
        PaperSettingProvider ps = (PaperSettingProvider) StableFactory.getMarkedInstanceObjectFromClass("PaperSetting", PaperSettingProvider.class);
        ps.setPaperSize(new PaperSize(maxLong, maxLong));
        ps.setMargin(new Margin(UNIT.ZERO, UNIT.ZERO, UNIT.ZERO, UNIT.ZERO));
        return ps;
    }

    /*
     * 递归所有组件的位置,以组件的名字为key,rectangle为值 保存在map里面
     */
    public static void dealWithWidgetsPosition(Widget widget,
            Map<String, Rectangle> rectangleMap, Rectangle preR) {
        // A bounds wrapper's position is added to the parent origin: parent at (10,20) and bounds
        // (5,5,100,50) give (15,25,100,50); the wrapped widget is then handled in its place.
        if(widget instanceof WAbsoluteLayout.BoundsWidget){
            preR = addStart(((WAbsoluteLayout.BoundsWidget) widget).getBounds(),preR);
            widget = ((WAbsoluteLayout.BoundsWidget)widget).getWidget();
        }

        // 赋值上级属性
        if (!rectangleMap.containsKey(widget.getWidgetName())) {
            // The first rectangle recorded for a name wins, and a widget without its own bounds
            // wrapper takes its parent's rectangle.
            rectangleMap.put(widget.getWidgetName(), preR);
        }

        // Children are visited with this widget's rectangle as their origin, so offsets add up
        // down the tree.
        if (widget instanceof WLayout) {
            for (int i = 0; i < ((WLayout) widget).getWidgetCount(); i++) {
                dealWithWidgetsPosition(((WLayout) widget).getWidget(i),
                        rectangleMap, preR);
            }
        }

        return;
    }

    // 生成新的rectangle
    private static Rectangle addStart(Rectangle bwr,Rectangle pr){
        // Only the position is shifted; width and height come from the child's bounds, and the int
        // casts truncate.
        double x = bwr.getX() + pr.getX();
        double y = bwr.getY() + pr.getY();
        return new Rectangle((int)x,(int)y,(int)bwr.getWidth(),(int)bwr.getHeight());
    }

    /**
     * A read failure is logged and, like a form with no parameters or a JSONException, leaves the
     * empty array as the result.
     */
    public static JSONArray getFormParameters(String sessionID) {
        JSONArray ja = JSONArray.create();

        Form tplForm = null;
        try {
            tplForm = FormIO.readForm(sessionID);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("form read error: " + e.getMessage(), e);
        }
        if (tplForm == null) {
            return ja;
        }

        Parameter[] ps = tplForm.getParameters();
        if(ps.length > 0) {
            TransmitParameters parameters = new TransmitParameters(ps);
            try {
                ja = parameters.createJSON();
            } catch (JSONException e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }

        return ja;
    }
}
