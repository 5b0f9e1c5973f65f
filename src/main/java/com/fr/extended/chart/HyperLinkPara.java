package com.fr.extended.chart;

/**
 * A value of a chart's point that its hyperlinks may pass on: the bare token a hyperlink
 * parameter's formula names it by, and the path of properties the web chart reads it from.
 */
public abstract class HyperLinkPara {

    /**
     * The label of the value.
     */
    public abstract String getName();

    /**
     * The bare token formulas name the value by.
     */
    public abstract String getFormulaContent();

    /**
     * The path of properties of the point the web chart reads the value from.
     */
    public abstract String[] getProps();

    /**
     * The mark the web chart replaces with the point's value: the token in braces.
     */
    public String getTagKey() {
        // A token SERIES gives the mark {SERIES}.
        return "{" + getFormulaContent() + "}";
    }

    /**
     * The mark as a text literal of a formula: the mark in double quotes.
     */
    public String getStringTagKey() {
        // The mark {SERIES} becomes "{SERIES}", quotes included.
        return "\"" + getTagKey() + "\"";
    }

    /**
     * What the token is replaced with inside a longer formula; the mark itself unless the value
     * is text (then {@link #getStringTagKey()}).
     */
    public String getTagKeyWhenChartParaInFormula() {
        // Unquoted by default, so the mark sits in the formula as it stands.
        return getTagKey();
    }
}
