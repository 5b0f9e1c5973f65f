package com.fr.schedule.output;

import com.fr.fs.fun.OutputFormatProcessor;
import com.fr.json.JSONObject;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.schedule.plugin.OutputFormatProvider;
import com.fr.schedule.util.ScheduleUtils;

import java.io.File;
import java.util.List;

/**
 * The output formats of a task when no plug-in gives its own: the format flags, one bit for each
 * format of OutputFormatFactory.
 */
public class DefaultOutputFileFormat extends OutputFileFormat implements OutputFormatProcessor {

    private static final long serialVersionUID = 1L;

    /**
     * Takes the flags from "format" when given, otherwise from the Excel, PDF and Word switches.
     * A null object keeps the current flags.
     */
    public void parseJSON(JSONObject jo) {
        if (jo == null) {
            return;
        }
        // When "format" is present the three switches are not read at all, so a JSON with both
        // keeps only the flags.
        if (jo.has("format")) {
            setFormat(jo.optInt("format"));
        } else {
            setConvertToExcel(jo.optBoolean("isConvertToExcel"));
            setConvertToPdf(jo.optBoolean("isConvertToPdf"));
            setConvertToWord(jo.optBoolean("isConvertToWord"));
        }
    }

    public JSONObject createJSON() throws Exception {
        JSONObject jo = createJSONConfig();
        jo.put("format", getFormat());
        return jo;
    }

    public void output(ResultWorkBook workBook, File folder, String defaultName, String fileName, String title, String description, List<File> files) throws Exception {
        for (OutputFormatProvider provider : OutputFormatFactory.getOutputFormatProviderArray()) {
            // A format is written only when its bit is set in the flags. Flags of 0 write no file,
            // and each set bit adds one file, in the order of the provider array.
            if ((getFormat() & provider.markNumber()) != 0) {
                File file = ScheduleUtils.generateUnExistFile(folder, provider.getFileSuffix(), fileName);
                // The file goes into files only after the provider has written it, so a write that
                // throws leaves it out of the list.
                provider.flushOutputStream(workBook, file);
                files.add(file);
            }
        }
    }
}
