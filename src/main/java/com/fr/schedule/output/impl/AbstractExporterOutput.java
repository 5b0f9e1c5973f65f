package com.fr.schedule.output.impl;

import com.fr.io.exporter.AppExporter;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.schedule.plugin.OutputFormatProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The base of the output formats that write the result book with an exporter; two formats are
 * equal when they are of the same class.
 */
public abstract class AbstractExporterOutput implements OutputFormatProvider {

    /**
     * The exporter that writes this format.
     */
    protected abstract AppExporter createExporter();

    public void flushOutputStream(ResultWorkBook workBook, File file) throws Exception {
        OutputStream out = new FileOutputStream(file);
        try {
            // A new exporter for each write, so no exporter state is carried between files.
            createExporter().export(out, workBook);
            out.flush();
        } finally {
            // Closed even when export throws. A partly written file is then left on disk.
            out.close();
        }
    }

    /**
     * Equality by class alone, so two providers of the same format always compare equal.
     */
    public boolean equals(Object obj) {
        return obj != null && obj.getClass() == getClass();
    }

    public int hashCode() {
        return getClass().hashCode();
    }
}
