package com.fr.web.struct;

/**
 * A part of a web page's resources: the scripts and style sheets it brings.
 */
public interface Atom {

    /**
     * The paths of the scripts this part brings to the page.
     */
    String[] scripts();

    String[] styles();
}
