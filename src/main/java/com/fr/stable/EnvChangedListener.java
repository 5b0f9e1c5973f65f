package com.fr.stable;

/**
 * Told when the server switches to another workspace, so that caches of the old one are dropped.
 */
public interface EnvChangedListener {

    /**
     * Implementations drop what they keep of the previous workspace.
     */
    void envChanged();
}
