package com.fr.io.exporter;

/**
 * The kinds of design that exporters are registered for.
 */
public enum DesignExportScope implements ExporterKey {
    /**
     * Report workbooks.
     */
    FINE_BOOK,
    /**
     * Forms.
     */
    FINE_FORM
}
