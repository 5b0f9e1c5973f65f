// Stand-in for the report engine's worksheet (report calculation engine): the cells, page
// attributes and write attributes its XML gives.
package com.fr.report.worksheet;

import com.fr.page.ReportPageAttr;
import com.fr.page.ReportPageAttrProvider;
import com.fr.report.cell.DefaultTemplateCellElement;
import com.fr.report.cell.TemplateCellElement;
import com.fr.report.elementcase.TemplateElementCase;
import com.fr.report.report.Report;
import com.fr.report.write.ReportWriteAttr;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A sheet of a workbook that is one element case, written as {@code ReportPageAttr},
 * {@code CellElementList} and {@code ReportWriteAttr} children of its {@code Report} element.
 */
public class WorkSheet implements Report, TemplateElementCase, XMLable {

    private static final String CELL_LIST = "CellElementList";

    private ReportPageAttr reportPageAttr = new ReportPageAttr();
    private List<TemplateCellElement> cells = new ArrayList<TemplateCellElement>();
    private ReportWriteAttr reportWriteAttr;

    @Override
    public Iterator iteratorOfElementCase() {
        return Collections.singletonList(this).iterator();
    }

    @Override
    public ReportPageAttrProvider getReportPageAttr() {
        return reportPageAttr;
    }

    public void setReportPageAttr(ReportPageAttr reportPageAttr) {
        this.reportPageAttr = reportPageAttr;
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
    public void addCellElement(TemplateCellElement cell) {
        cells.add(cell);
    }

    /**
     * The attribute of the name: "ReportWriteAttr" gives the write attributes, or null.
     */
    public Object getAttributeTarget(String name) {
        return ReportWriteAttr.XML_TAG.equals(name) ? reportWriteAttr : null;
    }

    public void setReportWriteAttr(ReportWriteAttr reportWriteAttr) {
        this.reportWriteAttr = reportWriteAttr;
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (!reader.isChildNode()) {
            return;
        }
        String tag = reader.getTagName();
        if (ReportPageAttr.XML_TAG.equals(tag)) {
            reportPageAttr = new ReportPageAttr();
            reader.readXMLObject(reportPageAttr);
        } else if (CELL_LIST.equals(tag)) {
            reader.readXMLObject(child -> {
                if (child.isChildNode() && DefaultTemplateCellElement.XML_TAG.equals(child.getTagName())) {
                    DefaultTemplateCellElement cell = new DefaultTemplateCellElement();
                    child.readXMLObject(cell);
                    cells.add(cell);
                }
            });
        } else if (ReportWriteAttr.XML_TAG.equals(tag)) {
            reportWriteAttr = new ReportWriteAttr();
            reader.readXMLObject(reportWriteAttr);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(ReportPageAttr.XML_TAG);
        reportPageAttr.writeXML(writer);
        writer.end();
        writer.startTAG(CELL_LIST);
        for (TemplateCellElement cell : cells) {
            ((XMLable) cell).writeXML(writer);
        }
        writer.end();
        if (reportWriteAttr != null) {
            writer.startTAG(ReportWriteAttr.XML_TAG);
            reportWriteAttr.writeXML(writer);
            writer.end();
        }
    }

    @Override
    public WorkSheet clone() throws CloneNotSupportedException {
        WorkSheet clone = (WorkSheet) super.clone();
        clone.cells = new ArrayList<TemplateCellElement>(cells);
        return clone;
    }
}
