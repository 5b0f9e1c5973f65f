package com.fr.config.holder.impl;

import com.fr.config.holder.Conf;

/**
 * Holds a string, boolean or number, stored as its text.
 */
public class SimConf<T> extends Conf<T> {

    public SimConf(String property, T value, Class<?> type, String nameSpace) {
        super(property, value, type, nameSpace);
    }

    @Override
    public String encode() {
        return value == null ? null : String.valueOf(value);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void restore(String text) {
        // The type comes from the value's class; any type other than these five gets the text
        // itself.
        Class<?> type = getType();
        Object v;
        if (type == Boolean.class) {
            v = Boolean.valueOf(text);
        } else if (type == Long.class) {
            // These throw NumberFormatException on text that is no number; Boolean.valueOf gives
            // false for anything but "true" in any case.
            v = Long.valueOf(text);
        } else if (type == Integer.class) {
            v = Integer.valueOf(text);
        } else if (type == Float.class) {
            v = Float.valueOf(text);
        } else if (type == Double.class) {
            v = Double.valueOf(text);
        } else {
            v = text;
        }
        this.value = (T) v;
    }
}
