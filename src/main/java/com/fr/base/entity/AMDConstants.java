package com.fr.base.entity;

/**
 * Whether the web client loads its scripts as AMD modules, from the setting {@code fr.web.amd}
 * (default false).
 */
public class AMDConstants {

    public static boolean isSupportAMD() {
        // Read on every call; true only when the system property is "true", ignoring case.
        return Boolean.getBoolean("fr.web.amd");
    }
}
