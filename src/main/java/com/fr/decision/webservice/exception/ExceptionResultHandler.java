package com.fr.decision.webservice.exception;

import com.fr.intelligence.IntelligenceRuntimeException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Answers a request that failed with an HTML error page.
 */
public class ExceptionResultHandler {

    /**
     * Writes the error page: the detail's title, reason and solution, the error's code (when it
     * carries one) and, for a detailed page, its stack trace.
     */
    public static void exceptionResult(HttpServletRequest request, HttpServletResponse response, Exception e, ExceptionDetailInfo info) throws Exception {
        // Only IntelligenceRuntimeException carries a code; any other error shows an empty code
        // line.
        String code = e instanceof IntelligenceRuntimeException ? ((IntelligenceRuntimeException) e).errorCode() : "";
        // Set before getWriter so that the writer encodes in UTF-8.
        response.setContentType("text/html;charset=UTF-8");
        PrintWriter writer = response.getWriter();
        writer.print("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + escape(info.getTitle()) + "</title></head><body>");
        writer.print("<h1>" + escape(info.getTitle()) + "</h1>");
        writer.print("<p class=\"reason\">" + escape(info.getReason()) + "</p>");
        writer.print("<p class=\"solution\">" + escape(info.getSolution()) + "</p>");
        writer.print("<p class=\"code\">" + escape(code) + "</p>");
        // A brief page never writes the stack trace.
        if (info.getHtmlType() == ExceptionHtmlType.DETAIL_HTML) {
            StringWriter trace = new StringWriter();
            e.printStackTrace(new PrintWriter(trace));
            writer.print("<pre>" + escape(trace.toString()) + "</pre>");
        }
        writer.print("</body></html>");
        // Flushed so the page is sent even though the writer is left open.
        writer.flush();
    }

    private static String escape(String text) {
        // & is replaced first so that the entities added after it are not escaped a second time. A
        // null text writes as nothing.
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
