package com.fr.web.core;

import com.fr.main.TemplateWorkBook;
import com.fr.web.WebletException;
import com.fr.web.request.ReportletRequest;

/**
 * Gives the template a request shows.
 */
public interface Reportlet {

    /**
     * Builds the template for this one request; a failure surfaces as a WebletException.
     */
    TemplateWorkBook createReport(ReportletRequest request) throws WebletException;
}
