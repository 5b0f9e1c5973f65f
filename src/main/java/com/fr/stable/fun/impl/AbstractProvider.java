package com.fr.stable.fun.impl;

import com.fr.stable.fun.Level;

/**
 * Base of plug-in providers: a provider is known by its mark, its class name by default.
 */
public abstract class AbstractProvider implements Level {

    public String mark4Provider() {
        return getClass().getName();
    }

    @Override
    public int currentAPILevel() {
        // Returns -1 unless a subclass overrides it with the level it targets.
        return -1;
    }
}
