package com.fr.stable.fun.mark;

import com.fr.stable.fun.Level;

/**
 * A plug-in extension of which only one takes effect: the one of the highest layer.
 */
public interface Immutable extends Level {

    /**
     * The layer of the extension; the highest wins.
     */
    int layerIndex();
}
