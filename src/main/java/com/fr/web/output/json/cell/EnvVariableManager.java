package com.fr.web.output.json.cell;

import com.fr.stable.web.Repository;

import java.awt.Dimension;

/**
 * Holds what the cell build actions share while a report's cells are written: the request's
 * repository and the current cell's size.
 */
public interface EnvVariableManager {

    Repository getRepository();

    void setRepository(Repository repository);

    /**
     * The size of the cell being written, which changes from cell to cell.
     */
    Dimension getCellDimension();

    void setCellDimension(Dimension cellDimension);
}
