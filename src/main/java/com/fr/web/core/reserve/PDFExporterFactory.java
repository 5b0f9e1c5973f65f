package com.fr.web.core.reserve;

import com.fr.io.exporter.AppExporter;
import com.fr.io.exporter.PDFExporter;

/**
 * Gives the PDF exporter of an export.
 */
public class PDFExporterFactory {

    /**
     * The PDF exporter; one for printing makes a PDF that opens the print dialog.
     */
    public static AppExporter getPDFExporter(boolean isPrint) {
        // A new exporter on every call.
        return new PDFExporter(isPrint);
    }
}
