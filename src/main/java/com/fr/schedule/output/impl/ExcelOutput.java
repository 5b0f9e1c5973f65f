package com.fr.schedule.output.impl;

import com.fr.io.exporter.ExcelExporter;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.schedule.output.OutputFormatFactory;
import com.fr.schedule.plugin.OutputFormatProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The Excel (xlsx) output of a scheduled task.
 */
public class ExcelOutput implements OutputFormatProvider {

    public int markNumber() {
        return OutputFormatFactory.CONVERT_TO_EXCEL;
    }

    public String getFileSuffix() {
        return ".xlsx";
    }

    public void flushOutputStream(ResultWorkBook workBook, File file) throws Exception {
        OutputStream out = new FileOutputStream(file);
        try {
            new ExcelExporter().export(out, workBook);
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
