// Stand-in for the engine's element case of a form (report calculation engine): holds the cells,
// column widths, row heights and page attributes its XML gives, and calculates them plainly:
// formulas with the parameters, and data columns expanded downwards, one row per data row.
package com.fr.report.worksheet;

import com.fr.base.BaseFormula;
import com.fr.base.DynamicUnitList;
import com.fr.base.ParameterMapNameSpace;
import com.fr.base.Style;
import com.fr.base.TableData;
import com.fr.data.TableDataSource;
import com.fr.data.api.TableDataAssist;
import com.fr.form.FormElementCaseProvider;
import com.fr.form.FormElementCaseResultProvider;
import com.fr.form.FormUtils;
import com.fr.form.main.FormElementCaseResult;
import com.fr.form.ui.Widget;
import com.fr.general.ComparatorUtils;
import com.fr.general.DeclareRecordType;
import com.fr.general.data.DataModel;
import com.fr.log.FineLoggerFactory;
import com.fr.page.ClippedPageProvider;
import com.fr.page.PageSetCreator;
import com.fr.page.PageSetProvider;
import com.fr.page.ReportPageAttr;
import com.fr.page.ReportPageAttrProvider;
import com.fr.page.PaperSetting;
import com.fr.page.ReportPageProvider;
import com.fr.report.ResultWorkBookProvider;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.DefaultCellElement;
import com.fr.report.cell.DefaultTemplateCellElement;
import com.fr.report.cell.TemplateCellElement;
import com.fr.report.cell.cellattr.core.group.DSColumn;
import com.fr.report.elementcase.TemplateElementCase;
import com.fr.script.Calculator;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.ColumnRowRange;
import com.fr.stable.unit.FU;
import com.fr.stable.unit.UNIT;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;
import com.fr.web.core.TemplateSessionIDInfo;
import com.fr.web.core.WidgetSessionIDInfor;

import javax.servlet.http.HttpServletRequest;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The cells of an element case of a form.
 */
public class FormElementCase implements FormElementCaseProvider, TemplateElementCase, Cloneable {

    private String name;
    private List<TemplateCellElement> cells = new ArrayList<TemplateCellElement>();
    private DynamicUnitList columnWidthList = new DynamicUnitList(FU.DEFAULT_WIDTH_FU, 0);
    private DynamicUnitList rowHeightList = new DynamicUnitList(FU.DEFAULT_HEIGHT_FU, 0);
    private TableDataSource tableDataSource;
    private ReportPageAttr reportPageAttr = new ReportPageAttr();

    @Override
    public void addCellElement(TemplateCellElement cell) {
        cells.add(cell);
    }

    @Override
    public ReportPageAttrProvider getReportPageAttr() {
        return reportPageAttr;
    }

    @Override
    public int getColumnCount() {
        int count = 0;
        for (TemplateCellElement cell : cells) {
            count = Math.max(count, cell.getColumn() + cell.getColumnSpan());
        }
        return count;
    }

    @Override
    public int getRowCount() {
        int count = 0;
        for (TemplateCellElement cell : cells) {
            count = Math.max(count, cell.getRow() + cell.getRowSpan());
        }
        return count;
    }

    @Override
    public TemplateCellElement getTemplateCellElement(int column, int row) {
        for (TemplateCellElement cell : cells) {
            if (column >= cell.getColumn() && column < cell.getColumn() + cell.getColumnSpan()
                    && row >= cell.getRow() && row < cell.getRow() + cell.getRowSpan()) {
                return cell;
            }
        }
        return null;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String valueName) {
        this.name = valueName;
    }

    @Override
    public void setTabledataSource(TableDataSource ds) {
        this.tableDataSource = ds;
    }

    @Override
    public Iterator cellIterator() {
        return cells.iterator();
    }

    @Override
    public DynamicUnitList getRowHeightList_DEC() {
        return rowHeightList;
    }

    @Override
    public DynamicUnitList getColumnWidthList_DEC() {
        return columnWidthList;
    }

