package com.fr.schedule.output.impl;

import com.fr.web.core.reserve.PDFExporterFactory;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.schedule.output.OutputFormatFactory;
import com.fr.schedule.plugin.OutputFormatProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The PDF output of a scheduled task.
 */
public class PdfOutput implements OutputFormatProvider {

    public int markNumber() {
        return OutputFormatFactory.CONVERT_TO_PDF;
    }

    public String getFileSuffix() {
        return ".pdf";
    }

    public void flushOutputStream(ResultWorkBook workBook, File file) throws Exception {
        OutputStream out = new FileOutputStream(file);
        try {
            PDFExporterFactory.getPDFExporter(false).export(out, workBook);
            out.flush();
        } finally {
            out.close();
        }
    }

    public boolean equals(Object obj) {
        return obj != null && obj.getClass() == getClass();
    }

    public int hashCode() {
        return getClass().hashCode();
    }
}
