/*
 * Implements Anchor with toInt returning the fixed value 12.
 */
package com.fr.fs.anchor.impl;

import com.fr.fs.anchor.Anchor;

public class SystemExamAnchor implements Anchor {
    @Override
    public int toInt() {
        return 12;
    }
}
