package com.fr.io.importer;

/**
 * Thrown when an Excel file can't be imported into a fill-in report.
 */
public class WriteExcelImportException extends Exception {

    /**
     * Carries only a message, with no cause chained.
     */
    public WriteExcelImportException(String message) {
        super(message);
    }
}
