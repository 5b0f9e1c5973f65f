package com.fr.schedule.output.impl;

import com.fr.io.exporter.AppExporter;
import com.fr.io.exporter.ExcelExporter;
import com.fr.schedule.output.OutputFormatFactory;

/**
 * The Excel 97-2003 (xls) output of a scheduled task.
 */
public class OldExcelOutput extends AbstractExporterOutput {

    public int markNumber() {
        return OutputFormatFactory.CONVER_TO_OLDEXCEL;
    }

    public String getFileSuffix() {
        return ".xls";
    }

    protected AppExporter createExporter() {
        // The same exporter class as ExcelOutput but built with false. The bit and the suffix are
        // what tell the two formats apart.
        return new ExcelExporter(false);
    }
}
