package com.fr.web.attr;

import com.fr.report.web.WebPage;
import com.fr.report.web.WebWrite;

/**
 * The web attributes of a report. Registered with StableFactory as a marked class.
 */
public class ReportWebAttr {

    private WebPage webPage;
    private WebWrite webWrite;

    /**
     * The settings of the paged view, or null to use the server's.
     */
    public WebPage getWebPage() {
        return webPage;
    }

    /**
     * Null falls back to the server's paged view settings.
     */
    public void setWebPage(WebPage webPage) {
        this.webPage = webPage;
    }

    /**
     * The settings of the write view, or null to use the server's.
     */
    public WebWrite getWebWrite() {
        return webWrite;
    }

    /**
     * Null falls back to the server's write view settings.
     */
    public void setWebWrite(WebWrite webWrite) {
        this.webWrite = webWrite;
    }
}
