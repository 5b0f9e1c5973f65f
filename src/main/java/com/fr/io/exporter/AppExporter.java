package com.fr.io.exporter;

import com.fr.main.workbook.ResultWorkBook;
import com.fr.page.PageSetProvider;

import java.io.OutputStream;

/**
 * Writes a calculated workbook, or its pages, in one export format.
 *
 * @param <T> what the exporter is set up with (unused by plain exporters)
 */
public interface AppExporter<T> {

    /**
     * Writes the whole workbook to the stream.
     */
    void export(OutputStream out, ResultWorkBook book) throws Exception;

    /**
     * Writes the pages to the stream.
     */
    void export(OutputStream out, PageSetProvider pages) throws Exception;
}
