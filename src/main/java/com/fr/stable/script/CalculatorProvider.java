package com.fr.stable.script;

/**
 * The calculation context formulas are evaluated in.
 */
public interface CalculatorProvider {

    /**
     * Evaluates a formula's text, such as {@code =$area} or {@code $area}.
     */
    Object evalValue(String statement) throws Exception;
}
