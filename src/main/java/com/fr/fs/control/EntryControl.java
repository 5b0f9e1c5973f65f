package com.fr.fs.control;

import com.fr.fs.cache.decision.DecisionCacheManager;
import com.fr.fs.dao.FSDAOManager;
import com.fr.fs.web.platform.entry.Entry;

/**
 * The entries of the platform's entry tree.
 */
public class EntryControl {

    private static final EntryControl INSTANCE = new EntryControl();

    public static EntryControl getInstance() {
        return INSTANCE;
    }

    private EntryControl() {
    }

    /**
     * The entry of the type (0 a folder, 1 a file, 2 a link, 8 a report process) with the id, or
     * null.
     */
    public Entry getEntry(int type, long id) {
        return DecisionCacheManager.getCacheExecutor().getEntryExecutor().getCacheEntry(type, id);
    }

    /**
     * Stores the entry (a new one gets an id) and puts it into the tree.
     */
    public boolean saveOrUpdateEntry(Entry entry) throws Exception {
        // Saved first, so a new entry has its id before it is put into the tree.
        FSDAOManager.getInstance().createSession().saveOrUpdate(entry);
        return DecisionCacheManager.getCacheExecutor().getEntryExecutor().cache(entry);
    }

    /**
     * Deletes the entry and takes it out of the tree.
     */
    public boolean deleteEntry(int type, long id) throws Exception {
        // The cached entry gives the class to delete by. An entry not in the cache returns false
        // and leaves storage as it is.
        Entry entry = getEntry(type, id);
        if (entry == null) {
            return false;
        }
        boolean deleted = FSDAOManager.getInstance().createSession().deleteByPrimaryKey(entry.getClass(), id);
        // The entry leaves the tree even when storage reports nothing deleted.
        DecisionCacheManager.getCacheExecutor().getEntryExecutor().removeCache(type, id);
        return deleted;
    }
}
