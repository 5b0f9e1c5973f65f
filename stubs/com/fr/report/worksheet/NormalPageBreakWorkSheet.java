// Stand-in for the engine's sheet with page breaks set by hand (report calculation engine).
package com.fr.report.worksheet;

import com.fr.report.cell.CellElement;
import com.fr.report.core.A.B.A;
import com.fr.stable.unit.UNIT;

import java.util.List;

/**
 * A calculated sheet whose page breaks are kept by the sheet itself, not taken from its cells.
 */
public class NormalPageBreakWorkSheet extends A {

    public NormalPageBreakWorkSheet(List<? extends CellElement> cells, UNIT[] columnWidths, UNIT[] rowHeights) {
        super(cells, columnWidths, rowHeights);
    }
}
