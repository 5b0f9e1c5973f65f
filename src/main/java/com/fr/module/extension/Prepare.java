package com.fr.module.extension;

/**
 * An activator that implements this is prepared before any activator of the tree starts.
 */
public interface Prepare {

    /**
     * Called on every activator of the tree before the first start.
     */
    void prepare();
}
