package com.fr.form.ui;

import com.fr.form.FormElementCaseProvider;
import com.fr.report.fit.ReportFitAttr;

/**
 * A widget of a form that shows a report block.
 */
public interface ElementCaseEditorProvider {

    /**
     * The widget's name, which is also its report block's.
     */
    String getWidgetName();

    /**
     * The report block the widget shows.
     */
    FormElementCaseProvider getElementCase();

    /**
     * The block's own fit attribute, or null to use the form's.
     */
    ReportFitAttr getReportFitAttr();
}
