package com.fr.base;

import com.fr.general.data.DataModel;
import com.fr.script.Calculator;
import com.fr.stable.ParameterProvider;

/**
 * A data set that a report or export reads its rows from.
 */
public interface TableData {

    /**
     * Returns the parameters the data set takes, with their default values.
     */
    ParameterProvider[] getParameters(Calculator calculator);

    /**
     * Reads the rows of the data set with the calculator's parameters. Data sets that give rows
     * override this; the others have none to give.
     */
    default DataModel createDataModel(Calculator calculator) {
        // Data sets without rows throw this unchecked exception naming their class, so callers
        // must only ask those that override it.
        throw new UnsupportedOperationException(getClass().getName() + " gives no rows");
    }
}
