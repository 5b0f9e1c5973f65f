package com.fr.exception;

/**
 * Thrown when no exporter is registered for the export type asked for.
 */
public class ExportTypeNotFoundException extends RuntimeException {

    /**
     * Unchecked, so callers need not declare it. The message is always the same.
     */
    public ExportTypeNotFoundException() {
        super("Export type not found");
    }
}
