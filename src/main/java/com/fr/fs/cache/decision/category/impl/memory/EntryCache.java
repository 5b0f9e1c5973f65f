package com.fr.fs.cache.decision.category.impl.memory;

import com.fr.data.dao.DataAccessObjectSession;
import com.fr.fs.cache.EntryTypeAndID;
import com.fr.fs.dao.FSDAOManager;
import com.fr.fs.schedule.entry.FolderEntry;
import com.fr.fs.web.platform.entry.Entry;
import com.fr.fs.web.platform.entry.FileEntry;
import com.fr.fs.web.platform.entry.ReportProcessEntry;
import com.fr.fs.web.platform.entry.URLEntry;
import com.fr.general.GeneralContext;
import com.fr.stable.EnvChangedListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Memory cache of the entry tree: the folders (type 0) and the file, URL and report-process
 * entries of the platform database, each under the folder of its parent id. Entries whose parent
 * is 0, or a folder not known, hang under the root folder (id 0).
 */
public class EntryCache {

    /**
     * The id of the root folder, the parent id of top-level entries.
     */
    private static final long ROOT_ID = 0L;

    /**
     * The entry classes kept in the tree besides folders.
     */
    private static final Class[] LEAF_CLASSES = {FileEntry.class, URLEntry.class, ReportProcessEntry.class};

    /**
     * This holds every loaded folder node. The root node is kept in the root field and is not put
     * here.
     */
    private static final Map<Long, EntryTreeFolderNode> FOLDER_MAP = new ConcurrentHashMap<Long, EntryTreeFolderNode>();
    /**
     * The map is keyed by type and id, so a folder and a file with the same id are separate
     * entries.
     */
    private static final Map<EntryTypeAndID, Entry> ENTRY_MAP = new ConcurrentHashMap<EntryTypeAndID, Entry>();
    /**
     * The folder each cached entry was put under, kept apart from the entry, which callers may
     * change before they cache it again.
     */
    private static final Map<EntryTypeAndID, Long> PARENT_MAP = new ConcurrentHashMap<EntryTypeAndID, Long>();
    /**
     * The root is not final because clear replaces it. A caller holding the old root keeps a
     * detached tree.
     */
    private static EntryTreeFolderNode root = createRoot();

    static {
        GeneralContext.addEnvChangedListener(new EnvChangedListener() {
            @Override
            public void envChanged() {
                // An environment change empties the tree. It stays empty until initCacheTree,
                // reInit or cache adds to it.
                clear();
            }
        });
    }

    private EntryCache() {
    }

    private static EntryTreeFolderNode createRoot() {
        FolderEntry folder = new FolderEntry();
        folder.setId(ROOT_ID);
        // Parent -1 marks the root as having no parent folder.
        folder.setParentId(-1L);
        return new EntryTreeFolderNode(folder);
    }

    /**
     * This is synchronized with the other writers. The reading methods take no lock and rely on
     * the concurrent maps.
     */
    private static synchronized void clear() {
        FOLDER_MAP.clear();
        ENTRY_MAP.clear();
        PARENT_MAP.clear();
        root = createRoot();
    }

    /**
     * Reads every folder and entry into the tree, unless it already holds some.
     */
    public static synchronized void initCacheTree() throws Exception {
        // An empty ENTRY_MAP counts as not loaded, so a database with no folders or entries is
        // read again on every call.
        if (!ENTRY_MAP.isEmpty()) {
            return;
        }
        FSDAOManager manager = FSDAOManager.getInstance();
        // The mapper is registered before the session that lists FolderEntry is created.
        manager.registerMapper(FolderEntry.TABLE_MAPPER);
        DataAccessObjectSession session = manager.createSession();
        List folders = session.list(FolderEntry.class);
        // The first pass makes a node for every folder before any is linked, so a folder listed
        // before its parent still finds that parent's node.
        for (Object folder : folders) {
            FolderEntry entry = (FolderEntry) folder;
            FOLDER_MAP.put(entry.getId(), new EntryTreeFolderNode(entry));
            ENTRY_MAP.put(key(entry), entry);
            PARENT_MAP.put(key(entry), entry.getParentId());
        }
        // The second pass links each folder under its parent. A parent id of 0 or an unknown id
        // puts the folder under the root.
        for (Object folder : folders) {
            FolderEntry entry = (FolderEntry) folder;
            folderOf(entry.getParentId()).addFolder(entry.getId(), FOLDER_MAP.get(entry.getId()));
        }
        // Leaves come after all the folders, so each leaf finds its parent's node instead of
        // falling back to the root.
        for (Class clazz : LEAF_CLASSES) {
            for (Object leaf : session.list(clazz)) {
                Entry entry = (Entry) leaf;
                ENTRY_MAP.put(key(entry), entry);
                PARENT_MAP.put(key(entry), entry.getParentId());
                folderOf(entry.getParentId()).addNode(entry);
            }
        }
    }

