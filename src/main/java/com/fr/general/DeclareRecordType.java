package com.fr.general;

/**
 * The kinds of export and print that the server records.
 */
public enum DeclareRecordType {
    EXPORT_TYPE_PDF,
    PRINT_TYPE_PDF,
    EXPORT_TYPE_WORD,
    EXPORT_TYPE_SVG,
    EXPORT_TYPE_TEXT,
    EXPORT_TYPE_CSV,
    EXPORT_TYPE_HTML,
    EXPORT_TYPE_CPT,
    EXPORT_TYPE_IMAGE_PNG,
    EXPORT_TYPE_IMAGE_JPG,
    EXPORT_TYPE_IMAGE_GIF,
    EXPORT_TYPE_IMAGE_BMP,
    EXPORT_TYPE_IMAGE_WBMP;

    /**
     * Returns the format's short name, the part after the last underscore in lower case, such as
     * "png" or "pdf".
     */
    public String getTypeString() {
        // The name must end in the format: EXPORT_TYPE_IMAGE_WBMP gives "wbmp".
        return name().substring(name().lastIndexOf('_') + 1).toLowerCase();
    }
}
