// Stand-in for the engine's report page (page layout).
package com.fr.page;

/**
 * One printed page of a report.
 */
public interface ReportPageProvider {

    /**
     * Returns the paper the page is laid out on.
     */
    PaperSettingProvider getPaperSetting();

    /**
     * Returns the clipped parts that make up the page.
     */
    ClippedPageProvider[] getClippedPages();
}
