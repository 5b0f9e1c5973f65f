// Stand-in for the engine's element-case sheet (report calculation engine).
package com.fr.report.report;

import com.fr.report.cell.CellElement;

import java.util.Iterator;

/**
 * A sheet made of cells.
 */
public interface ECReport {

    /**
     * Iterates the cells row by row, each row from left to right.
     */
    Iterator cellIterator();

    /**
     * Returns the cell that starts at the place, or null.
     */
    CellElement getCellElement(int column, int row);
}
