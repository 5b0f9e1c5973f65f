/*
 * Keeps an in-memory tree of report folders and renders it as JSON filtered by user privileges.
 * Each node holds one folder entry, a map of child folder nodes keyed by id and a map of leaf
 * entries keyed by type and id, and each map is guarded by its own lock. Readers take sorted
 * snapshot arrays rather than iterating the live maps. The public builders fetch a user's
 * privilege set from UserControl and recurse through the child folders to emit management trees,
 * view trees filtered by device mask and favorites, or flat leaf lists. Leaf files flagged by
 * isCpr are rendered by a CacheProcessor looked up from StableFactory; other entries are rendered
 * by this class.
 */
package com.fr.fs.cache.decision.category.impl.memory;

import com.fr.fs.FSConfig;
import com.fr.fs.base.entity.FavoriteNode;
import com.fr.fs.cache.CacheProcessor;
import com.fr.fs.cache.EntryComparator;
import com.fr.fs.cache.EntryTypeAndID;
import com.fr.fs.cache.IDComparator;
import com.fr.fs.control.UserControl;
import com.fr.fs.privilege.base.FSPrivilegeTools;
import com.fr.fs.schedule.entry.FolderEntry;
import com.fr.fs.web.platform.entry.BaseEntry;
import com.fr.fs.web.platform.entry.Entry;
import com.fr.fs.web.platform.entry.FileEntry;
import com.fr.fs.web.platform.entry.MobileBaseEntry;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.ArrayUtils;
import com.fr.stable.bridge.StableFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * One folder of the tree. Child folders and leaf entries are added and removed by the owner of the
 * tree through the protected methods, and the public methods only read.
 */
public class EntryTreeFolderNode implements Serializable {
    private FolderEntry entry;
    /**
     * Child folder nodes keyed by a Long folder id, so adding a folder with an id already present
     * replaces the old node.
     */
    private Map folderMap = new TreeMap(IDComparator.getInstance());
    /**
     * Leaf entries keyed by the EntryTypeAndID built from each entry's type and id, so a file and
     * a folder with the same numeric id do not collide.
     */
    private Map nodeMap = new TreeMap(EntryComparator.getInstance());

    protected EntryTreeFolderNode(FolderEntry entry) {
        this.entry = entry;
    }

    /**
     * Negative ids and null nodes are ignored without error, which lets callers pass unresolved
     * lookups straight through.
     */
    protected void addFolder(long id, EntryTreeFolderNode node) {
        if (node == null || id < 0)
            return;
        synchronized (folderMap) {
            folderMap.put(new Long(id), node);
        }
    }

    protected void addNode(Entry entry) {
        if (entry == null || entry.getId() < 0)
            return;
        synchronized (nodeMap) {
            if (nodeMap == null)
                nodeMap = new Hashtable();
            nodeMap.put(EntryTypeAndID.getInstance(entry.getEntryType(), entry.getId()), entry);
        }
    }

    /**
     * Removal builds the same type-and-id key as addNode, so an entry is found again only if its
     * type and id have not changed since it was added.
     */
    protected void removeNode(Entry entry) {
        if (entry == null || entry.getId() < 0)
            return;
        synchronized (nodeMap) {
            nodeMap.remove(EntryTypeAndID.getInstance(entry.getEntryType(), entry.getId()));
        }
    }

    protected void removeFolderNode(long folderid) {
        if (folderid < 0)
            return;
        synchronized (folderMap) {
            folderMap.remove(new Long(folderid));
        }
    }

    /**
     * Collects this folder's contents depth first: for each child folder its FolderEntry, then
     * that folder's own contents recursively, and only after all child folders the leaf entries of
     * this node. For a node with child folder F (holding leaf b) and leaf a, the list is F, b, a.
     */
    protected List removeAll() {
        List list = new ArrayList();
        EntryTreeFolderNode[] nodes = getFolderNodes();
        if (nodes != null) {
            for (int i = 0; i < nodes.length; i++) {
                list.add(nodes[i].getFolder());
                list.addAll(nodes[i].removeAll());
            }
        }
        Entry[] entries = getNodes();
        if (entries != null) {
            for (int i = 0; i < entries.length; i++) {
                list.add(entries[i]);
            }
        }
        return list;
    }

