package com.fr.base;

import com.fr.general.ComparatorUtils;
import com.fr.stable.FormulaProvider;

import java.io.Serializable;

/**
 * A formula: its text, such as {@code =$area}, and the result it was last evaluated to.
 */
public class BaseFormula implements FormulaProvider, Cloneable, Serializable {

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
        this.result = null;
    }

    /**
     * Evaluates the formula with the calculator and returns the value.
     */
    public Object evalValue(com.fr.script.Calculator calculator) throws com.fr.stable.UtilEvalError {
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
        return (BaseFormula) super.clone();
    }

    @Override
    public boolean equals(Object o) {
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
    public String[] dependence(com.fr.stable.script.CalculatorProvider calculator) {
        try {
            return com.fr.script.Calculator.relatedParameters(content);
        } catch (Exception e) {
            return new String[0];
        }
    }

    /**
     * Moves the cell references (such as {@code B3}) that stand at or after the rows or columns
     * inserted or removed.
     */
    public void modColumnRow(com.fr.general.data.MOD_COLUMN_ROW mod) {
        if (content == null) {
            return;
        }
        java.util.regex.Matcher matcher = CELL.matcher(content);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String column = matcher.group(2);
            int row = Integer.parseInt(matcher.group(4));
            if (mod.getType() == com.fr.general.data.MOD_COLUMN_ROW.ROW) {
                if (row - 1 >= mod.getIndex()) {
                    row = Math.max(1, row + mod.getCount());
                }
            } else {
                int index = 0;
                for (char c : column.toCharArray()) {
                    index = index * 26 + (c - 'A' + 1);
                }
                if (index - 1 >= mod.getIndex()) {
                    index = Math.max(1, index + mod.getCount());
                }
                StringBuilder letters = new StringBuilder();
                for (; index > 0; index = (index - 1) / 26) {
                    letters.insert(0, (char) ('A' + (index - 1) % 26));
                }
                column = letters.toString();
            }
            matcher.appendReplacement(sb, java.util.regex.Matcher.quoteReplacement(matcher.group(1) + column + matcher.group(3) + row));
        }
        matcher.appendTail(sb);
        content = sb.toString();
    }

    private static final java.util.regex.Pattern CELL = java.util.regex.Pattern.compile("(?<![\\p{L}\\p{N}_$\"])(\\$?)([A-Z]{1,3})(\\$?)(\\d+)(?![\\p{L}\\p{N}_(])");

    /**
     * The text without its leading '=' and surrounding blanks.
     */
    public String getPureContent() {
        if (content == null) {
            return null;
        }
        String text = content.trim();
        return text.startsWith("=") ? text.substring(1).trim() : text;
    }
}
