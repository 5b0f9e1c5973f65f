package com.fr.util;

import com.fr.base.BaseFormula;

/**
 * Helps apply parameter values that are formulas.
 */
public class ParameterApplyHelper {

    /**
     * Whether the value is a formula not evaluated yet.
     */
    public static boolean checkFormulaUnresolved(Object value) {
        // Null and non-formula values count as resolved. Only a formula whose result is still null
        // does not.
        return value instanceof BaseFormula && ((BaseFormula) value).getResult() == null;
    }

    /**
     * Whether an evaluation gave a value worth keeping: not null and not a formula again.
     */
    public static boolean checkEvolved(Object result) {
        // A result that is itself a formula is rejected, so it is evaluated again.
        return result != null && !(result instanceof BaseFormula);
    }
}
