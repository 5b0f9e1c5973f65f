package com.fr.intelli.record;

/**
 * Where a recorded function comes from.
 */
public enum Original {
    /**
     * Built into the product.
     */
    EMBED,
    /**
     * Brought by a plug-in.
     */
    PLUGIN
}
