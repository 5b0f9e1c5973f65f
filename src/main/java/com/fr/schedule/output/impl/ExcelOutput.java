package com.fr.schedule.output.impl;

import com.fr.io.exporter.AppExporter;
import com.fr.io.exporter.ExcelExporter;
import com.fr.schedule.output.OutputFormatFactory;

/**
 * The Excel (xlsx) output of a scheduled task.
 */
public class ExcelOutput extends AbstractExporterOutput {

    public int markNumber() {
        return OutputFormatFactory.CONVERT_TO_EXCEL;
    }

    /**
     * This differs from OldExcelOutput's ".xls", so both formats can be written for one task under
     * distinct names.
     */
    public String getFileSuffix() {
        return ".xlsx";
    }

    protected AppExporter createExporter() {
        return new ExcelExporter();
    }
}
