package com.fr.schedule.output.impl;

import com.fr.io.exporter.AppExporter;
import com.fr.web.core.reserve.PDFExporterFactory;
import com.fr.schedule.output.OutputFormatFactory;

/**
 * The PDF output of a scheduled task.
 */
public class PdfOutput extends AbstractExporterOutput {

    /**
     * PrintRWorkbookAction prints only files ending in ".pdf", so this bit must be set for a print
     * action to print anything.
     */
    public int markNumber() {
        return OutputFormatFactory.CONVERT_TO_PDF;
    }

    public String getFileSuffix() {
        return ".pdf";
    }

    protected AppExporter createExporter() {
        return PDFExporterFactory.getPDFExporter(false);
    }
}
