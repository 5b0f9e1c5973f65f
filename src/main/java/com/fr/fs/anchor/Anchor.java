package com.fr.fs.anchor;

/**
 * A management page of the platform, known by its integer code.
 */
public interface Anchor {

    /**
     * The integer code of this anchor.
     */
    int toInt();
}
