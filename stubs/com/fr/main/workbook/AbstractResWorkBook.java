// Stand-in for the engine's calculated workbook that keeps itself as a result file (.cpr) (report
// calculation engine): the file lists each report's cells with their place and value.
package com.fr.main.workbook;

import com.fr.general.GeneralUtils;
import com.fr.report.cell.CellElement;
import com.fr.stable.xml.XMLPrintWriter;

import java.io.OutputStream;
import java.util.Iterator;

/**
 * A calculated workbook that can be written as a result file.
 */
public abstract class AbstractResWorkBook extends ResultWorkBook {

    /**
     * Writes the workbook's reports and cells as a result file to the stream.
     */
    public void export(OutputStream out) throws Exception {
        XMLPrintWriter writer = XMLPrintWriter.create(out);
        writer.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        writer.startTAG("ResultWorkBook");
        for (int i = 0; i < getReportCount(); i++) {
            writer.startTAG("Report").attr("index", i);
            for (Iterator it = getResultReport(i).cellIterator(); it.hasNext(); ) {
                CellElement cell = (CellElement) it.next();
                writer.startTAG("C").attr("c", cell.getColumn()).attr("r", cell.getRow())
                        .attr("v", GeneralUtils.objectToString(cell.getValue())).end();
            }
            writer.end();
        }
        writer.end();
        writer.flush();
    }
}
