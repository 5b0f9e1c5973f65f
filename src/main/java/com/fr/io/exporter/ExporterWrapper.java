package com.fr.io.exporter;

import java.io.OutputStream;
import java.util.Map;

/**
 * Exports a template of type T to a stream.
 */
public interface ExporterWrapper<T> {

    /**
     * Writes the template to the stream, using the given parameters.
     */
    void export(OutputStream out, T template, Map<String, Object> parameters) throws Exception;
}
