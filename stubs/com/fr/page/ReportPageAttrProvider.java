// Stand-in for the engine's page attributes (page layout): the frozen rows and columns.
package com.fr.page;

import com.fr.stable.ColumnRow;

/**
 * The page attributes of a report.
 */
public interface ReportPageAttrProvider {

    boolean isUsePageFrozenColumn();

    boolean isUsePageFrozenRow();

    /**
     * The first cell below and right of the frozen part, or null when nothing is frozen.
     */
    ColumnRow getFreezeColumnRow();
}
