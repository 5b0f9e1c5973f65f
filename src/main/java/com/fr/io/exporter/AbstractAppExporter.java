package com.fr.io.exporter;

import com.fr.main.workbook.ResultWorkBook;
import com.fr.page.PageSetProvider;

import java.io.OutputStream;

/**
 * Base of the exporters: one that writes whole workbooks only refuses bare pages.
 */
public abstract class AbstractAppExporter<T> implements AppExporter<T> {

    @Override
    public abstract void export(OutputStream out, ResultWorkBook book) throws Exception;

    @Override
    public void export(OutputStream out, PageSetProvider pages) throws Exception {
        // An exporter that can write bare pages overrides this; otherwise callers get
        // UnsupportedOperationException.
        throw new UnsupportedOperationException(getClass().getSimpleName() + " does not export bare pages");
    }
}
