// Stand-in for the engine's page set (page layout): holds the pages and chains given to it.
package com.fr.page;

import com.fr.cache.list.IntList;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages in export order, with the first page of each chain; a set with no chains marked is one
 * chain that starts at its first page.
 */
public class PageSet implements PageSetChainProvider {

    private final List<ReportPageProvider> pages = new ArrayList<ReportPageProvider>();
    private final IntList chainStarts = new IntList();

    public PageSet(List<? extends ReportPageProvider> pages) {
        this.pages.addAll(pages);
    }

    /**
     * Marks the page at the index as the first of a chain.
     */
    public void addChainStart(int index) {
        chainStarts.add(index);
    }

    @Override
    public IntList getChainPageInfo() {
        if (chainStarts.size() == 0 && !pages.isEmpty()) {
            IntList one = new IntList();
            one.add(0);
            return one;
        }
        return chainStarts;
    }

    @Override
    public int size() {
        return pages.size();
    }

    @Override
    public ReportPageProvider getPage(int index) {
        return pages.get(index);
    }

    @Override
    public PageSetProvider traverse4Export() {
        return this;
    }

    @Override
    public void release() {
    }
}
