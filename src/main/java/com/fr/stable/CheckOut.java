package com.fr.stable;

/**
 * The kinds of object a page asks the session for by address.
 */
public enum CheckOut {
    CHECKOUTFORMLET("formlet"),
    CHECKOUTREPORTLET("reportlet"),
    CHECKOUTWIDGET("widget"),
    CHECKOUTIMAGE("image");

    private final String value;

    CheckOut(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Returns the kind of the given name, ignoring case; images for a name that is none of them.
     */
    public static CheckOut getByValue(String value) {
        for (CheckOut checkOut : values()) {
            if (checkOut.value.equalsIgnoreCase(value)) {
                return checkOut;
            }
        }
        // A null or unknown name matches no kind, because equalsIgnoreCase is false for null, so
        // it falls through to images.
        return CHECKOUTIMAGE;
    }
}
