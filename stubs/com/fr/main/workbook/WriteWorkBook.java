// Stand-in for the engine's calculated fill-in workbook (report calculation engine): holds the
// sheets given to it.
package com.fr.main.workbook;

import com.fr.report.report.WriteECReport;

import java.util.ArrayList;
import java.util.List;

/**
 * A calculated workbook shown for filling in.
 */
public class WriteWorkBook extends ResultWorkBook {

    private final List<WriteECReport> writeReports = new ArrayList<WriteECReport>();

    public void addWriteReport(WriteECReport report) {
        writeReports.add(report);
    }

    public int getWriteReportCount() {
        return writeReports.size();
    }

    public WriteECReport getWriteReport(int index) {
        return writeReports.get(index);
    }
}
