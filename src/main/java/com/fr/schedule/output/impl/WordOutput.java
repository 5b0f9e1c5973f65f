package com.fr.schedule.output.impl;

import com.fr.io.exporter.AppExporter;
import com.fr.io.exporter.WordExporter;
import com.fr.schedule.output.OutputFormatFactory;

/**
 * The Word output of a scheduled task.
 */
public class WordOutput extends AbstractExporterOutput {

    public int markNumber() {
        return OutputFormatFactory.CONVERT_TO_WORD;
    }

    public String getFileSuffix() {
        // The output file name is built from this suffix, so changing it renames the files that
        // are mailed or uploaded.
        return ".doc";
    }

    protected AppExporter createExporter() {
        return new WordExporter();
    }
}
