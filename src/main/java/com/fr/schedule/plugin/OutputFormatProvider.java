package com.fr.schedule.plugin;

import com.fr.main.workbook.ResultWorkBook;

import java.io.File;
import java.util.List;

/**
 * One output format of a scheduled task (Excel, PDF, Word, ...), chosen by its bit in the task's
 * format flags.
 */
public interface OutputFormatProvider {

    String XML_TAG = "OutputFormatProvider";

    /**
     * The bit of this format in the format flags.
     */
    int markNumber();

    /**
     * The file suffix, with its dot.
     */
    String getFileSuffix();

    /**
     * Writes the result book to the file in this format.
     */
    void flushOutputStream(ResultWorkBook workBook, File file) throws Exception;
}
