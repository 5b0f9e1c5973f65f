package com.fr.stable.script;

/**
 * A key under which a calculator holds an attribute; keys are equal when their names are.
 */
public final class CalculatorKey {

    /**
     * Never null: equals and hashCode read it without a check.
     */
    private final String name;

    private CalculatorKey(String name) {
        this.name = name;
    }

    /**
     * Creates the key of the given name.
     */
    public static CalculatorKey createKey(String name) {
        return new CalculatorKey(name);
    }

    /**
     * Keys are equal by name, so two keys created separately as "x" find the same attribute.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof CalculatorKey && ((CalculatorKey) o).name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
