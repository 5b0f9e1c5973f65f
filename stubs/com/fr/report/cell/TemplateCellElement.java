// Stand-in for the report engine's template cell (report calculation engine).
package com.fr.report.cell;

import com.fr.base.Style;
import com.fr.form.ui.Widget;
import com.fr.report.cell.cellattr.highlight.HighlightGroup;

/**
 * A cell of a template: beside its value, its highlights and its widget.
 */
public interface TemplateCellElement extends CellElement {

    /**
     * The conditional highlights of the cell, or null when it has none.
     */
    HighlightGroup getHighlightGroup();

    /**
     * The widget that edits the cell, or null.
     */
    Widget getWidget();

    void setStyle(Style style);
}
