/*
 * Implements Anchor with toInt returning the fixed value 2.
 */
package com.fr.fs.anchor.impl;

import com.fr.fs.anchor.Anchor;

public class ReportManagerAnchor implements Anchor {
    @Override
    public int toInt() {
        return 2;
    }
}
