// Stand-in for the engine's chained page set (page layout).
package com.fr.page;

import com.fr.cache.list.IntList;

/**
 * Pages grouped into chains: pages of one chain continue one table.
 */
public interface PageSetChainProvider extends PageSetProvider {

    /**
     * Returns the index of the first page of each chain, ascending.
     */
    IntList getChainPageInfo();
}
