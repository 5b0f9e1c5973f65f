// Stand-in for the engine's floating element (report calculation engine): an element placed over
// the grid from a cell, by offset and size.
package com.fr.report.cell;

import com.fr.stable.unit.UNIT;

/**
 * An element that floats over the grid: placed from the top-left corner of a cell, with a size.
 */
public interface FloatElement {

    int getColumn();

    int getRow();

    UNIT getWidth();

    UNIT getHeight();
}
