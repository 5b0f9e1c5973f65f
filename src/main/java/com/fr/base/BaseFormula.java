package com.fr.base;

import com.fr.general.ComparatorUtils;

import java.io.Serializable;

/**
 * A formula: its text, such as {@code =$area}, and the result it was last evaluated to.
 */
public class BaseFormula implements Cloneable, Serializable {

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

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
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
}
