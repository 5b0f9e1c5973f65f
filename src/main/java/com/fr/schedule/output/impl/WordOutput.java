package com.fr.schedule.output.impl;

import com.fr.io.exporter.WordExporter;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.schedule.output.OutputFormatFactory;
import com.fr.schedule.plugin.OutputFormatProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The Word output of a scheduled task.
 */
public class WordOutput implements OutputFormatProvider {

    public int markNumber() {
        return OutputFormatFactory.CONVERT_TO_WORD;
    }

    public String getFileSuffix() {
        return ".doc";
    }

    public void flushOutputStream(ResultWorkBook workBook, File file) throws Exception {
        OutputStream out = new FileOutputStream(file);
        try {
            new WordExporter().export(out, workBook);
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
