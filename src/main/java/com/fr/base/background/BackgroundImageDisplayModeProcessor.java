package com.fr.base.background;

import com.fr.stable.web.Repository;

import java.awt.Image;

/**
 * Gives the address the page shows a background image by, registered with StableFactory as the
 * marked class "BackgroundImageDisplayModeProcessor".
 */
public interface BackgroundImageDisplayModeProcessor {

    /**
     * The address of the image for the page of the repository, kept as an object of the type.
     */
    String changeDisplayMode(Repository repository, Image image, String type);
}
