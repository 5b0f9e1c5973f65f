/*
 * Implements Anchor with toInt returning the fixed value 15.
 */
package com.fr.fs.anchor.impl;

import com.fr.fs.anchor.Anchor;

public class BiAnchor implements Anchor {
    @Override
    public int toInt() {
        return 15;
    }
}
