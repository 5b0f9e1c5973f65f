package com.fr.parser;

import com.fr.stable.script.CalculatorKey;

/**
 * A range of cell blocks in a formula; a calculation keeps the blocks it reads under KEY.
 */
public class BlockIntervalLiteral {

    public static final CalculatorKey KEY = CalculatorKey.createKey("BlockIntervalLiteral");

    /**
     * Holds only KEY and is never made.
     */
    private BlockIntervalLiteral() {
    }
}
