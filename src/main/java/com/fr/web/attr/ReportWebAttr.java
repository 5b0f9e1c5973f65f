package com.fr.web.attr;

/**
 * The web attributes of a report. Registered with StableFactory as a marked class.
 */
public class ReportWebAttr {

    private com.fr.report.web.WebPage webPage;
    private com.fr.report.web.WebWrite webWrite;

    /**
     * The settings of the paged view, or null to use the server's.
     */
    public com.fr.report.web.WebPage getWebPage() {
        return webPage;
    }

    public void setWebPage(com.fr.report.web.WebPage webPage) {
        this.webPage = webPage;
    }

    /**
     * The settings of the write view, or null to use the server's.
     */
    public com.fr.report.web.WebWrite getWebWrite() {
        return webWrite;
    }

    public void setWebWrite(com.fr.report.web.WebWrite webWrite) {
        this.webWrite = webWrite;
    }
}
