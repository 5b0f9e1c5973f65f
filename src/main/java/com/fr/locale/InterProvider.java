package com.fr.locale;

/**
 * Gives localised texts by key.
 */
public interface InterProvider {

    /**
     * The only abstract method, so a method reference can implement this interface.
     */
    String getLocText(String key);
}
