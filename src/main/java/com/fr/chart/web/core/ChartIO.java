/*
 * Loads a chart template by path: a blank path yields null; otherwise the chart module is started,
 * and the file's bytes are read through the workspace, decoded and parsed into a new ChartBook.
 */
package com.fr.chart.web.core;

import com.fr.base.io.XMLEncryptUtils;
import com.fr.chart.module.ChartModule;
import com.fr.form.ui.ChartBook;
import com.fr.general.Inter;
import com.fr.general.ModuleContext;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.web.session.SessionLocalManager;
import com.fr.workspace.WorkContext;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class ChartIO {
    public static ChartBook readChart(String chartletFile) throws Exception {
        // A blank path returns null before any module start or read, so callers must handle a null
        // book.
        if (StringUtils.isBlank(chartletFile)) return null;

        ModuleContext.startModule(ChartModule.class.getName());
        ChartBook chartBook = new ChartBook();
        InputStream inputStream = null;
        try {

            // The path is taken relative to the reportlets folder of the current workspace, and
            // the whole file is read into memory before parsing.
            inputStream = new ByteArrayInputStream(WorkContext.getWorkResource().readFully(StableUtils.pathJoin(new String[]{"reportlets", chartletFile})));// 使用WorkResource来读图表模板

            if (inputStream == null) {
                throw new FileNotFoundException(Inter.getLocText("Fine-Engine_Cannot_Found_Template_File") + ":" + chartletFile);
            }

            chartBook.readStream(XMLEncryptUtils.decodeInputStream(inputStream));
            inputStream.close();
        } catch (Exception e) {
            // Any failure, whether in reading or parsing, leaves the method as the exception built
            // by SessionLocalManager.createLogPackedException.
            throw SessionLocalManager.createLogPackedException(e);
        }
        return chartBook;
    }
}
