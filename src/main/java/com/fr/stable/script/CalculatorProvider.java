package com.fr.stable.script;

import com.fr.stable.ColumnRow;
import com.fr.stable.UtilEvalError;

/**
 * The calculation context formulas are evaluated in.
 */
public interface CalculatorProvider {

    /**
     * Evaluates a formula's text, such as {@code =$area} or {@code $area}.
     */
    Object evalValue(String statement) throws Exception;

    /**
     * Analyses the statement as written in the cell at the place given, so that the cells it
     * refers to are recorded when relation creation is on; returns its value, or null when it
     * can't be evaluated here.
     */
    default Object exStatement(ColumnRow columnRow, String statement) {
        // This default ignores columnRow and records no relation.
        try {
            return evalValue(statement);
        } catch (Exception e) {
            // Any failure gives null, which cannot be told apart from a formula whose value is
            // null.
            return null;
        }
    }

    /**
     * Returns the attribute held under the key, or null.
     */
    Object getAttribute(Object key);

    /**
     * Evaluates the formula text and returns the value.
     */
    Object eval(String statement) throws UtilEvalError;
}
