package com.fr.cache;

/**
 * A file the server keeps for the page to fetch by id (op "fr_attach"): its type (such as
 * "image"), file name and content.
 */
public class Attachment {

    private final String id;
    private final String type;
    private final String filename;
    private final AttachmentFileBase file;

    public Attachment(String id, String type, String filename, AttachmentFileBase file) {
        this.id = id;
        this.type = type;
        this.filename = filename;
        this.file = file;
    }

    public String getID() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getFilename() {
        return filename;
    }

    /**
     * A fresh copy on each call, since AttachmentFileBase clones its bytes, so changing it leaves
     * the attachment alone.
     */
    public byte[] getBytes() {
        return file.getBytes();
    }
}
