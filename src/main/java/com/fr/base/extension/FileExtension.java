package com.fr.base.extension;

/**
 * The extensions of the files the server knows.
 */
public enum FileExtension {
    CPT("cpt"), CPTX("cptx"), FRM("frm"), FRMX("frmx");

    private final String extension;

    FileExtension(String extension) {
        this.extension = extension;
    }

    public String getExtension() {
        return extension;
    }

    /**
     * Whether the file name ends with this extension, in any case.
     */
    public boolean matchExtension(String fileName) {
        // The dot keeps "a.cptx" and "xcpt" from matching CPT; null gives false.
        return fileName != null && fileName.toLowerCase().endsWith("." + extension);
    }
}
