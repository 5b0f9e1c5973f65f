// Stand-in for the report engine's calculated write report (report calculation engine).
package com.fr.report.report;

import com.fr.page.ResultReportProvider;

/**
 * A calculated sheet shown in the write view.
 */
public interface WriteECReport extends ResultReportProvider {

    /**
     * Returns, for each row of the sheet, the template row it was expanded from.
     */
    int[] getRowMappingArray();

    /**
     * Returns, for each column of the sheet, the template column it was expanded from.
     */
    int[] getColumnMappingArray();

    /**
     * Iterates the cells of the row from left to right.
     */
    java.util.Iterator getRow(int row);

    /**
     * Iterates the cells of the column from top to bottom.
     */
    java.util.Iterator getColumn(int column);

    /**
     * Inserts rows after the row, expanded from the same template row, with the row's cells
     * empty.
     */
    void insertRowsAfter(int row, int count);
}
