package com.fr.web;

/**
 * How images go to the page: an image of fewer pixels than the setting
 * {@code fr.attach.image.minsize} (default 10000) is sent inline, a larger one as an attachment.
 */
public class AttachmentConfig {

    private static final AttachmentConfig INSTANCE = new AttachmentConfig();

    public static AttachmentConfig getInstance() {
        return INSTANCE;
    }

    public int getMinSize() {
        // The property is read on every call. A value that isn't an integer falls back to 10000.
        return Integer.getInteger("fr.attach.image.minsize", 10000);
    }
}
