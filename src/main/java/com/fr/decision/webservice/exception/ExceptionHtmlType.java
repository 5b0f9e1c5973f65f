package com.fr.decision.webservice.exception;

/**
 * How much of an error an error page shows.
 */
public enum ExceptionHtmlType {
    /**
     * The title, the reason, the solution and the error code only.
     */
    BRIEF_HTML,
    /**
     * Also the stack trace of the error.
     */
    DETAIL_HTML
}
