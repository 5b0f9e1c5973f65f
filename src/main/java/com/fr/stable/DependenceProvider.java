package com.fr.stable;

import com.fr.stable.script.CalculatorProvider;

/**
 * Something whose value depends on parameters.
 */
public interface DependenceProvider {

    /**
     * The names of the parameters it depends on.
     */
    String[] dependence(CalculatorProvider calculator);
}
