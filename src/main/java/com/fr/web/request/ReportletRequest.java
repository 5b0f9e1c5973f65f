package com.fr.web.request;

/**
 * What a reportlet is asked with: the parameters by name.
 */
public interface ReportletRequest {

    /**
     * The parameter's value, or null when it is not given.
     */
    Object getParameter(String key);
}
