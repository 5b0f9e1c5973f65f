package com.fr.base;

import com.fr.general.ComparatorUtils;
import com.fr.general.data.MOD_COLUMN_ROW;
import com.fr.script.Calculator;
import com.fr.stable.FormulaProvider;
import com.fr.stable.UtilEvalError;
import com.fr.stable.script.CalculatorProvider;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A formula: its text, such as {@code =$area}, and the result it was last evaluated to.
 */
public class BaseFormula implements FormulaProvider, Cloneable, Serializable {

    /**
     * Matches a cell such as B3 or $B$3. It is not preceded by a letter, digit, '_', '$' or quote,
     * nor followed by one or by '(', so names and calls like LOG10( stay.
     */
    private static final Pattern CELL = Pattern.compile("(?<![\\p{L}\\p{N}_$\"])(\\$?)([A-Z]{1,3})(\\$?)(\\d+)(?![\\p{L}\\p{N}_(])");

    private String content;
    private Object result;

    protected BaseFormula(String content) {
        this.content = content;
    }

    public static FormulaBuilder createFormulaBuilder() {
        return new FormulaBuilder();
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
        // Clears the cached result, which belonged to the old text.
        this.result = null;
    }

    /**
     * Evaluates the formula with the calculator and returns the value.
     */
    public Object evalValue(Calculator calculator) throws UtilEvalError {
        return calculator.evalValue(this);
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    @Override
    public BaseFormula clone() throws CloneNotSupportedException {
        // Shallow: the clone shares the result object.
        return (BaseFormula) super.clone();
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hash go by text only; the cached result is ignored.
        return o instanceof BaseFormula && ComparatorUtils.equals(((BaseFormula) o).content, content);
    }

    @Override
    public int hashCode() {
        return content == null ? 0 : content.hashCode();
    }

    @Override
    public String toString() {
        return content;
    }

    /**
     * Builds formulas from their text.
     */
    public static class FormulaBuilder {

        public BaseFormula build(String content) {
            return new BaseFormula(content);
        }

        public BaseFormula build() {
            return new BaseFormula("");
        }
    }

    /**
     * The parameters ({@code $name}) the formula refers to.
     */
    public String[] dependence(CalculatorProvider calculator) {
        try {
            return Calculator.relatedParameters(content);
        } catch (Exception e) {
            // Text that cannot be parsed is taken to depend on nothing.
            return new String[0];
        }
    }

    /**
     * Moves the cell references (such as {@code B3}) that stand at or after the rows or columns
     * inserted or removed.
     */
    public void modColumnRow(MOD_COLUMN_ROW mod) {
        if (content == null) {
            return;
        }
        Matcher matcher = CELL.matcher(content);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String column = matcher.group(2);
            // Rows in the text are 1-based and are compared as row - 1 against the 0-based index.
            int row = Integer.parseInt(matcher.group(4));
            if (mod.getType() == MOD_COLUMN_ROW.ROW) {
                if (row - 1 >= mod.getIndex()) {
                    // A removal (negative count) never moves a reference above row 1. For example,
                    // B3 with 5 rows removed at index 0 becomes B1.
                    row = Math.max(1, row + mod.getCount());
                }
            } else {
                int index = 0;
                for (char c : column.toCharArray()) {
                    // Letters are base 26 with no zero: A=1, Z=26, AA=27. For example, AB = 1*26+2
                    // = 28.
                    index = index * 26 + (c - 'A' + 1);
                }
                if (index - 1 >= mod.getIndex()) {
                    index = Math.max(1, index + mod.getCount());
                }
                StringBuilder letters = new StringBuilder();
                // Converts back to letters, last letter first. For example, 28 gives (27%26)=B,
                // then index 1 gives A, so AB.
                for (; index > 0; index = (index - 1) / 26) {
                    letters.insert(0, (char) ('A' + (index - 1) % 26));
                }
                column = letters.toString();
            }
            // The $ marks are kept. quoteReplacement stops a $ in the text from being read as a
            // group reference.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(matcher.group(1) + column + matcher.group(3) + row));
        }
        matcher.appendTail(sb);
        content = sb.toString();
    }

    /**
     * The text without its leading '=' and surrounding blanks.
     */
    public String getPureContent() {
        if (content == null) {
            return null;
        }
        String text = content.trim();
        // Only one leading '=' is removed.
        return text.startsWith("=") ? text.substring(1).trim() : text;
    }
}
