package com.fr.stable.web;

/**
 * The kind of client a request comes from.
 */
public interface Device {

    /**
     * Whether the client is a phone or tablet app.
     */
    boolean isMobile();

    /**
     * Whether the client is a desktop browser.
     */
    default boolean isPC() {
        // Always the opposite of isMobile, so each client is exactly one of the two.
        return !isMobile();
    }
}
