package com.fr.form;

import com.fr.report.report.ResultECReport;

/**
 * The calculated result of one element case of a form.
 */
public interface FormElementCaseResultProvider extends ResultECReport {

    /**
     * The name of the element case it was calculated from.
     */
    String getName();
}
