package com.fr.io.core;

import com.fr.page.ClippedPageProvider;
import com.fr.page.ReportPageProvider;

/**
 * Helpers shared by the exporters.
 */
public class ExporterUtils {

    private ExporterUtils() {
    }

    /**
     * Returns the clipped part that a cell-by-cell exporter writes for the page: its only one,
     * or null when the page has none or is made of several.
     */
    public static ClippedPageProvider support(ReportPageProvider page) {
        // A null page, or one without clipped parts, gives null rather than an exception.
        ClippedPageProvider[] clipped = page == null ? null : page.getClippedPages();
        // Example: a page split into 2 clipped parts gives null, and the callers skip that page.
        return clipped != null && clipped.length == 1 ? clipped[0] : null;
    }
}
