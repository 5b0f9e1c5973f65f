package com.fr.schedule.output.impl;

import com.fr.io.exporter.ExcelExporter;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.schedule.output.OutputFormatFactory;
import com.fr.schedule.plugin.OutputFormatProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The Excel 97-2003 (xls) output of a scheduled task.
 */
public class OldExcelOutput implements OutputFormatProvider {

    public int markNumber() {
        return OutputFormatFactory.CONVER_TO_OLDEXCEL;
    }

    public String getFileSuffix() {
        return ".xls";
    }

    public void flushOutputStream(ResultWorkBook workBook, File file) throws Exception {
        OutputStream out = new FileOutputStream(file);
        try {
            new ExcelExporter(false).export(out, workBook);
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
