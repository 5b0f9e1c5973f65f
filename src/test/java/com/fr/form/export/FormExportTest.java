package com.fr.form.export;

import com.fr.base.BaseFormula;
import com.fr.base.TableData;
import com.fr.base.chart.BaseChart;
import com.fr.base.chart.BaseChartCollection;
import com.fr.base.chart.BaseChartPainter;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.form.FormElementCaseProvider;
import com.fr.form.main.Form;
import com.fr.form.main.FormElementCaseResult;
import com.fr.form.main.FormIO;
import com.fr.form.ui.BaseChartEditor;
import com.fr.form.ui.ChartEditor;
import com.fr.form.ui.ElementCaseEditor;
import com.fr.form.ui.LayoutBorderStyle;
import com.fr.form.ui.container.WAbsoluteLayout;
import com.fr.form.ui.container.WFitLayout;
import com.fr.general.data.DataModel;
import com.fr.io.exporter.DesignExportScope;
import com.fr.io.exporter.DesignExportType;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.DefaultTemplateCellElement;
import com.fr.report.cell.cellattr.core.group.DSColumn;
import com.fr.report.poly.ResultPolyWorkSheet;
import com.fr.report.worksheet.FormElementCase;
import com.fr.script.Calculator;
import com.fr.stable.ParameterProvider;
import com.fr.stable.unit.UnitRectangle;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;
import com.fr.page.PaperSetting;
import com.fr.report.module.ReportBaseActivator;
import com.fr.start.ServerStart;
import com.fr.workspace.server.exporter.LocalExportOperator;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class FormExportTest {

    /** Sales rows of the area the "area" parameter names. */
    public static class AreaSales implements TableData, XMLable {
        /**
         * There are no declared parameters; createDataModel reads "area" from the calculator
         * directly.
         */
        public ParameterProvider[] getParameters(Calculator calculator) {
            return new ParameterProvider[0];
        }

        public DataModel createDataModel(Calculator calculator) {
            // "north" gives two rows. Any other value, or none at all, gives the single Plum row.
            final Object[][] rows = "north".equals(calculator.resolveVariable("area"))
                    ? new Object[][]{{"Apple", 3}, {"Pear", 5}} : new Object[][]{{"Plum", 1}};
            return new DataModel() {
                public int getColumnCount() { return 2; }
                public String getColumnName(int column) { return column == 0 ? "fruit" : "count"; }
                public int getRowCount() { return rows.length; }
                public Object getValueAt(int row, int column) { return rows[row][column]; }
            };
        }

        /**
         * Nothing is kept in XML, so a saved form rebuilds these rows from the parameter each
         * time.
         */
        public void readXML(XMLableReader reader) { }
        public void writeXML(XMLPrintWriter writer) { }
        public Object clone() throws CloneNotSupportedException { return super.clone(); }
    }

    /** Charts that paint one red area. */
    public static class RedCharts implements BaseChartCollection {
        /**
         * Holds no charts; only the painter matters here.
         */
        public void addChart(BaseChart chart) { }
        public int getChartCount() { return 0; }
        public BaseChart getChartWithIndex(int index) { return null; }
        public String getPlotType() { return "red"; }
        public void setFontScale(double fontScale) { }
        public double getFontScale() { return 1; }
        /**
         * Both painter factories return the same kind of proxy.
         */
        public BaseChartPainter createChartPainterNoData(Calculator calculator, int width, int height) {
            return createChartPainterJustTableDataAndDealFormual(calculator, width, height);
        }
        public BaseChartPainter createChartPainterJustTableDataAndDealFormual(Calculator calculator, int width, int height) {
            // The proxy handles only paint, taking the Graphics, width and height as arguments 0,
            // 1 and 2 and filling that area red. Every other method returns null, so a painter
            // method with a primitive return type would throw NullPointerException if called.
            return (BaseChartPainter) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{BaseChartPainter.class}, (p, m, a) -> {
                if ("paint".equals(m.getName())) {
                    ((Graphics) a[0]).setColor(Color.RED);
                    ((Graphics) a[0]).fillRect(0, 0, (Integer) a[1], (Integer) a[2]);
                }
                return null;
            });
        }
        public void readXML(XMLableReader reader) { }
        public void writeXML(XMLPrintWriter writer) { }
        public Object clone() throws CloneNotSupportedException { return super.clone(); }
    }

    /**
     * JUnit makes a new folder for each test, so every test starts the server and writes the form
     * again.
     */
    @TempDir
    File workspace;

    @BeforeEach
    void workspaceWithForm() throws Exception {
        // The server starts with the report module before the form is written into reportlets.
        ServerStart.start(workspace.getPath(), new ReportBaseActivator());
        File reportlets = new File(workspace, "reportlets");
        reportlets.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(reportlets, "sales.frm"))) {
            makeForm().export(out);
        }
    }

    /** A 900 by 600 body: a titled element case at the left, a chart in a panel at the right. */
    public static Form makeForm() {
        Form form = new Form();
        form.putTableData("sales", new AreaSales());
        ElementCaseEditor report = new ElementCaseEditor();
        report.setWidgetName("report0");
        LayoutBorderStyle titled = new LayoutBorderStyle();
        titled.setType(LayoutBorderStyle.TITLE);
        titled.getTitle().setTextObject("Sales");
        report.setBorderStyle(titled);
        FormElementCase cells = (FormElementCase) report.getElementCase();
        // Cell (0,0) shows the $area parameter. Row 1 expands with one row per data row.
        cells.addCellElement(new DefaultTemplateCellElement(0, 0, 1, 1, BaseFormula.createFormulaBuilder().build("=$area")));
        cells.addCellElement(new DefaultTemplateCellElement(0, 1, 1, 1, new DSColumn("sales", "fruit")));
        cells.addCellElement(new DefaultTemplateCellElement(1, 1, 1, 1, new DSColumn("sales", "count")));
        // "total" is pushed down as the rows above expand: to row 3 for north and row 2 for south.
        cells.addCellElement(new DefaultTemplateCellElement(0, 2, 1, 1, "total"));
        ChartEditor chart = new ChartEditor(new RedCharts());
        chart.setWidgetName("Chart1");
        WAbsoluteLayout panel = new WAbsoluteLayout();
        panel.setWidgetName("panel");
        // The chart sits at (10, 20) inside the panel, and the panel starts at x 450, so the chart
        // lands at (460, 20) in the body.
        panel.addWidget(chart, new Rectangle(10, 20, 300, 200));
        WFitLayout body = new WFitLayout();
        body.setContentSize(900, 600);
        body.addWidget(report, new Rectangle(0, 0, 450, 300));
        body.addWidget(panel, new Rectangle(450, 0, 450, 300));
        form.setContainer(body);
        return form;
    }

    static Map<String, Object> area(String value) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("area", value);
        return map;
    }

    static List<Object> values(Iterator cells) {
        List<Object> values = new ArrayList<Object>();
        while (cells.hasNext()) {
            CellElement cell = (CellElement) cells.next();
            values.add(cell.getColumn() + "," + cell.getRow() + "=" + cell.getValue());
        }
        return values;
    }

    static Rectangle pixels(UnitRectangle bounds) {
        // At 96 DPI the unit rectangle converts to screen pixels.
        return bounds.toRectangle(96);
    }

    @Test
    void formToWorkbookPlacesElementCasesAndChartsAtTheirWidgets() {
        ResultWorkBook book = FormToWBExecutor.executeForm("sales.frm", area("north"));

        assertEquals(1, book.getReportCount());
        ResultPolyWorkSheet sheet = (ResultPolyWorkSheet) book.getResultReport(0);
        // There are three blocks: the element case, the chart, and the element case's title as its
        // own block.
        assertEquals(3, sheet.getBlockCount());
        int report = sheet.indexOfBlock("report0");
        // The title takes the top 36 pixels, so the report starts at y 36 with height 300 minus
        // 36, which is 264.
        assertEquals(new Rectangle(0, 36, 450, 264), pixels(sheet.getBlockBounds(report)));
        assertEquals(List.of("0,0=north", "0,1=Apple", "1,1=3", "0,2=Pear", "1,2=5", "0,3=total"),
                values(((FormElementCaseResult) sheet.getBlockResult(report)).cellIterator()));
        int chart = sheet.indexOfBlock("Chart1");
        assertEquals(new Rectangle(460, 20, 300, 200), pixels(sheet.getBlockBounds(chart)));
        assertTrue(sheet.getBlockResult(chart) instanceof RedCharts);
        // Block indexes are 0, 1 and 2, so the third is 3 minus the other two. For example, report
        // 0 and chart 1 leave title 2.
        int title = 3 - report - chart;
        assertEquals(new Rectangle(0, 0, 450, 36), pixels(sheet.getBlockBounds(title)));
        assertEquals(List.of("0,0=Sales"), values(((FormElementCaseResult) sheet.getBlockResult(title)).cellIterator()));
        assertEquals(PaperSetting.class, book.getPaperSetting(0).getClass());
    }

    @Test
    void staticResultIsLaidOutAt1800PixelsWithChartsAsImages() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Map<String, Object> map = area("south");
        FormResultHandler.generateFormResult(out, "sales.frm", map);
        // The paper is twice the 900 by 600 body: 1800 by 1200.
        assertEquals(1800, map.get("_PAPERWIDTH"));
        assertEquals(1200, map.get("_PAPERHEIGHT"));

        Form result = new Form();
        result.readStream(new ByteArrayInputStream(out.toByteArray()));
        // The static result keeps no table data and no charts. The chart becomes an element case
        // with its image in cell (0,0).
        assertFalse(result.getTableDataNameIterator().hasNext());
        assertEquals(3, result.getReportFitAttr().fitStateInPC());
        assertEquals(0, result.getAllCharts().length);
        assertEquals(List.of("0,0=south", "0,1=Plum", "1,1=1", "0,2=total"),
                values(result.getElementCaseByName("report0").getElementCase().cellIterator()));
        FormElementCaseProvider chart = result.getElementCaseByName("Chart1").getElementCase();
        Image image = (Image) chart.getCellElementValue(0, 0);
        assertEquals(300, image.getWidth(null));
        // The image is 300 wide and red at its centre, (150, 100).
        assertEquals(Color.RED.getRGB(), ((java.awt.image.BufferedImage) image).getRGB(150, 100));
        Map<String, Rectangle> places = new HashMap<String, Rectangle>();
        // Positions add the parent's offset: the panel's 450 plus the chart's 10 gives 460.
        FormResultHandler.dealWithWidgetsPosition(result.getContainer(), places, new Rectangle());
        assertEquals(new Rectangle(460, 20, 300, 200), places.get("Chart1"));

        ByteArrayOutputStream none = new ByteArrayOutputStream();
        // A missing form writes nothing and does not throw.
        FormResultHandler.generateFormResult(none, "missing.frm", new HashMap<String, Object>());
        assertEquals(0, none.size());
    }

    @Test
    void embeddedExportKeepsTheRowsOfTheParameters() throws Exception {
        Form form = FormIO.readForm("sales.frm");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DesignFormExportType.parser(DesignExportType.EMBEDDED_FORM).getExporterWrapper(form).export(out, form, area("north"));

        // The source form keeps its AreaSales; only the exported copy holds embedded rows.
        assertTrue(form.getTableData("sales") instanceof AreaSales);
        Form back = new Form();
        back.readStream(new ByteArrayInputStream(out.toByteArray()));
        EmbeddedTableData rows = (EmbeddedTableData) back.getTableData("sales");
        assertEquals(2, rows.getRowCount());
        assertEquals("Pear", rows.getValueAt(1, 0));
        // With no parameters, cell (0,0) is null, but the rows are still the embedded north rows.
        assertEquals(List.of("0,0=null", "0,1=Apple", "1,1=3", "0,2=Pear", "1,2=5", "0,3=total"),
                values(((FormElementCase) back.getElementCaseByName("report0").getElementCase()).calculate(null, back).cellIterator()));
        // A null export type throws.
        assertThrows(RuntimeException.class, () -> DesignFormExportType.parser(null).getExporterWrapper(form));
        // The template-export operator reaches the same export through the form module's scope.
        assertArrayEquals(out.toByteArray(), new LocalExportOperator().export(DesignExportScope.FINE_FORM,
                DesignExportType.EMBEDDED_FORM, null, "reportlets/sales.frm", area("north")));
    }

    @Test
    void missingFormReadsAsNull() throws Exception {
        // A missing form reads as null, not as an exception.
        assertNull(FormIO.readForm("none.frm"));
        // The content rectangle is the body's 900 by 600 content size.
        assertEquals(new Rectangle(0, 0, 900, 600), FormIO.getContentRect(FormIO.readForm("sales.frm")));
        BaseChartEditor[] charts = FormIO.readForm("sales.frm").getAllCharts();
        assertEquals("Chart1", charts[0].getWidgetName());
    }
}
