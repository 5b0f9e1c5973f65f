// Stand-in for the report engine's template element case (report calculation engine): the cells
// of a template grid as its XML gives them.
package com.fr.report.elementcase;

import com.fr.report.cell.TemplateCellElement;

/**
 * The cells of a template grid.
 */
public interface TemplateElementCase extends ElementCase {

    /**
     * The number of columns the cells reach, spans included.
     */
    int getColumnCount();

    /**
     * The number of rows the cells reach, spans included.
     */
    int getRowCount();

    /**
     * The cell that covers the place: the cell there, or the cell whose span covers it; null when
     * none does.
     */
    TemplateCellElement getTemplateCellElement(int column, int row);

    void addCellElement(TemplateCellElement cell);
}
