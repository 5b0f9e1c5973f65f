package com.fr.stable.script;

/**
 * Turns what a formula returns into the value it stands for.
 */
public interface ValueConverter {

    /**
     * Unless replaced in CalculatorProviderContext, the result comes back unchanged.
     */
    Object result2Value(Object result);
}
