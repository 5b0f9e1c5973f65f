package com.fr.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The attachments the server keeps, by id.
 */
public class AttachmentSource {

    /**
     * Concurrent map, so request threads may put, get and remove at once. A null id or attachment
     * throws NullPointerException.
     */
    private static final Map<String, Attachment> ATTACHMENTS = new ConcurrentHashMap<String, Attachment>();

    private AttachmentSource() {
    }

    public static void putAttachment(String id, Attachment attachment) {
        // Replaces any attachment already kept under the id.
        ATTACHMENTS.put(id, attachment);
    }

    /**
     * The attachment of the id, or null.
     */
    public static Attachment getAttachment(String id) {
        return ATTACHMENTS.get(id);
    }

    public static void removeAttachment(String id) {
        ATTACHMENTS.remove(id);
    }
}
