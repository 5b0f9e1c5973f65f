/*
 * Stand-in for the licence subsystem. It holds one unlicensed licence that never changes; no
 * start, setting or date makes it a licensed one.
 */
package com.fr.regist;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FRCoreContext {

    private static final License LICENSE = new License();
    private static final List<LicenseListener> LISTENERS = new CopyOnWriteArrayList<LicenseListener>();

    public static License getLicense() {
        return LICENSE;
    }

    public static License currentLicense() {
        return LICENSE;
    }

    public static void listenLicense(LicenseListener listener) {
        LISTENERS.add(listener);
    }

    /**
     * Nothing is licensed, so there is nothing to stop.
     */
    public static void stopLicense() {
    }
}
