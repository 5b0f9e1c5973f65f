package com.fr.decision.webservice.exception;

/**
 * What an error page tells: a title, the reason, a solution and how much to show.
 */
public class ExceptionDetailInfo {

    private final String title;
    private final String reason;
    private final String solution;
    /**
     * Decides whether the stack trace is written.
     */
    private final ExceptionHtmlType htmlType;

    public ExceptionDetailInfo(String title, String reason, String solution, ExceptionHtmlType htmlType) {
        this.title = title;
        this.reason = reason;
        this.solution = solution;
        this.htmlType = htmlType;
    }

    public String getTitle() {
        return title;
    }

    public String getReason() {
        return reason;
    }

    public String getSolution() {
        return solution;
    }

    public ExceptionHtmlType getHtmlType() {
        return htmlType;
    }
}
