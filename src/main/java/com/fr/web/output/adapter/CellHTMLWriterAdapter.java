package com.fr.web.output.adapter;

import com.fr.report.cell.CellElement;
import com.fr.stable.web.Repository;

import java.awt.Dimension;

/**
 * Writes a cell's HTML; told the cell, its size and the request before each cell.
 */
public interface CellHTMLWriterAdapter {

    /**
     * Called before each cell is written, together with the two setters below.
     */
    void updateCell(CellElement cell);

    void setCellDimension(Dimension cellDimension);

    void setRepository(Repository repository);
}
