package com.fr.io.exporter;

import com.fr.main.impl.WorkBook;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.DefaultTemplateCellElement;
import com.fr.report.worksheet.WorkSheet;

import java.io.OutputStream;
import java.util.Iterator;

/**
 * Exports the calculated reports as a template (.cpt) whose cells hold the calculated values, one
 * sheet per report.
 */
public class CPTExporter extends AbstractAppExporter<Void> {

    @Override
    public void export(OutputStream out, ResultWorkBook book) throws Exception {
        WorkBook template = new WorkBook();
        // Sheets are named sheet1, sheet2 and so on, by report position.
        for (int i = 0; i < book.getReportCount(); i++) {
            WorkSheet sheet = new WorkSheet();
            for (Iterator it = book.getResultReport(i).cellIterator(); it.hasNext(); ) {
                CellElement ce = (CellElement) it.next();
                // Only position, span and value are copied here, and the style below; other cell
                // properties are not carried over.
                DefaultTemplateCellElement cell = new DefaultTemplateCellElement(ce.getColumn(), ce.getRow(),
                        ce.getColumnSpan(), ce.getRowSpan(), ce.getValue());
                // A null style is skipped, leaving the new cell's style as it was.
                if (ce.getStyle() != null) {
                    cell.setStyle(ce.getStyle());
                }
                sheet.addCellElement(cell);
            }
            template.addReport("sheet" + (i + 1), sheet);
        }
        // The template is written only after every sheet is built.
        template.export(out);
    }
}
