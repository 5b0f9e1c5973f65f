// Stand-in for the engine's floating element (report calculation engine): an element placed over
// the grid from a cell, by offset and size.
package com.fr.report.cell;

import com.fr.js.NameJavaScriptGroup;
import com.fr.stable.html.Tag;
import com.fr.stable.unit.UNIT;
import com.fr.stable.web.Repository;

/**
 * An element that floats over the grid: placed from the top-left corner of a cell, with a size.
 */
public interface FloatElement {

    int getColumn();

    int getRow();

    UNIT getWidth();

    UNIT getHeight();

    /**
     * The offset from the left edge of its cell.
     */
    UNIT getLeftDistance();

    /**
     * The offset from the top edge of its cell.
     */
    UNIT getTopDistance();

    /**
     * The hyperlinks of the element, or null.
     */
    NameJavaScriptGroup getNameHyperlinkGroup();

    /**
     * The element's content as the page's HTML.
     */
    Tag toTag(Repository repository);
}
