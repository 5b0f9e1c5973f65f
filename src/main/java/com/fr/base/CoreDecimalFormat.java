package com.fr.base;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * A decimal format that keeps its pattern text, so it can be written and compared.
 */
public class CoreDecimalFormat extends Format {

    private static final long serialVersionUID = 1L;

    private final DecimalFormat format;
    /**
     * Kept beside the format because equality, hash and writing use this text, not the format's
     * state.
     */
    private final String pattern;

    public CoreDecimalFormat(DecimalFormat format, String pattern) {
        this.format = format;
        this.pattern = pattern;
    }

    public String toPattern() {
        return pattern;
    }

    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
        return format.format(obj, toAppendTo, pos);
    }

    @Override
    public Object parseObject(String source, ParsePosition pos) {
        return format.parseObject(source, pos);
    }

    @Override
    public boolean equals(Object obj) {
        // Two formats with the same pattern are equal even if their DecimalFormat settings differ.
        return obj instanceof CoreDecimalFormat && ((CoreDecimalFormat) obj).pattern.equals(pattern);
    }

    @Override
    public int hashCode() {
        return pattern.hashCode();
    }

    @Override
    public Object clone() {
        // The DecimalFormat is mutable and not thread-safe, so it is cloned; the pattern string is
        // shared.
        return new CoreDecimalFormat((DecimalFormat) format.clone(), pattern);
    }
}
