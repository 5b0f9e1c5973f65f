/*
 * Implements Anchor with toInt returning the fixed value 1.
 */
package com.fr.fs.anchor.impl;

import com.fr.fs.anchor.Anchor;

public class ManagerAnchor implements Anchor {
    @Override
    public int toInt() {
        return 1;
    }
}
