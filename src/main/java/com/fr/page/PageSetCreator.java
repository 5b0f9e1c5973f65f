package com.fr.page;

import com.fr.report.ResultWorkBookProvider;

/**
 * Lays a calculated workbook out on pages.
 */
public interface PageSetCreator {

    /**
     * The book is already calculated; this only divides it into pages.
     */
    PageSetProvider createPageSet(ResultWorkBookProvider book);
}
