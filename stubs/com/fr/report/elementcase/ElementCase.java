// Stand-in for the report engine's element case (report calculation engine).
package com.fr.report.elementcase;

import com.fr.page.ReportPageAttrProvider;

/**
 * A grid of cells with its page attributes.
 */
public interface ElementCase {

    /**
     * The page attributes, such as its frozen rows and columns.
     */
    ReportPageAttrProvider getReportPageAttr();
}