    public static synchronized void reInit() throws Exception {
        // The maps are cleared first because initCacheTree does nothing while ENTRY_MAP holds
        // entries.
        clear();
        initCacheTree();
    }

    private static EntryTypeAndID key(Entry entry) {
        return EntryTypeAndID.getInstance(entry.getEntryType(), entry.getId());
    }

    private static EntryTreeFolderNode folderOf(long folderID) {
        EntryTreeFolderNode node = FOLDER_MAP.get(folderID);
        // An unknown id gives the root, which is also how the root id 0 resolves when no folder 0
        // is stored.
        return node == null ? root : node;
    }

    public static EntryTreeFolderNode getRootNode() {
        return root;
    }

    /**
     * Returns the node of the folder (the root for id 0), or null for a folder not known.
     */
    public static EntryTreeFolderNode getFolderTreeNode(long folderID) {
        // Unlike folderOf, an unknown id here gives null, not the root.
        return folderID == ROOT_ID ? root : FOLDER_MAP.get(folderID);
    }

    /**
     * Returns the cached entry (the root folder for folder id 0), or null for one not known.
     */
    public static Entry getCacheEntry(int entryType, long id) {
        // The root folder is answered here because it is not stored in ENTRY_MAP. Type 0 is the
        // folder type.
        if (entryType == 0 && id == ROOT_ID) {
            return root.getFolder();
        }
        return ENTRY_MAP.get(EntryTypeAndID.getInstance(entryType, id));
    }

    /**
     * Caches a new or changed entry under the folder of its parent id, moving it when its parent
     * changed; a folder keeps what it holds. Returns false for an entry without an id.
     */
    public static synchronized boolean cache(Entry entry) {
        // A negative id is rejected, while id 0 is accepted.
        if (entry == null || entry.getId() < 0) {
            return false;
        }
        // The old value is taken from the put itself, so the previously cached object is known
        // even when the caller passes a different one.
        Entry old = ENTRY_MAP.put(key(entry), entry);
        // The old parent comes from PARENT_MAP, not from the entry. A caller may have changed the
        // cached entry's parent id in place before caching it again.
        Long oldParent = PARENT_MAP.put(key(entry), entry.getParentId());
        if (entry instanceof FolderEntry) {
            EntryTreeFolderNode node = FOLDER_MAP.get(entry.getId());
            if (node == null) {
                node = new EntryTreeFolderNode((FolderEntry) entry);
                FOLDER_MAP.put(entry.getId(), node);
            } else {
                // The folder is detached from its old parent before it is re-added, so a moved
                // folder is not left under both parents.
                folderOf(oldParent == null ? ROOT_ID : oldParent).removeFolderNode(entry.getId());
                // The existing node is kept, so the folder's children stay with it and only its
                // folder record changes.
                node.setFolder((FolderEntry) entry);
            }
            folderOf(entry.getParentId()).addFolder(entry.getId(), node);
        } else {
            if (old != null) {
                // This removes the object that was cached, which is the one the old parent's node
                // holds.
                folderOf(oldParent == null ? ROOT_ID : oldParent).removeNode(old);
            }
            folderOf(entry.getParentId()).addNode(entry);
        }
        return true;
    }

    /**
     * Removes the entry; a folder goes with everything under it.
     */
    public static synchronized void removeCache(int type, long id) {
        Entry entry = ENTRY_MAP.remove(EntryTypeAndID.getInstance(type, id));
        if (entry == null) {
            return;
        }
        // The parent comes from PARENT_MAP, matching where cache put the entry.
        Long parent = PARENT_MAP.remove(key(entry));
        EntryTreeFolderNode parentNode = folderOf(parent == null ? ROOT_ID : parent);
        if (entry instanceof FolderEntry) {
            // FOLDER_MAP is keyed by folder id alone, unlike ENTRY_MAP.
            EntryTreeFolderNode node = FOLDER_MAP.remove(id);
            parentNode.removeFolderNode(id);
            if (node != null) {
                // Every child that removeAll returns is dropped from ENTRY_MAP and PARENT_MAP, and
                // sub-folders are also dropped from FOLDER_MAP.
                for (Object child : node.removeAll()) {
                    Entry e = (Entry) child;
                    ENTRY_MAP.remove(key(e));
                    PARENT_MAP.remove(key(e));
                    if (e instanceof FolderEntry) {
                        FOLDER_MAP.remove(e.getId());
                    }
                }
            }
        } else {
            parentNode.removeNode(entry);
        }
    }
}
