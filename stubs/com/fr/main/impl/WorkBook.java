// Stand-in for the report engine's workbook (report calculation engine): reads and writes a .cpt
// template's data sets, sheets and attribute marks from and to its own XML.
package com.fr.main.impl;

import com.fr.base.TableData;
import com.fr.base.io.IOFile;
import com.fr.base.io.XMLEncryptUtils;
import com.fr.base.iofile.attr.TemplateIdAttrMark;
import com.fr.general.GeneralUtils;
import com.fr.main.workbook.PageWorkBook;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.report.cell.TemplateCellElement;
import com.fr.report.elementcase.TemplateElementCase;
import com.fr.report.poly.PolyWorkSheet;
import com.fr.report.stable.fun.Actor;
import com.fr.report.worksheet.FormElementCase;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.report.fit.FitProvider;
import com.fr.report.fit.ReportFitAttr;
import com.fr.report.report.Report;
import com.fr.report.worksheet.WorkSheet;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;
import com.fr.web.attr.ReportWebAttr;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A workbook template, written as a {@code WorkBook} element holding a {@code TableDataMap} of
 * {@code TableData} elements (each with its name and class), one {@code Report} element per
 * sheet (with its name and class), and the attribute marks.
 */
public class WorkBook extends IOFile implements XMLable, FitProvider, com.fr.main.TemplateWorkBook {

    private static final String TABLE_DATA_MAP = "TableDataMap";
    private static final String TABLE_DATA = "TableData";
    private static final String REPORT = "Report";

    private List<String> reportNames = new ArrayList<String>();
    private List<Report> reports = new ArrayList<Report>();
    private ReportFitAttr reportFitAttr;
    private ReportWebAttr reportWebAttr;

    /**
     * The workbook's own fit to the browser, or null to use the server's.
     */
    @Override
    public ReportFitAttr getReportFitAttr() {
        return reportFitAttr;
    }

    public void setReportFitAttr(ReportFitAttr reportFitAttr) {
        this.reportFitAttr = reportFitAttr;
    }

    /**
     * The workbook's own web attributes, or null to use the server's.
     */
    public ReportWebAttr getReportWebAttr() {
        return reportWebAttr;
    }

    public void setReportWebAttr(ReportWebAttr reportWebAttr) {
        this.reportWebAttr = reportWebAttr;
    }

    public void addReport(String name, Report report) {
        reportNames.add(name);
        reports.add(report);
    }

    public int getReportCount() {
        return reports.size();
    }

    public Report getReport(int index) {
        return reports.get(index);
    }

    public String getReportName(int index) {
        return reportNames.get(index);
    }

    /**
     * Reads the template from its stored form, decrypting an encrypted one. The template id is
     * the one its TemplateIdAttMark gives.
     */
    @Override
    public void readStream(InputStream inputStream) throws Exception {
        XMLableReader reader = XMLableReader.createXMLableReader(XMLEncryptUtils.decodeInputStream(inputStream));
        reader.readXMLObject(this);
        TemplateIdAttrMark mark = getAttrMark(TemplateIdAttrMark.XML_TAG);
        if (mark != null) {
            setTemplateID(mark.getTemplateId());
        }
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (!reader.isChildNode()) {
            return;
        }
        String tag = reader.getTagName();
        if (TABLE_DATA_MAP.equals(tag)) {
            reader.readXMLObject(child -> {
                if (child.isChildNode() && TABLE_DATA.equals(child.getTagName())) {
                    Object tableData = GeneralXMLTools.readXMLable(child);
                    putTableData(child.getAttrAsString("name", ""), tableData instanceof TableData ? (TableData) tableData : null);
                }
            });
        } else if (REPORT.equals(tag)) {
            Object report = GeneralXMLTools.readXMLable(reader);
            if (!(report instanceof Report)) {
                report = new WorkSheet();
                reader.readXMLObject((XMLable) report);
            }
            addReport(reader.getAttrAsString("name", ""), (Report) report);
        } else if ("DesignerVersion".equals(tag) || "PreviewType".equals(tag)) {
            readDesign(reader);
        } else {
            readExtra(reader);
        }
    }

    @Override
    protected void mainContent(XMLPrintWriter writer) {
        writer.startTAG(TABLE_DATA_MAP);
        Iterator<String> names = getTableDataNameIterator();
        while (names.hasNext()) {
            String name = names.next();
            TableData tableData = getTableData(name);
            writer.startTAG(TABLE_DATA).attr("name", name);
            if (tableData != null) {
                writer.attr("class", tableData.getClass().getName());
                if (tableData instanceof XMLable) {
                    ((XMLable) tableData).writeXML(writer);
                }
            }
            writer.end();
        }
        writer.end();
        for (int i = 0; i < reports.size(); i++) {
            writer.startTAG(REPORT).attr("name", reportNames.get(i)).attr("class", reports.get(i).getClass().getName());
            ((XMLable) reports.get(i)).writeXML(writer);
            writer.end();
        }
    }

    @Override
    protected String openTag() {
        return "WorkBook";
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        mainContent(writer);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        WorkBook clone = (WorkBook) super.clone();
        clone.reportNames = new ArrayList<String>(reportNames);
        clone.reports = new ArrayList<Report>(reports);
        return clone;
    }

    /**
     * Calculates the sheets with the parameters and this workbook's data sets into a paged result,
     * whatever the actor: a free-layout sheet block by block on its own paper, a cell sheet as
     * one element case.
     */
    public ResultWorkBook execute(Map<String, Object> parameterMap, Actor actor) {
        PageWorkBook result = new PageWorkBook();
        for (Report report : reports) {
            if (report instanceof PolyWorkSheet) {
                PolyWorkSheet sheet = (PolyWorkSheet) report;
                result.addResultReport(sheet.execute(parameterMap, this), sheet.getReportSettings().getPaperSetting());
            } else if (report instanceof TemplateElementCase) {
                TemplateElementCase sheet = (TemplateElementCase) report;
                FormElementCase elementCase = new FormElementCase();
                Set<TemplateCellElement> added = Collections.newSetFromMap(new IdentityHashMap<TemplateCellElement, Boolean>());
                for (int r = 0; r < sheet.getRowCount(); r++) {
                    for (int c = 0; c < sheet.getColumnCount(); c++) {
                        TemplateCellElement cell = sheet.getTemplateCellElement(c, r);
                        if (cell != null && added.add(cell)) {
                            elementCase.addCellElement(cell);
                        }
                    }
                }
                result.addResultReport(elementCase.calculate(parameterMap, this));
            }
        }
        return result;
    }
}