    public void setColumnWidthList_DEC(DynamicUnitList columnWidthList) {
        this.columnWidthList = columnWidthList;
    }

    public void setRowHeightList_DEC(DynamicUnitList rowHeightList) {
        this.rowHeightList = rowHeightList;
    }

    @Override
    public Object getCellElementValue(int column, int row) {
        for (TemplateCellElement cell : cells) {
            if (cell.getColumn() == column && cell.getRow() == row) {
                return cell.getValue();
            }
        }
        return null;
    }

    /**
     * Calculates the cells with the parameters and the session's data sets and keeps the result
     * in the session under this element case's name.
     */
    @Override
    public void executeAll(WidgetSessionIDInfor sessionIDInfor, Map<String, Object> parameterMap) {
        TableDataSource source = sessionIDInfor.getTableDataSource() != null ? sessionIDInfor.getTableDataSource() : tableDataSource;
        sessionIDInfor.putElementCaseResult(name, calculate(parameterMap, source));
    }

    @Override
    public void executeGivenElements(String[] nameArray, WidgetSessionIDInfor sessionIDInfor, Map<String, Object> parameterMap) {
        for (String given : nameArray) {
            if (ComparatorUtils.equals(given, name)) {
                executeAll(sessionIDInfor, parameterMap);
            }
        }
    }

