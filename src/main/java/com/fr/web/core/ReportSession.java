package com.fr.web.core;

import com.fr.main.TemplateWorkBook;

/**
 * A session that runs a template workbook.
 */
public interface ReportSession {

    /**
     * The template workbook the session runs, or null when it runs none.
     */
    TemplateWorkBook getWorkBookDefine();
}
