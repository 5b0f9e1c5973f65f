package com.fr.io.exporter;

/**
 * The formats a design can be exported to from the designer.
 */
public enum DesignExportType {
    /**
     * A form with its data embedded, usable offline.
     */
    EMBEDDED_FORM
}
