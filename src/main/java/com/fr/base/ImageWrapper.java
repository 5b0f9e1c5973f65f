package com.fr.base;

import java.awt.Image;
import java.io.Serializable;

/**
 * An image kept in a cell, with the base64 text it was last encoded to, so it is encoded once.
 */
public class ImageWrapper implements Serializable {

    /**
     * Transient, so a deserialized wrapper holds null here; only the cached text is serialized.
     */
    private final transient Image image;
    private String encoded;

    public ImageWrapper(Image image) {
        this.image = image;
    }

    public Image getImage() {
        return image;
    }

    /**
     * Returns the base64 text of the image in the format, encoding it on first use.
     */
    public synchronized String getEncoded(String format) {
        // Encoded at most once; synchronized so concurrent first calls don't both encode.
        if (encoded == null) {
            encoded = Base64.encode(image, format);
        }
        return encoded;
    }
}
