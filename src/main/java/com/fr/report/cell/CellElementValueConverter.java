package com.fr.report.cell;

import com.fr.stable.script.ValueConverter;

/**
 * Turns a formula result into a cell value: a one-element array stands for its element, any other
 * result for itself.
 */
public class CellElementValueConverter implements ValueConverter {

    @Override
    public Object result2Value(Object result) {
        // E.g. {5} gives 5; an empty array, {1, 2} and null come back as they are.
        if (result instanceof Object[] && ((Object[]) result).length == 1) {
            return ((Object[]) result)[0];
        }
        return result;
    }
}
