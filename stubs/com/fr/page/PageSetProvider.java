// Stand-in for the engine's set of pages (page layout).
package com.fr.page;

/**
 * The pages a report was split into.
 */
public interface PageSetProvider {

    int size();

    ReportPageProvider getPage(int index);

    /**
     * Returns the pages in the order they are exported.
     */
    PageSetProvider traverse4Export();

    /**
     * Frees what the pages hold.
     */
    void release();
}
