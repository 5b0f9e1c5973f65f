package com.fr.fs.cache.decision.category;

import com.fr.fs.cache.decision.category.impl.memory.EntryTreeFolderNode;
import com.fr.fs.cache.decision.executor.CacheExecutor;
import com.fr.fs.web.platform.entry.Entry;

/**
 * The cache of the entry tree: folders and the entries in them.
 */
public interface EntryExecutor extends CacheExecutor {

    EntryTreeFolderNode getRootNode();

    /**
     * A folder is found by its id alone, while an entry needs its type and id (see getCacheEntry).
     */
    EntryTreeFolderNode getFolderTreeNode(long folderID);

    void removeCache(int type, long id);

    boolean cache(Entry entry);

    Entry getCacheEntry(int entryType, long id);
}
