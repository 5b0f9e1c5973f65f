package com.fr.web.core.utils;

import javax.servlet.http.HttpServletResponse;

/**
 * Sets the response headers of each export format: its content type and the attachment's name
 * with the format's extension.
 */
public class ExportUtils {

    private ExportUtils() {
    }

    private static void set(HttpServletResponse res, String contentType, String filename, String extension, boolean inline) {
        res.setContentType(contentType);
        // The extension is also sent in a header of its own, named "extension".
        res.setHeader("extension", extension);
        // The name goes in unquoted and unencoded, so it must come already encoded: "report" with
        // "xlsx" gives attachment;filename=report.xlsx.
        res.setHeader("Content-Disposition", (inline ? "inline" : "attachment") + ";filename=" + filename + "." + extension);
    }

    /**
     * PDF: shown in the browser when printing, downloaded otherwise.
     */
    public static void setPDFContent(HttpServletResponse res, String filename, boolean isPrint) {
        set(res, "application/pdf", filename, "pdf", isPrint);
    }

    /**
     * .xls and .xlsx are sent with the same content type; only the extension differs.
     */
    public static void setExcelContent(HttpServletResponse res, String filename, boolean xlsx) {
        set(res, "application/x-excel", filename, xlsx ? "xlsx" : "xls", false);
    }

    public static void setWordConetent(HttpServletResponse res, String filename) {
        set(res, "application/msword", filename, "doc", false);
    }

    public static void setSVGContext(HttpServletResponse res, String filename) {
        set(res, "image/svg+xml", filename, "svg", false);
    }

    public static void setTextContext(HttpServletResponse res, String filename) {
        set(res, "text/plain", filename, "txt", false);
    }

    public static void setCSVContext(HttpServletResponse res, String filename) {
        set(res, "text/csv", filename, "csv", false);
    }

    /**
     * type is both the subtype and the extension: "png" gives image/png and ".png".
     */
    public static void setImageContext(HttpServletResponse res, String filename, String type) {
        set(res, "image/" + type, filename, type, false);
    }

    public static void setCPTContext(HttpServletResponse res, String filename) {
        set(res, "application/octet-stream", filename, "cpt", false);
    }

    public static void setHTMLContext(HttpServletResponse res, String filename) {
        set(res, "text/html", filename, "html", false);
    }
}
