// Stand-in for another of the engine's paged result reports (report calculation engine, hidden name).
package com.fr.report.core.A.B;

import com.fr.report.cell.CellElement;
import com.fr.stable.unit.UNIT;

import java.util.List;

/**
 * A second kind of result report that is exported page by page.
 */
public class C extends A {

    public C(List<? extends CellElement> cells, UNIT[] columnWidths, UNIT[] rowHeights) {
        super(cells, columnWidths, rowHeights);
    }
}