    /**
     * Calculates row by row: a formula cell takes its value, a data column cell takes one row per
     * value of the column, and a row grows to its tallest expansion, moving the rows below down.
     */
    public FormElementCaseResult calculate(Map<String, Object> parameterMap, TableDataSource source) {
        Calculator calculator = Calculator.createCalculator();
        if (parameterMap != null) {
            calculator.pushNameSpace(ParameterMapNameSpace.create(parameterMap));
        }
        calculator.setAttribute(TableDataSource.KEY, source);
        List<TemplateCellElement> sorted = new ArrayList<TemplateCellElement>(cells);
        sorted.sort(Comparator.comparingInt(TemplateCellElement::getRow).thenComparingInt(TemplateCellElement::getColumn));
        List<CellElement> result = new ArrayList<CellElement>();
        DynamicUnitList heights = new DynamicUnitList(rowHeightList.getDefaultValue(), 0);
        int offset = 0;
        int index = 0;
        int lastRow = -1;
        for (TemplateCellElement cell : sorted) {
            lastRow = Math.max(lastRow, cell.getRow());
        }
        // This stub always expands a data column cell downwards, one row per data row, and ignores
        // the cell's expand attributes; the report engine also expands cells across or not at all,
        // as each cell's expand direction sets.
        for (int row = 0; row <= lastRow; row++) {
            int expand = 1;
            while (index < sorted.size() && sorted.get(index).getRow() == row) {
                TemplateCellElement cell = sorted.get(index++);
                List<Object> values = values(cell.getValue(), calculator);
                expand = Math.max(expand, values.size());
                for (int i = 0; i < Math.max(values.size(), 1); i++) {
                    DefaultCellElement calculated = new DefaultCellElement(cell.getColumn(), row + offset + i,
                            cell.getColumnSpan(), cell.getRowSpan(), values.isEmpty() ? null : values.get(i));
                    calculated.setStyle(cell.getStyle());
                    result.add(calculated);
                }
            }
            for (int i = 0; i < expand; i++) {
                heights.set(row + offset + i, rowHeightList.get(row));
            }
            offset += expand - 1;
        }
        try {
            return new FormElementCaseResult(name, result, (DynamicUnitList) columnWidthList.clone(), heights);
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Object> values(Object value, Calculator calculator) {
        List<Object> values = new ArrayList<Object>();
        try {
            if (value instanceof DSColumn) {
                DSColumn column = (DSColumn) value;
                TableData td = TableDataAssist.getTableData(calculator, column.getDSName());
                if (td != null) {
                    DataModel dm = td.createDataModel(calculator);
                    for (int c = 0; c < dm.getColumnCount(); c++) {
                        if (ComparatorUtils.equals(dm.getColumnName(c), column.getColumnName())) {
                            for (int r = 0; r < dm.getRowCount(); r++) {
                                values.add(dm.getValueAt(r, c));
                            }
                        }
                    }
                }
                return values;
            }
            values.add(value instanceof BaseFormula ? calculator.evalValue((BaseFormula) value) : value);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            values.add(null);
        }
        return values;
    }

    @Override
    public PageSetProvider generateNewPageSet(Map<String, Object> parameterMap, WidgetSessionIDInfor sessionIDInfor) {
        executeAll(sessionIDInfor, parameterMap);
        return sessionIDInfor.getElementCaseResult(name).generateReportPageSet(new PaperSetting());
    }

    @Override
    public PageSetProvider generateCachedPageset(FormElementCaseResultProvider provider) {
        return provider.generateReportPageSet(new PaperSetting());
    }

    /**
     * Writes the first page's cells as a plain HTML table.
     */
    @Override
    public void toHtmlTag(int width, HttpServletRequest req, TemplateSessionIDInfo info, PrintWriter out, String sessionID, PageSetProvider resultPages) throws Exception {
        out.print("<table class=\"x-table\" style=\"width:" + width + "px\">");
        for (List<Object> row : rows(resultPages)) {
            out.print("<tr>");
            for (Object value : row) {
                out.print("<td>" + escape(value == null ? "" : value.toString()) + "</td>");
            }
            out.print("</tr>");
        }
        out.print("</table>");
        out.flush();
    }

    /**
     * Writes the first page's cells as a JSON array of rows.
     */
    @Override
    public void toJsonTag(int smallWidth, HttpServletRequest req, TemplateSessionIDInfo info, PrintWriter jsonWriter, String sessionID, PageSetProvider resultPages) {
        com.fr.json.JSONArray ja = new com.fr.json.JSONArray();
        for (List<Object> row : rows(resultPages)) {
            ja.put(new com.fr.json.JSONArray(row));
        }
        jsonWriter.print(ja.toString());
        jsonWriter.flush();
    }

    private static List<List<Object>> rows(PageSetProvider pages) {
        List<List<Object>> rows = new ArrayList<List<Object>>();
        if (pages == null || pages.size() == 0) {
            return rows;
        }
        for (ClippedPageProvider clipped : pages.getPage(0).getClippedPages()) {
            for (int r = 0; r < clipped.getRowCount(); r++) {
                List<Object> row = new ArrayList<Object>();
                for (int c = 0; c < clipped.getColumnCount(); c++) {
                    row.add(null);
                }
                rows.add(row);
            }
            for (Iterator it = clipped.cellIterator(); it.hasNext(); ) {
                CellElement cell = (CellElement) it.next();
                if (cell.getRow() < rows.size() && cell.getColumn() < rows.get(cell.getRow()).size()) {
                    rows.get(cell.getRow()).set(cell.getColumn(), cell.getValue());
                }
            }
        }
        return rows;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    @Override
    public BufferedImage toImage(Calculator calculator, int smallWidth, int pageIndex) {
        return toImage(calculator, smallWidth, pageIndex, new HashMap<String, Object>(), false);
    }

    /**
     * Paints the cells calculated with the parameters as text in their places.
     */
    @Override
    public BufferedImage toImage(Calculator calculator, int smallWidth, int pageIndex, Map<String, Object> deamonCalculate, boolean returnCellImage) {
        FormElementCaseResult result = calculate(deamonCalculate, tableDataSource);
        int height = 0;
        for (int r = 0; r < result.getRowCount(); r++) {
            height += result.getRowHeightList().get(r).toPixI(96);
        }
        BufferedImage image = new BufferedImage(Math.max(smallWidth, 1), Math.max(height, 1), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.BLACK);
        for (Iterator it = result.cellIterator(); it.hasNext(); ) {
            CellElement cell = (CellElement) it.next();
            int x = 0;
            for (int c = 0; c < cell.getColumn(); c++) {
                x += result.getColumnWidthList().get(c).toPixI(96);
            }
            int y = 0;
            for (int r = 0; r <= cell.getRow(); r++) {
                y += result.getRowHeightList().get(r).toPixI(96);
            }
            if (cell.getValue() != null && !(cell.getValue() instanceof java.awt.Image)) {
                g.drawString(cell.getValue().toString(), x + 2, y - 4);
            }
        }
        g.dispose();
        return image;
    }

    @Override
    public String[] dependenceBlocks() {
        return new String[0];
    }

    @Override
    public String[] dependence(CalculatorProvider cal) {
        Set<String> names = new LinkedHashSet<String>();
        for (TemplateCellElement cell : cells) {
            for (String dependence : FormUtils.getDependence(cell.getValue(), cal)) {
                names.add(dependence);
            }
        }
        return names.toArray(new String[0]);
    }

    @Override
    public int resolveExpandAttr(WidgetSessionIDInfor info, String valueName) {
        return 0;
    }

    /**
     * The calculated value at the range's first cell.
     */
    @Override
    public Object resolveVariable(WidgetSessionIDInfor info, ColumnRowRange c, CalculatorProvider cal) {
        FormElementCaseResultProvider result = info.getElementCaseResult(name);
        return result instanceof FormElementCaseResult ? ((FormElementCaseResult) result).getCellValue(c.getColumn(), c.getRow()) : null;
    }

    /**
     * The stand-in's cells hold no dictionaries, so there is nothing to convert.
     */
    @Override
    public void convertCellElementDictionary(Map dic) {
    }

    @Override
    public ResultWorkBookProvider getResultBook(Map<String, Object> parameterMap) {
        return new ResultWorkBookProvider() {
            public int getReportCount() {
                return 1;
            }
        };
    }

    @Override
    public Set<String> getCellTableDataSet() {
        Set<String> names = new LinkedHashSet<String>();
        for (TemplateCellElement cell : cells) {
            if (cell.getValue() instanceof DSColumn) {
                names.add(((DSColumn) cell.getValue()).getDSName());
            }
        }
        return names;
    }

    @Override
    public boolean renameTableData(String oldName, String newName) {
        boolean renamed = false;
        for (TemplateCellElement cell : cells) {
            if (cell.getValue() instanceof DSColumn && ComparatorUtils.equals(((DSColumn) cell.getValue()).getDSName(), oldName)) {
                ((DSColumn) cell.getValue()).setDSName(newName);
                renamed = true;
            }
        }
        return renamed;
    }

    /**
     * Writes the calculated cells as tab-separated text lines.
     */
    @Override
    public void export(OutputStream outputStream, FormElementCaseResultProvider formElementCaseResultProvider, PageSetCreator pageSetCreator,
                       HttpServletRequest httpRequest, TemplateSessionIDInfo sessionIDInfor, DeclareRecordType finishRecord) {
        PrintWriter writer = new PrintWriter(new OutputStreamWriter(outputStream, StandardCharsets.UTF_8));
        for (List<Object> row : rows(formElementCaseResultProvider.generateReportPageSet(new PaperSetting()))) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < row.size(); i++) {
                sb.append(i > 0 ? "\t" : "").append(row.get(i) == null ? "" : row.get(i));
            }
            writer.println(sb);
        }
        writer.flush();
    }

    /**
     * Takes the cells, column widths and row heights of the page set's first page.
     */
    @Override
    public void asFormElementCase(PageSetProvider pageSetProvider) {
        List<TemplateCellElement> taken = new ArrayList<TemplateCellElement>();
        DynamicUnitList widths = new DynamicUnitList(columnWidthList.getDefaultValue(), 0);
        DynamicUnitList heights = new DynamicUnitList(rowHeightList.getDefaultValue(), 0);
        if (pageSetProvider.size() > 0) {
            ReportPageProvider page = pageSetProvider.getPage(0);
            for (ClippedPageProvider clipped : page.getClippedPages()) {
                for (int c = 0; c < clipped.getColumnCount(); c++) {
                    widths.set(c, clipped.getColumnWidth(c));
                }
                for (int r = 0; r < clipped.getRowCount(); r++) {
                    heights.set(r, clipped.getRowHeight(r));
                }
                for (Iterator it = clipped.cellIterator(); it.hasNext(); ) {
                    CellElement cell = (CellElement) it.next();
                    DefaultTemplateCellElement copy = new DefaultTemplateCellElement(cell.getColumn(), cell.getRow(),
                            cell.getColumnSpan(), cell.getRowSpan(), cell.getValue());
                    copy.setStyle(cell.getStyle());
                    taken.add(copy);
                }
            }
        }
        cells = taken;
        columnWidthList = widths;
        rowHeightList = heights;
    }

    /**
     * An element case of one cell holding the image, as wide and high as the image.
     */
    @Override
    public FormElementCaseProvider generateElementFromImage(Widget originWidget, int i, int width, BufferedImage image) {
        FormElementCase elementCase = new FormElementCase();
        elementCase.setName(originWidget.getWidgetName());
        DefaultTemplateCellElement cell = new DefaultTemplateCellElement(0, 0, 1, 1, image);
        cell.setStyle(Style.DEFAULT_STYLE.deriveImageLayout(2));
        elementCase.addCellElement(cell);
        elementCase.columnWidthList.set(0, FU.valueOfPix(width, 96));
        elementCase.rowHeightList.set(0, FU.valueOfPix(image.getHeight(), 96));
        return elementCase;
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (!reader.isChildNode()) {
            return;
        }
        String tagName = reader.getTagName();
        if (ReportPageAttr.XML_TAG.equals(tagName)) {
            reportPageAttr = new ReportPageAttr();
            reader.readXMLObject(reportPageAttr);
        } else if ("ColumnWidth".equals(tagName)) {
            columnWidthList = readUnits(reader, FU.DEFAULT_WIDTH_FU);
        } else if ("RowHeight".equals(tagName)) {
            rowHeightList = readUnits(reader, FU.DEFAULT_HEIGHT_FU);
        } else if ("CellElementList".equals(tagName)) {
            cells.clear();
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader reader) {
                    if (reader.isChildNode() && DefaultTemplateCellElement.XML_TAG.equals(reader.getTagName())) {
                        DefaultTemplateCellElement cell = new DefaultTemplateCellElement();
                        reader.readXMLObject(cell);
                        cells.add(cell);
                    }
                }
            });
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(ReportPageAttr.XML_TAG);
        reportPageAttr.writeXML(writer);
        writer.end();
        writeUnits(writer, "ColumnWidth", columnWidthList);
        writeUnits(writer, "RowHeight", rowHeightList);
        writer.startTAG("CellElementList");
        for (TemplateCellElement cell : cells) {
            ((DefaultTemplateCellElement) cell).writeXML(writer);
        }
        writer.end();
    }

    /**
     * Lengths in fine units, comma-separated.
     */
    private static DynamicUnitList readUnits(XMLableReader reader, UNIT defaultValue) {
        DynamicUnitList list = new DynamicUnitList(defaultValue, 0);
        String text = reader.getElementValue();
        if (text != null && text.trim().length() > 0) {
            String[] values = text.trim().split(",");
            for (int i = 0; i < values.length; i++) {
                list.set(i, FU.getInstance(Long.parseLong(values[i].trim())));
            }
        }
        return list;
    }

    private static void writeUnits(XMLPrintWriter writer, String tag, DynamicUnitList list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(i > 0 ? "," : "").append(list.get(i).toFU());
        }
        writer.startTAG(tag).textNode(sb.toString()).end();
    }

    @Override
    public void readStyleXML(XMLableReader reader) {
    }

    @Override
    public void writeStyleXML(XMLPrintWriter writer) {
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        FormElementCase clone = (FormElementCase) super.clone();
        clone.cells = new ArrayList<TemplateCellElement>();
        for (TemplateCellElement cell : cells) {
            clone.cells.add(((DefaultTemplateCellElement) cell).clone());
        }
        clone.columnWidthList = (DynamicUnitList) columnWidthList.clone();
        clone.rowHeightList = (DynamicUnitList) rowHeightList.clone();
        return clone;
    }
}