    public Entry[] getNodes() {
        // The copy and the sort both run under the lock, so the returned array is a snapshot that
        // callers can iterate while other threads add or remove entries.
        synchronized (nodeMap) {
            Iterator iterator = nodeMap.entrySet().iterator();
            List list = new ArrayList(nodeMap.size());
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                Entry e = (Entry) entry.getValue();
                list.add(e);
            }
            Entry[] entries = (Entry[]) list.toArray(new Entry[list.size()]);
            // Order is by sort index with ties broken by id, not the key order of the map; see
            // EntrySortIndexComparatorProvider.
            Arrays.sort(entries, EntrySortIndexComparatorProvider.getInstance());
            return entries;
        }
    }

    /**
     * Same snapshot as getNodes, keeping only entries whose type equals entryType.
     */
    public Entry[] getNodes(int entryType) {
        synchronized (nodeMap) {
            Iterator iterator = nodeMap.entrySet().iterator();
            List list = new ArrayList(nodeMap.size());
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                Entry e = (Entry) entry.getValue();
                if (e.getEntryType() == entryType){
                    list.add(e);
                }
            }
            Entry[] entries = (Entry[]) list.toArray(new Entry[list.size()]);
            Arrays.sort(entries, EntrySortIndexComparatorProvider.getInstance());
            return entries;
        }
    }

    public long getNodeEntryID() {
        return entry.getId();
    }

    public EntryTreeFolderNode[] getFolderNodes() {
        synchronized (folderMap) {
            Iterator iterator = folderMap.entrySet().iterator();
            List list = new ArrayList(folderMap.size());
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                EntryTreeFolderNode folderTreeObject = (EntryTreeFolderNode) entry.getValue();
                list.add(folderTreeObject);
            }
            EntryTreeFolderNode[] nodes = (EntryTreeFolderNode[]) list.toArray(new EntryTreeFolderNode[list.size()]);
            // Folders are ordered by their FolderEntry sort index and then by id, independent of
            // the id order of folderMap.
            Arrays.sort(nodes, FolderSortIndexComparatorProvider.getInstance());
            return nodes;
        }
    }

    public FolderEntry getFolder() {
        return entry;
    }

    /**
     * Returns a clone so that callers of getShowFolderEntrys and getAllShowFolderNoPVCheck can
     * change the returned entries without touching the cached folder. CloneNotSupportedException
     * is rethrown unchecked.
     */
    protected FolderEntry getLClonedFolderEntry() {
        try {
            return (FolderEntry) entry.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    protected long getFolderParentID() {
        return entry.getParentId();
    }

    protected void setFolder(FolderEntry entry) {
        this.entry = entry;
    }


    /**
     * Entry point for the management tree: starts the recursion with parentEdit false, so edit
     * rights must come from this folder or be inherited from a folder above it in the recursion.
     */
    public JSONObject createManagerJSONConfig(long userID) throws Exception {
        Set set = UserControl.getInstance().getAllEntryPrivileges(userID);
        return createManagerJSONConfig(set, false);
    }

    private JSONObject createManagerJSONConfig(Set set, boolean parentEdit) throws JSONException {
        FolderEntry entry = this.entry;
        // Edit is inherited: once any ancestor grants edit, every descendant is emitted with
        // permission true.
        boolean edit = parentEdit;
        /**
         * 配置没有打开编辑报表权限控制时，全部要出现
         */

        if (FSConfig.getProviderInstance().getAuthorizeAttr().isEditReportAuthority()){
            if (set != null) {
                // With edit-report authority enabled, this folder grants edit only if the set
                // holds an element equal to its key whose edit flag is 1.
                if (hasEditPrivileges(set, EntryTypeAndID.getInstance(entry.getEntryType(), entry.getId(), 1, 1, 1, 1)))
                    edit = true;
            }
        } else {
            // With edit-report authority disabled, every folder counts as editable, so the whole
            // tree is emitted.
            edit = true;
        }
        EntryTreeFolderNode[] folderNodes = getFolderNodes();
        JSONArray childArray = null;
        // Children are built first because their results decide whether this folder is kept at
        // all.
        if (!ArrayUtils.isEmpty(folderNodes)) {
            childArray = new JSONArray();
            for (int i = 0; i < folderNodes.length; i++) {
                JSONObject jo = folderNodes[i].createManagerJSONConfig(set, edit);
                if (jo != null)
                    childArray.put(jo);
            }
        }
        boolean hasEditLeafPrivileges = true;
        if (FSConfig.getProviderInstance().getAuthorizeAttr().isEditReportAuthority()){
              hasEditLeafPrivileges = hasEditLeafPrivilege(set, EntryTypeAndID.getInstance(entry.getEntryType(), entry.getId()));
        }


        // A folder is dropped only when it has no edit right, no child survived, and no non-zero
        // edit value. For example, a folder without rights whose only child folder has edit 1 is
        // kept, because that child makes childArray non-empty.
        if (!edit && (childArray == null || childArray.length() == 0) && (!hasEditLeafPrivileges))
            return null;
        JSONObject help = this.entry.createJSONConfig(false);
        if (edit)
            help.put("permission", true);
        // childArray is non-null whenever child folder nodes existed, even if every child returned
        // null; such a folder reports hasChildren true with an empty ChildNodes array.
        if (childArray != null) {
            help.put("ChildNodes", childArray);
            help.put("hasChildren", true);
        } else {
            help.put("leaf", true);
            help.put("hasChildren", false);
        }
        return help;
    }

    /**
     * 无checking
     * 不用做PrivilegeVector的检验
     * 直接从根节点构造节点
     */
    public JSONArray createAllEntryJSONArrayNoCheck() throws JSONException {
        // With no privilege set and parentShowable true, every folder passes the view check.
        // checkNode false omits this node's own leaves, but the nested folders add their leaves
        // because createDeviceFSJSONConfig passes true. 7L is the device mask tested by bitwise
        // AND against each folder's and entry's mobile device config.
        JSONArray jso = createAllDeviceFSEntryJSONArray(null, null, true, false, 7L);
        if (jso == null)
            return new JSONArray();
        else
            return jso;
    }

    /**
     * 无权限后台全部树的结点
     */
    public JSONArray createAuthorizedEntryJSONArray(long userID) throws Exception {
        // Privileges whose authorized value is 0 are dropped only when grade authority is enabled.
        // They are gathered into unauth first and removed afterwards, because removing them inside
        // the iterator loop would break the iteration.
        Set set = UserControl.getInstance().getAllEntryPrivileges(userID);
        Set unauth = new HashSet();
        for (Iterator iterator = set.iterator(); iterator.hasNext();) {
            EntryTypeAndID o = (EntryTypeAndID) iterator.next();
            if (o.getAuthorized() == 0 && FSConfig.getProviderInstance().getAuthorizeAttr().isGradeAuthority())
                unauth.add(o);
        }
        // This changes the set returned by UserControl in place before it is used to build the
        // tree.
        set.removeAll(unauth);
        return createDeviceEntryJSONArrayOfPrivilegeSet(set, userID, false, 7L);
    }

    /**
     * showFavorite是否显示收藏
     *
     * @param userID
     */
    public JSONArray createAllEntryJSONArray(long userID, boolean showFavorite) throws Exception {
        // Uses the same device mask 7L as the other builders that take no device argument.
        return createAllDeviceEntryJSONArray(userID, showFavorite, 7L);
    }


    public JSONArray createAllDeviceEntryJSONArray(long userID, boolean showFavorite, long deviceType) throws Exception {
        Set set = UserControl.getInstance().getAllEntryPrivileges(userID);
        return createDeviceEntryJSONArrayOfPrivilegeSet(set, userID, showFavorite, deviceType);
    }

    /**
     * 假如是系统的话，那么不用进行过滤、而调用createAllEntryJSONArrayNoCheck就可以了
     *
     * @return 树。没有任何过滤，（此处层是没有出现系统或者某某某的层次）
     */
    public FolderEntry[] getAllShowFolderNoPVCheck() {
        // Returns clones of the direct child folders only, with no privilege filtering and no
        // recursion.
        EntryTreeFolderNode[] nodes = getFolderNodes();
        List list = new ArrayList();
        if (nodes != null) {
            for (int i = 0; i < nodes.length; i++) {
                list.add(nodes[i].getLClonedFolderEntry());
            }
            return (FolderEntry[]) list.toArray(new FolderEntry[list.size()]);
        }
        return null;
    }

    /**
     * 返回一个用户的最顶级菜单，比如说用户的角色有权限访问/AA/BB/CC这个节点
     * 则最顶级节点就是AA
     *
     * @param userID 用户ID
     */
    public FolderEntry[] getShowFolderEntrys(long userID) throws Exception {
        Set set = UserControl.getInstance().getAllEntryPrivileges(userID);
        boolean isAdmin = false;
        // isAdmin is set when the set contains the key built from type 0 and id -1; such a user
        // sees every direct child folder.
        if ((set != null) && set.contains(EntryTypeAndID.getInstance(0, -1)))
            isAdmin = true;
        EntryTreeFolderNode[] nodes = getFolderNodes();
        List list = new ArrayList();
        if (nodes != null) {
            for (int i = 0; i < nodes.length; i++) {
                // Otherwise a child folder is listed if anything inside it, at any depth, appears
                // in the privilege set; see isVisible.
                if (isAdmin || nodes[i].isVisible(set)) {
                    list.add(nodes[i].getLClonedFolderEntry());
                }
            }
            return (FolderEntry[]) list.toArray(new FolderEntry[list.size()]);
        }
        return null;
    }

    private JSONArray createDeviceEntryJSONArrayOfPrivilegeSet(Set set, long userID, boolean showFavorite, long deviceType) throws Exception {
        boolean showAll = false;
        // When the set contains this key, showAll starts the recursion as already showable, so
        // view checks no longer hide anything.
        EntryTypeAndID help = EntryTypeAndID.getInstance(0, -1, 1, 0, 0, 1);
        if ((set != null && set.contains(help)))
            showAll = true;
        Map map = null;
        // Favorites are loaded only when asked for, and map stays null if the user has none
        // listed. The map links each favorited entry's type-and-id key to the id of its favorite
        // record, for createEntryJSONConfig to attach.
        if (showFavorite) {
            List list = UserControl.getInstance().getFavoriteNodes(userID);
            if (list != null) {
                map = new HashMap();
                for (Iterator iter = list.iterator(); iter.hasNext();) {
                    FavoriteNode node = (FavoriteNode) iter.next();
                    map.put(EntryTypeAndID.getInstance(node.getType(), node.getEntryid()), new Long(node.getId()));
                }
            }
        }
        JSONArray jso = createAllDeviceFSEntryJSONArray(set, map, showAll, true, deviceType);
        // createAllDeviceFSEntryJSONArray signals an empty result with null; callers of this
        // method always receive an array.
        if (jso == null)
            return new JSONArray();
        else
            return jso;
    }

    /**
     * 是否可见
     * @param set 权限集合
     */
    private boolean isVisible(Set set) {
        // A folder is visible if the set holds its own key, any of its leaf keys, or, recursively,
        // anything in a descendant folder. A null set makes every folder invisible.
        if (set == null)
            return false;
        FolderEntry entry = getFolder();
        if (set.contains(EntryTypeAndID.getInstance(entry.getEntryType(), entry.getId())))
            return true;
        Entry[] entrys = getNodes();
        if (entrys != null) {
            for (int i = 0; i < entrys.length; i++) {
                if (set.contains(EntryTypeAndID.getInstance(entrys[i].getEntryType(), entrys[i].getId())))
                    return true;
            }
        }
        EntryTreeFolderNode[] nodes = getFolderNodes();
        if (nodes != null) {
            for (int i = 0; i < nodes.length; i++) {
                if (nodes[i].isVisible(set))
                    return true;
            }
        }
        return false;
    }

    /**
     * 创建根结点
     */
    private JSONObject createDeviceFSJSONConfig(Set set, Map map, boolean showAll, long deviceType) throws JSONException {
        // Builds this folder's contents with leaves included; showAll is the parent's showable
        // flag.
        JSONArray array = createAllDeviceFSEntryJSONArray(set, map, showAll, true, deviceType);
        // A folder is hidden only when no ancestor made it showable and nothing inside it produced
        // output.
        if (!showAll && array == null)
            return null;
        // view, design and export are written as 1 for every emitted folder, while edit comes from
        // the privilege resolved for this folder.
        JSONObject help = entry.createJSONConfig(true);
        help.put("ChildNodes", array);
        help.put("view", 1);
        help.put("design", 1);
        help.put("export", 1);
        EntryTypeAndID ei = EntryTypeAndID.getInstance(entry.getEntryType(), entry.getId());
        EntryTypeAndID ci = FSPrivilegeTools.getInstance().getEntryPrivilege(set, ei);
        help.put("edit", ci.getEdit());
        // isAllChildrenIn is written false only when none of edit, view and authorized equals 1
        // for this folder; otherwise the key is left to whatever createJSONConfig(true) produced.
        if (ci.getEdit() != 1 && ci.getView() != 1 && ci.getAuthorized() != 1) {
            help.put("isAllChildrenIn", false);
        }
        return help;
    }

    /**
     * 用于分析用户权限的
     *
     * @param set            权限的合集
     * @param map            用于显示“收藏”的cache
     * @param parentShowable 父节点是否已经可见
     * @param checkNode      是否加入叶子节点
     */
    private JSONArray createAllDeviceFSEntryJSONArray(Set set, Map map, boolean parentShowable, boolean checkNode, long deviceType) throws JSONException {
        JSONArray array = new JSONArray();
        // Showability flows downward: it starts from the parent's value and becomes true here if
        // this folder's resolved privilege has view 1, and it is then passed to every child folder
        // and leaf.
        boolean showable = parentShowable;
        if (set != null) {
            FolderEntry entry = this.entry;
            EntryTypeAndID ei = EntryTypeAndID.getInstance(entry.getEntryType(), entry.getId());
            EntryTypeAndID ci = FSPrivilegeTools.getInstance().getEntryPrivilege(set, ei);
            if (ci.getView() == 1)
                showable = true;
        }
        EntryTreeFolderNode[] folders = getFolderNodes();
        if (folders != null) {
            for (EntryTreeFolderNode folder : folders) {
                //有的目录便为其他平台目录
                //过滤掉其他平台的目录
                long folderType = folder.getFolder().getMobileDeviceConfig();
                // The folder's device config and deviceType are treated as bit masks: config 2
                // with mask 7 gives 2 and is kept, while config 8 with mask 7 gives 0 and the
                // folder is skipped with its whole subtree.
                if ((folderType & deviceType) == 0) {
                    continue;
                }
                JSONObject jo = folder.createDeviceFSJSONConfig(set, map, showable, deviceType);
                if (jo != null)
                    array.put(jo);
            }
        }
        if (checkNode) {
            addDeviceLeafEntryJSONArray(array, set, map, showable, true, deviceType);
        }
        // An empty result is returned as null so that createDeviceFSJSONConfig can drop folders
        // that contributed nothing.
        if (array.length() == 0)
            return null;
        return array;
    }

    //判断是否忽略文件权限
    private boolean hasEditPrivileges(Set set, EntryTypeAndID ei) {
        // Scans the set rather than calling contains so that it can read the edit flag of the
        // stored element that equals ei.
        for (Iterator iterator = set.iterator(); iterator.hasNext();) {
            EntryTypeAndID ci = (EntryTypeAndID) iterator.next();
            if (ComparatorUtils.equals(ci, ei) && ci.getEdit() == 1)
                return true;
        }
        return false;
    }

    //判断是否有编辑权限
    private boolean hasEditLeafPrivilege(Set set, EntryTypeAndID ei) {
        for (Iterator iterator = set.iterator(); iterator.hasNext();) {
            EntryTypeAndID ci = (EntryTypeAndID) iterator.next();
            if (ComparatorUtils.equals(ci, ei) && ci.getEdit() != 0)
                return true;
        }
        return false;
    }

    /**
     * 拿到这个节点下的所有叶子节点
     */
    public JSONArray createLeafEntryJSONArray() throws JSONException {
        // Lists only this node's direct leaves, with no privilege set and showChild false,
        // filtered by shouldShow under mask 7L.
        JSONArray array = new JSONArray();
        addDeviceLeafEntryJSONArray(array, null, null, true, false, 7L);
        return array;
    }

    /**
     * 所有叶子节点
     * @param userID  确定用户ID，确定权限
     * @return josns
     */
    public JSONArray createLeafEntryJSONArray(long userID) throws Exception {
        Set set = UserControl.getInstance().getAllEntryPrivileges(userID);
        JSONArray array = new JSONArray();
        addEditableLeafEntryJSONArray(array, set);
        return array;
    }

    private void addEditableLeafEntryJSONArray(JSONArray array, Set set) throws Exception {
        Entry[] entries = getNodes();
        // canSchedules is one list shared by every CacheProcessor call in this pass.
        List canSchedules = new ArrayList();
        CacheProcessor processor ;
        if (entries != null) {
            for (int i = 0; i < entries.length; i++) {
                EntryTypeAndID ei = EntryTypeAndID.getInstance(entries[i].getEntryType(), entries[i].getId());
                EntryTypeAndID ti = FSPrivilegeTools.getInstance().getEntryPrivilege(set, ei);
                    //如果没有打开编辑权控制
                if(!FSConfig.getProviderInstance().getAuthorizeAttr().isEditReportAuthority()){
                    // FileEntry leaves are rendered only when isCpr is true and a CacheProcessor
                    // is registered; other FileEntry leaves are skipped.
                    if (entries[i] instanceof FileEntry) {
                        if (((FileEntry) entries[i]).isCpr()){
                            processor = (CacheProcessor) StableFactory.getMarkedInstanceObjectFromClass("CacheProcessor", CacheProcessor.class);
                            if(processor !=null ){
                                processor.createScheduleFileEntryJSONObject(canSchedules, array, false, null, entries[i], ti, this);
                            }
                        }
                    } else {
                        createEntryJSONConfig(array, false, null, entries[i], ti);
                    }

                } else {
                    //打开了文件编辑权限控制，先判断文件是否有编辑权限
                    if (ti.getEdit() == 1) {
                        if (entries[i] instanceof FileEntry) {
                            if (((FileEntry) entries[i]).isCpr()){
                                processor = (CacheProcessor) StableFactory.getMarkedInstanceObjectFromClass("CacheProcessor", CacheProcessor.class);
                                if(processor !=null ){
                                    processor.createScheduleFileEntryJSONObject(canSchedules, array, false, null, entries[i], ti, this);
                                }
                            }
                        } else {
                            createEntryJSONConfig(array, false, null, entries[i], ti);
                        }
                    }
                }
            }
        }
    }

    private void addDeviceLeafEntryJSONArray(JSONArray array, Set set, Map map, boolean showable, boolean showChild, long deviceType)
            throws JSONException {
        Entry[] entries = getNodes();
        List canSchedules = new ArrayList();
        if (entries != null) {
            for (int i = 0; i < entries.length; i++) {
                EntryTypeAndID ei = EntryTypeAndID.getInstance(entries[i].getEntryType(), entries[i].getId());
                EntryTypeAndID ti = FSPrivilegeTools.getInstance().getEntryPrivilege(set, ei);
                // A leaf is rendered if its folder chain is already showable or the leaf itself
                // has view 1, so a viewable file inside a hidden folder still appears in that
                // folder's array.
                if (showable || ti.getView() == 1) {
                    createDeviceLeafEntryJSONConfig(array, canSchedules, map, entries[i], ti, showChild, deviceType);
                }
            }
        }
    }

    private void createDeviceLeafEntryJSONConfig(JSONArray array, List canSchedules, Map map,
                                                 Entry entry, EntryTypeAndID ci, boolean showChild, long deviceType) throws JSONException {
        //页面有可能在第三方文件类型中,根据用户所属的终端过滤文件类型
        if (shouldShow(entry, deviceType)) {
            // Entries that pass shouldShow and are cpr files go to the registered CacheProcessor;
            // if none is registered they are left out of the array.
            if (isCpr(entry)) {
                CacheProcessor processor = (CacheProcessor) StableFactory.getMarkedInstanceObjectFromClass("CacheProcessor", CacheProcessor.class);
                if (processor != null) {
                    processor.createScheduleFileEntryJSONObject(canSchedules, array, showChild, map, entry, ci, this);
                }
            } else {
                createEntryJSONConfig(array, showChild, map, entry, ci);
            }
        }

    }

    /**
     * FS中不应直接展示的资源 过滤掉
     * MobileDeviceConfig不为0的可能是FileEntry，也可能是ReportEntry和楔形图、单指标灯等，需要兼容处理。
     *
     * @param entry      Entry对象
     * @param deviceType 终端类型
     * @return 是否展示
     */
    private boolean shouldShow(Entry entry, long deviceType) {
        // A FileEntry that is not cpr is never shown. Mobile entries are shown only when their
        // device config shares a bit with deviceType; for example, config 4 with mask 7 gives 4
        // and is shown. Entries of any other kind always pass.
        if (entry instanceof FileEntry) {
            FileEntry fileEntry = (FileEntry) entry;
            //过滤掉FS中不应展示的文件类型
            if (!fileEntry.isCpr()) {
                return false;
            }
        }

        //过滤掉其他终端的资源
        return !(entry instanceof MobileBaseEntry) || (((MobileBaseEntry) entry).getMobileDeviceConfig() & deviceType) != 0;
    }

    private boolean isCpr(Entry entry) {
        return entry instanceof FileEntry && ((FileEntry) entry).isCpr();
    }

    private void createEntryJSONConfig(JSONArray array, boolean showChild, Map map,
                                       Entry entry, EntryTypeAndID ci) throws JSONException {
        JSONObject help = null;
        // showChild chooses createShowJSONConfig for the view tree and createJSONConfig for plain
        // leaf lists.
        if (showChild)
            help = entry.createShowJSONConfig();
        else
            help = entry.createJSONConfig();
        Long favoriteID = null;
        if (map != null) {
            // When favorites are requested and no privilege was resolved, ci is rebuilt from the
            // entry's type and id. The privilege fields below are then read from that rebuilt key
            // rather than defaulting to 0.
            if (ci == null)
                ci = EntryTypeAndID.getInstance(entry.getEntryType(), entry.getId());
            if ((favoriteID = (Long) map.get(ci)) != null) {
                help.put("favoriteid", favoriteID.longValue());
            }
        }
        help.put("showType", entry.getShowType());
        // design is filled from the authorized value, not from a separate design flag.
        help.put("view", ci == null ? 0 : ci.getView());
        help.put("design", ci == null ? 0 : ci.getAuthorized());
        help.put("edit", ci == null ? 0 : ci.getEdit());
        help.put("export", ci == null ? 0 : ci.getExport());
        array.put(help);
    }

    private static class FolderSortIndexComparatorProvider implements Comparator {
        private static FolderSortIndexComparatorProvider SC = new FolderSortIndexComparatorProvider();
        public static FolderSortIndexComparatorProvider getInstance() {
            return SC;
        }

        @Override
        public int compare(Object o1, Object o2) {
            EntryTreeFolderNode node1 = (EntryTreeFolderNode) o1;
            EntryTreeFolderNode node2 = (EntryTreeFolderNode) o2;
            FolderEntry e1 = node1.getFolder();
            FolderEntry e2 = node2.getFolder();
            BaseEntry be1 = (BaseEntry) e1;
            BaseEntry be2 = (BaseEntry) e2;

            // A sort index of 0 is treated as Integer.MAX_VALUE, so unsorted folders go last. For
            // example, index 3 against 0 compares 3 with 2147483647, giving -1, so the index 3
            // folder comes first. The subtraction is done in long, and equal indexes fall back to
            // ascending id.
            long i1 = be1.getSortindex() == 0 ? Integer.MAX_VALUE : be1.getSortindex();
            long i2 = be2.getSortindex() == 0 ? Integer.MAX_VALUE : be2.getSortindex();
            long s = i1 - i2;
            if (s > 0)
                return 1;
            else if (s == 0) {
                //排序值相同时按ID比较
                s = be1.getId() - be2.getId();
                if (s > 0)
                    return 1;
                else if (s == 0)
                    return 0;
                else
                    return -1;
            } else
                return -1;
        }
    }

    private static class EntrySortIndexComparatorProvider implements Comparator {
        private static EntrySortIndexComparatorProvider SC = new EntrySortIndexComparatorProvider();

        public static EntrySortIndexComparatorProvider getInstance() {
            return SC;
        }

        @Override
        public int compare(Object o1, Object o2) {
            BaseEntry be1 = (BaseEntry) o1;
            BaseEntry be2 = (BaseEntry) o2;
            // Same ordering as the folder comparator, applied to leaf entries: index 0 goes last,
            // and equal indexes are ordered by ascending id, so two entries compare equal only
            // when both index and id match.
            long i1 = be1.getSortindex() == 0 ? Integer.MAX_VALUE : be1.getSortindex();
            long i2 = be2.getSortindex() == 0 ? Integer.MAX_VALUE : be2.getSortindex();
            long s = i1 - i2;
            if (s > 0)
                return 1;
            else if (s == 0) {
                //排序值相同时按ID比较
                s = be1.getId() - be2.getId();
                if (s > 0)
                    return 1;
                else if (s == 0)
                    return 0;
                else
                    return -1;
            } else
                return -1;
        }
    }
}
