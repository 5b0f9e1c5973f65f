package com.fr.web.core.upload;

/**
 * A file uploaded in a multipart request: its file name and bytes.
 */
public class SmartFile {

    private final String fileName;
    private final byte[] bytes;

    public SmartFile(String fileName, byte[] bytes) {
        this.fileName = fileName;
        // The array is kept as given, not copied, so later changes to it show through.
        this.bytes = bytes;
    }

    /**
     * The name of the file on the client, without its folders.
     */
    public String getFileName() {
        return fileName;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
