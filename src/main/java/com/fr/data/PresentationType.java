package com.fr.data;

/**
 * What a cell value is being presented for.
 */
public enum PresentationType {
    /**
     * Written out by an exporter.
     */
    EXPORT
}
