// Stand-in for the formula engine's parser (formula engine): finds whether a formula is one call
// of a named function; any other formula stays as its text.
package com.fr.parser;

import antlr.ANTLRException;

/**
 * A parsed formula. Its top node, {@code conditionalExpression}, is a {@link FunctionCall} when the
 * whole formula is one call such as {@code =SUM(A1:A3)}, and otherwise the formula's text.
 */
public class Expression {

    private final Object conditionalExpression;

    private Expression(Object conditionalExpression) {
        this.conditionalExpression = conditionalExpression;
    }

    /**
     * Parses the formula, with or without its leading '='.
     *
     * @throws ANTLRException when its parentheses or quotes don't match
     */
    public static Expression parse(String formula) throws ANTLRException {
        String text = formula.trim();
        if (text.startsWith("=")) {
            text = text.substring(1).trim();
        }
        int depth = 0;
        int firstOpen = -1;
        int closeOfFirst = -1;
        boolean quoted = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '"') {
                quoted = !quoted;
            } else if (!quoted && c == '(') {
                if (firstOpen < 0) {
                    firstOpen = i;
                }
                depth++;
            } else if (!quoted && c == ')') {
                if (--depth < 0) {
                    throw new ANTLRException("Unexpected ')' in " + formula);
                }
                if (depth == 0 && closeOfFirst < 0) {
                    closeOfFirst = i;
                }
            }
        }
        if (depth != 0 || quoted) {
            throw new ANTLRException("Unclosed " + (quoted ? "quote" : "'('") + " in " + formula);
        }
        if (firstOpen > 0 && closeOfFirst == text.length() - 1) {
            String name = text.substring(0, firstOpen).trim();
            if (name.matches("[A-Za-z_][A-Za-z0-9_]*")) {
                return new Expression(new FunctionCall(name, text.substring(firstOpen + 1, closeOfFirst)));
            }
        }
        return new Expression(text);
    }
}
