// Stand-in for the report engine's cell grids (report calculation engine).
package com.fr.report.cellcase;

import java.util.Iterator;

/**
 * A grid whose cells can be walked.
 */
public interface CellElementCaseGetter {

    /**
     * Iterates the cells row by row, each row from left to right.
     */
    Iterator cellIterator();
}
