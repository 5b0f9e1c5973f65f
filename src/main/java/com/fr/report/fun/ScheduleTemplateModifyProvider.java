package com.fr.report.fun;

import com.fr.main.TemplateWorkBook;

/**
 * A plug-in that changes a template before a scheduled task runs it.
 */
public interface ScheduleTemplateModifyProvider {

    String XML_TAG = "ScheduleTemplateModifyProvider";

    /**
     * Changes the work book in place. Nothing is returned.
     */
    void modifyScheduleTemplate(TemplateWorkBook workBook);
}
