package com.fr.cache.factory;

import com.fr.cache.AttachmentFileBase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Makes the content of attachments.
 */
public class AttachmentFileFactory {

    private AttachmentFileFactory() {
    }

    /**
     * Reads the stream to its end into a new attachment content.
     */
    public static AttachmentFileBase createFile(InputStream in) {
        // The stream is not closed here; the caller still owns it.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            // Stops at -1 or 0. With a non-empty buffer, read gives 0 only at the end, never
            // mid-stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // Read failures become unchecked, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
        return new AttachmentFileBase(out.toByteArray());
    }
}
