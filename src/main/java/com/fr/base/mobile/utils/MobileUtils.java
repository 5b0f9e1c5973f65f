package com.fr.base.mobile.utils;

import com.fr.plugin.ExtraClassManager;

/**
 * Helpers of the mobile clients.
 */
public class MobileUtils {

    /**
     * The mark of the plug-in that serves the HTML5 mobile client.
     */
    public static final String H5_MARK = "MobileH5Provider";

    /**
     * Whether the HTML5 mobile client is served, which a plug-in provides.
     */
    public static boolean hasH5() {
        // Not cached here: the plug-in is looked up anew on each call.
        return ExtraClassManager.getInstance().getSingle(H5_MARK) != null;
    }
}
