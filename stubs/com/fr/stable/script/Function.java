// Stand-in for the formula engine's functions (formula engine): a function known by its name and
// its kind.
package com.fr.stable.script;

/**
 * A function of the formula language.
 */
public interface Function {

    String MATH = "MATH";
    String TEXT = "TEXT";
    String DATETIME = "DATETIME";
    String LOGIC = "LOGIC";
    String ARRAY = "ARRAY";
    String REPORT = "REPORT";
    String OTHER = "OTHER";
    /**
     * The kind of functions that move through the report's cells (offset functions) or that a
     * user defined; formulas made of them count as complex.
     */
    String HA = "HA";

    String getName();

    /**
     * The kind of the function, one of the constants above.
     */
    String getType();
}
