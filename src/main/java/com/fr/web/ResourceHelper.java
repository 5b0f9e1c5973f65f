package com.fr.web;

import com.fr.stable.ProductConstants;

/**
 * Versions of the scripts and style sheets the pages load, so browsers fetch new ones after an
 * upgrade.
 */
public class ResourceHelper {

    public static String getJsVersion() {
        // Scripts and style sheets share the product version, so an upgrade changes both.
        return ProductConstants.VERSION;
    }

    public static String getCssVersion() {
        return ProductConstants.VERSION;
    }
}
