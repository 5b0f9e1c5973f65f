package com.fr.web.core;

import com.fr.log.FineLoggerFactory;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.IOException;

/**
 * Answers requests that failed.
 */
public class ErrorHandlerHelper {

    private static final ErrorHandler HANDLER = new ErrorHandler();

    private ErrorHandlerHelper() {
    }

    public static ErrorHandler getErrorHandler() {
        return HANDLER;
    }

    /**
     * Answers a failed request with status 500 and the message as plain text.
     */
    public static class ErrorHandler {

        /**
         * Answers a request that failed with the error, as its message.
         */
        public void error(HttpServletRequest req, HttpServletResponse res, Throwable error) {
            // An error without a message is answered with its class name rather than the text
            // "null".
            error(req, res, error.getMessage() == null ? error.getClass().getName() : error.getMessage());
        }

        public void error(HttpServletRequest req, HttpServletResponse res, String message) {
            try {
                // Once the response is committed, the servlet container ignores a new status and
                // content type.
                res.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                // The charset must be set before getWriter is called, or the writer does not
                // encode as UTF-8.
                res.setContentType("text/plain;charset=UTF-8");
                res.getWriter().print(message);
                res.getWriter().flush();
            } catch (IOException e) {
                // The client can't be answered any more, so the failure is only logged.
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
    }

}
