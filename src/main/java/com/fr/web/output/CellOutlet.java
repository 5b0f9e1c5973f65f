package com.fr.web.output;

import com.fr.stable.core.NodeVisitor;
import com.fr.web.output.exception.OutputException;

/**
 * Writes the current cell out in one form (such as its client JSON).
 *
 * @param <T> the form the cell is written in
 */
public interface CellOutlet<T> {

    /**
     * Reads the cell through the visitor; throws OutputException when it cannot be written.
     */
    T out(NodeVisitor visitor) throws OutputException;
}
