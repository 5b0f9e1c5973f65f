package com.fr.cache;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * The content of an attachment, kept in memory.
 */
public class AttachmentFileBase {

    private final byte[] bytes;

    public AttachmentFileBase(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        // Copied so that callers cannot change the kept content.
        return bytes.clone();
    }

    public InputStream getInputStream() {
        // Reads the kept array directly, without copying it.
        return new ByteArrayInputStream(bytes);
    }
}
