package com.fr.decision.webservice.interceptor.security;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A rule that stops requests by their path and query string before they reach their handler.
 */
public interface QueryStringIntercept {

    /**
     * True when the request must be stopped before its handler runs.
     */
    boolean needIntercept(HttpServletRequest request);

    /**
     * Answers a stopped request.
     */
    void errorHandler(HttpServletRequest request, HttpServletResponse response);
}
