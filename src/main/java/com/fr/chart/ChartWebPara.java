package com.fr.chart;

import java.io.Serializable;
import java.util.Locale;

/**
 * What the web page asks of a chart: the scale of its fonts and the locale of its texts.
 */
public class ChartWebPara implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 1 leaves fonts at their own size; 2 would draw them at twice their size.
     */
    private double fontScale = 1;
    /**
     * Taken from the JVM default when the object is built, not when it is read.
     */
    private Locale locale = Locale.getDefault();

    public double getFontScale() {
        return fontScale;
    }

    public void setFontScale(double fontScale) {
        this.fontScale = fontScale;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }
}
