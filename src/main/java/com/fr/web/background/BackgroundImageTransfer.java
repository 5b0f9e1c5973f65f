package com.fr.web.background;

import com.fr.base.background.BackgroundImageDisplayModeProcessor;
import com.fr.stable.web.Repository;

import java.awt.Image;

/**
 * Shows background images in their display mode. Registered with StableFactory as a marked class.
 */
public class BackgroundImageTransfer implements BackgroundImageDisplayModeProcessor {

    /**
     * Keeps the image in the session of the repository and gives the address the page fetches it
     * by.
     */
    @Override
    public String changeDisplayMode(Repository repository, Image image, String type) {
        // The image is kept as given. The type goes to the repository as the kind of the object.
        return repository.checkoutObject(image, type);
    }
}
