package com.fr.web;

/**
 * The servlet container the server runs in.
 */
public class J2EEContainer {

    /**
     * Whether the server runs in Jetty; the program runs without a container, so it does not.
     */
    public static boolean isJetty() {
        // Always false, whatever environment the program runs in.
        return false;
    }
}
