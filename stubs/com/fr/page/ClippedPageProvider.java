// Stand-in for the engine's clipped page (page layout).
package com.fr.page;

import com.fr.stable.unit.UNIT;

import java.util.Iterator;

/**
 * The part of a report that falls on one page, with cell places counted from the page's corner.
 */
public interface ClippedPageProvider {

    /**
     * Iterates the page's cells row by row, each row from left to right.
     */
    Iterator cellIterator();

    int getColumnCount();

    int getRowCount();

    UNIT getColumnWidth(int column);

    UNIT getRowHeight(int row);
}
