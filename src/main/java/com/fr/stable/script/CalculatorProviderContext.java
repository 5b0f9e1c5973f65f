package com.fr.stable.script;

/**
 * Holds what the formula calculator takes from the higher modules.
 */
public class CalculatorProviderContext {

    /**
     * Volatile, so a converter set on one thread is seen by all. The default returns the result
     * unchanged.
     */
    private static volatile ValueConverter valueConverter = result -> result;

    public static void setValueConverter(ValueConverter converter) {
        // A null converter is stored as given.
        valueConverter = converter;
    }

    public static ValueConverter getValueConverter() {
        return valueConverter;
    }
}
