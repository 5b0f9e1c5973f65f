/*
 * Stand-in for the licence subsystem's licence settings: the stand-in licence is loaded from no
 * file.
 */
package com.fr.base.regist;

public class LicenseConfigManager {

    private static final LicenseConfigManager INSTANCE = new LicenseConfigManager();

    public static LicenseConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * Whether the licence is read from a licence file.
     */
    public boolean isUseFile() {
        return false;
    }
}
