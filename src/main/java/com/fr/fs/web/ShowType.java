package com.fr.fs.web;

/**
 * The way a template is shown: paged view, write (data entry), analysis view, or form.
 */
public enum ShowType {
    /**
     * These numbers are stored with entries, so they must keep their values.
     */
    NONE(-1), PAGE(1), WRITE(2), VIEW(3), FORM(4);

    private final int type;

    ShowType(int type) {
        this.type = type;
    }

    public int toInt() {
        return type;
    }

    /**
     * Returns the show type of the given number; an unknown number gives PAGE, the plain view.
     */
    public static ShowType parse(int type) {
        for (ShowType showType : values()) {
            if (showType.type == type) {
                return showType;
            }
        }
        // Unknown numbers fall back to PAGE, so parse never returns null.
        return PAGE;
    }
}
