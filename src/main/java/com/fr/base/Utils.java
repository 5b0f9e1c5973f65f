package com.fr.base;

import com.fr.script.Calculator;

import java.math.BigDecimal;

/**
 * Conversions between values.
 */
public class Utils {

    private Utils() {
    }

    /**
     * Reads a number from its text: an Integer when it is a whole number that fits, a Long
     * when it fits a long, else a Double; text that is no number gives 0.
     */
    public static Number string2Number(String text) {
        if (text == null) {
            return 0;
        }
        try {
            BigDecimal value = new BigDecimal(text.trim());
            // "2.00" strips to 2 and "1E+3" has scale -3, so both count as whole; "1.5" stays a
            // Double.
            if (value.scale() <= 0 || value.stripTrailingZeros().scale() <= 0) {
                try {
                    long whole = value.longValueExact();
                    // 5 gives Integer 5, 3000000000 a Long, and 1E+20 a Double through the catch.
                    return whole == (int) whole ? (Number) (int) whole : (Number) whole;
                } catch (ArithmeticException tooLarge) {
                    return value.doubleValue();
                }
            }
            return value.doubleValue();
        } catch (NumberFormatException | ArithmeticException e) {
            // Text such as "abc" or "NaN" is no BigDecimal and gives 0, as null does.
            return 0;
        }
    }

    /**
     * The value as text: empty for null, the formula's text for a formula.
     */
    public static String objectToString(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof BaseFormula) {
            return ((BaseFormula) value).getContent();
        }
        return value.toString();
    }

    /**
     * Evaluates the formula with the calculator and keeps the value as its result; a formula that
     * can't be evaluated keeps no result.
     */
    public static void dealFormulaValue(BaseFormula formula, Calculator calculator) {
        try {
            formula.setResult(calculator.evalValue(formula));
        } catch (Exception e) {
            // A failed evaluation clears any earlier result, so Formula.toJSONString falls back to
            // the formula's text.
            formula.setResult(null);
        }
    }
}
