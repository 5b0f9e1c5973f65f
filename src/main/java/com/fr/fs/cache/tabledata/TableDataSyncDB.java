/*
 * Keeps an in-memory store of users, departments, posts, company roles (a department paired with a
 * post), custom roles, role-user links, forged users, favorites and the role and user privilege
 * kinds, all loaded from embedded table data through TableDataDAOControl and served through
 * TableDataSyncDBProvider. One shared instance comes from getInstance and is dropped by release or
 * an environment change; its maps stay empty until reinit loads them: custom roles first, then the
 * all-department role, company roles, posts, departments, users, privileges and favorites. Loading
 * also seeds the id counters that the add and save methods later hand out. Mutators change the
 * maps and then usually queue a TableDataPersistenceAction on the persistence thread. Privilege
 * and favorite changes first write their own table through TableDataDAOControl, while the core
 * entity tables are written together by writeTableData.
 */
package com.fr.fs.cache.tabledata;

import com.fr.base.FRContext;
import com.fr.data.dao.ClassArrayKey;
import com.fr.data.dao.DAOBean;
import com.fr.data.dao.RelationObject;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.fs.PlateController;
import com.fr.fs.base.entity.CompanyRole;
import com.fr.fs.base.entity.CompanyRoleDataConnectionPrivilege;
import com.fr.fs.base.entity.CompanyRoleDepAndCRolePrivilege;
import com.fr.fs.base.entity.CompanyRoleESPrivilege;
import com.fr.fs.base.entity.CompanyRoleEntryPrivilege;
import com.fr.fs.base.entity.CompanyRoleHomePagePrivilege;
import com.fr.fs.base.entity.CompanyRoleModulePrivilege;
import com.fr.fs.base.entity.CompanyRoleTemplatePrivilege;
import com.fr.fs.base.entity.CustomRole;
import com.fr.fs.base.entity.CustomRoleDataConnectionPrivilege;
import com.fr.fs.base.entity.CustomRoleDepAndCRolePrivilege;
import com.fr.fs.base.entity.CustomRoleESPrivilege;
import com.fr.fs.base.entity.CustomRoleEntryPrivilege;
import com.fr.fs.base.entity.CustomRoleHomePagePrivilege;
import com.fr.fs.base.entity.CustomRoleModulePrivilege;
import com.fr.fs.base.entity.CustomRoleTemplatePrivilege;
import com.fr.fs.base.entity.Department;
import com.fr.fs.base.entity.FavoriteNode;
import com.fr.fs.base.entity.ForgedUser;
import com.fr.fs.base.entity.Post;
import com.fr.fs.base.entity.RoleDataConnectionPrivilege;
import com.fr.fs.base.entity.RoleDepAndCRolePrivilege;
import com.fr.fs.base.entity.RoleESPrivilege;
import com.fr.fs.base.entity.RoleEntryPrivilege;
import com.fr.fs.base.entity.RoleHomePagePrivilege;
import com.fr.fs.base.entity.RoleModulePrivilege;
import com.fr.fs.base.entity.RoleTemplatePrivilege;
import com.fr.fs.base.entity.User;
import com.fr.fs.base.entity.UserDepAndCRolePrivilege;
import com.fr.fs.base.entity.UserEntryPrivilege;
import com.fr.fs.base.entity.UserModulePrivilege;
import com.fr.fs.cache.EntryTypeAndID;
import com.fr.fs.cache.Job;
import com.fr.fs.control.dao.tabledata.TableDataDAOControl;
import com.fr.fs.web.FSConstants;
import com.fr.general.ComparatorUtils;
import com.fr.general.GeneralContext;
import com.fr.general.GeneralUtils;
import com.fr.stable.EnvChangedListener;
import com.fr.stable.Primitive;
import com.fr.stable.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * State lives in instance maps keyed by id or by name, plus plain long counters that hold the next
 * id for each entity kind. ConcurrentHashMap iterators tolerate the map changing during a loop, so
 * several methods remove through the map while iterating it. The Hashtable-backed maps are instead
 * changed through Iterator.remove or after a loop that collects keys, since their iterators fail
 * fast when the map is changed from outside.
 */
public class TableDataSyncDB implements TableDataSyncDBProvider {
  
    /**
     * 自定义角色ID从-1000开始
     */
    public static final long SYNCROLEIDSTARTINGID = -1000;   
    
    /**
     * 所有部门的parentId
     */
    private static final long ALLDEPARTMENTPID = -2;
    
    /**
     * Department with id 0 that stands for all departments; addDepartOrPostAll puts it into the id
     * and name maps on each reinit, and the company role with id 0 points at it. Being static,
     * this one object is shared by every instance created after a reset, so changes made to it
     * through the maps, such as the parent name set by fillDepartmentAndParentMap, carry over.
     */
    private static Department ALL_DEPARTMENT = new Department(Long.valueOf(0),FSConstants.COMPANYROLE.DEPARTMENT_ALL_NAME,"",ALLDEPARTMENTPID);
    
    static {
        // 环境变化的时候, 重置实例.
        GeneralContext.addEnvChangedListener(new EnvChangedListener() {
            public void envChanged() {
                // Only the reference is dropped; a caller still holding the old instance keeps
                // using its maps.
                tableDataSyncDB = null;
            }
        });
    }
    
    /**
     * Volatile because the listener and release clear it outside the class lock that getInstance
     * holds.
     */
    private static volatile TableDataSyncDBProvider tableDataSyncDB;
 
    
    /**
     * Creates the instance lazily under the class lock but does not load it; callers see empty
     * maps until reinit has run on the returned object.
     */
    public static synchronized TableDataSyncDBProvider getInstance() {
        if (tableDataSyncDB == null) {
            tableDataSyncDB = new TableDataSyncDB();
        }
        return tableDataSyncDB;
    }
    
    //该变量标志是否是兼容初始化
    private boolean needCompatible = false;
    
    //岗位主键
    private long postId = 1;
    //部门主键
    private long depId = 1;
    //自定义角色主键    
    private long custRoleId = SYNCROLEIDSTARTINGID;
    //自定义角色通过角色管理手动添加的ID，从1开始
    private long custRoleIdManualAdd = 1;
    //公司角色主键
    private long comRoleId = 1;
    //用户主键
    private long userId = 1;
    //虚拟用户主键
    private long customRoleUserId = 1;
    
    /**
     * Filled only while loading: user id to the company roles (post id and department id) read
     * from the relation table; initTableDataUser turns them into jobs on each user and then clears
     * this map.
     */
    private Map<Long, List<CompanyRole>> companyRoleAndUserIdRelationMap = new ConcurrentHashMap<Long, List<CompanyRole>>();
    /**
     * Same load-time use for custom roles: user id to custom role ids, consumed and cleared by
     * initTableDataUser.
     */
    private Map<Long, List<Long>> customRoleAndUserIdRelationMap = new ConcurrentHashMap<Long, List<Long>>();
    /**
     * Users by id; initTableDataUser and addUser put the same TableDataUser object into this map
     * and into tdUser_NameListMap, so a change made through either one is seen in both.
     */
    private final Map<Long, TableDataUser> tdUser_idListMap = new ConcurrentHashMap<Long, TableDataUser>();
    private Map<String, TableDataUser> tdUser_NameListMap = new ConcurrentHashMap<String, TableDataUser>();
    /**
     * Departments by id, including ALL_DEPARTMENT under id 0; getParentAndFullParentName walks
     * parent links through this map.
     */
    private Map<Long, Department> dp_idMap = new ConcurrentHashMap<Long, Department>();
    /**
     * Departments keyed by name followed by parent id, so a department named Sales under parent 3
     * is stored under Sales3; writeTableData writes the department table from this map.
     */
    private Map<String, Department> dp_nameMap = new ConcurrentHashMap<String, Department>();
    /**
     * Departments keyed by name followed by the names of all ancestors from the parent upward;
     * rebuilt by fillDepartmentAndParentMap and kept current by updateDepartment and
     * deleteDepartment.
     */
    private Map<String, Department> dpAndParentDpNameMap = new ConcurrentHashMap<String, Department>();
    /**
     * Despite its name, maps post name to post id, so names are unique and finding a post by id
     * scans the entries; the all-post name maps to 0.
     */
    private Map<String, Long> id_postMap = new ConcurrentHashMap<String, Long>();
    /**
     * Custom roles by id; both this map and customRoleNameListMap are filled with one object per
     * role, so they normally hold the same objects.
     */
    private Map<Long, CustomRole> customRoleIDListMap = new ConcurrentHashMap<Long, CustomRole>();
    private final Map<String, CustomRole> customRoleNameListMap = new ConcurrentHashMap<String, CustomRole>();
    /**
     * Links between a custom role and a user name, keyed by their own link id; membership checks
     * scan these rows rather than the users' role lists.
     */
    private final Map<Long, TableDataSRole_User> customRoleUserIDMap = new ConcurrentHashMap<Long, TableDataSRole_User>();
    /**
     * Privilege maps by privilege id. Each kind has one map for custom roles and one for company
     * roles; the loaders fill them, and the update and remove methods edit them and then write the
     * matching table.
     */
    private final Map<Long, RoleEntryPrivilege> customRolePrivilegeIDMap = new Hashtable<Long, RoleEntryPrivilege>();
    private final Map<Long, RoleESPrivilege> customRoleESPrivilegeIDMap = new Hashtable<Long, RoleESPrivilege>();
    private final Map<Long, RoleModulePrivilege> customRoleModuleIDMap = new Hashtable<Long, RoleModulePrivilege>();
    private final Map<Long, RoleHomePagePrivilege> customRoleHomePageIDMap = new Hashtable<Long, RoleHomePagePrivilege>();
    /**
     * Plate name to that plate's entry privileges for custom roles; the plate lookups and updates
     * return or change nothing for a plate with no map here.
     */
    private final Map<String, Map<Long, RoleEntryPrivilege>> customRolePlateIDMap = new ConcurrentHashMap<String, Map<Long, RoleEntryPrivilege>>();
    private final Map<Long, RoleDepAndCRolePrivilege> customRoleDepAndCRoleIDMap = new ConcurrentHashMap<Long, RoleDepAndCRolePrivilege>();
    private final Map<Long, RoleTemplatePrivilege> customRoleTemplateIDMap = new ConcurrentHashMap<Long, RoleTemplatePrivilege>();
    private final Map<Long, RoleDataConnectionPrivilege> customRoleDataConnectionIDMap = new ConcurrentHashMap<Long, RoleDataConnectionPrivilege>();
    /**
     * Company roles by id as loaded rows holding department name and id, post name, mark value and
     * description; getJRoleByTdJRole turns them into CompanyRole objects on demand.
     */
    private final Map<Long, TableDataJRole> companyRoleIDListMap = new ConcurrentHashMap<Long, TableDataJRole>();
    private final Map<Long, RoleEntryPrivilege> companyRolePrivilegeIDMap = new Hashtable<Long, RoleEntryPrivilege>();
    private final Map<Long, RoleESPrivilege> companyRoleESPrivilegeIDMap = new Hashtable<Long, RoleESPrivilege>();
    private final Map<Long, RoleModulePrivilege> companyRoleModuleIDMap = new Hashtable<Long, RoleModulePrivilege>();
    private final Map<Long, RoleHomePagePrivilege> companyRoleHomePageIDMap = new Hashtable<Long, RoleHomePagePrivilege>();
    private final Map<String, Map<Long, RoleEntryPrivilege>> companyRolePlateIDMap = new ConcurrentHashMap<String, Map<Long, RoleEntryPrivilege>>();
    private final Map<Long, RoleDepAndCRolePrivilege> companyRoleDepAndCRoleIDMap = new ConcurrentHashMap<Long, RoleDepAndCRolePrivilege>();
    private final Map<Long, RoleTemplatePrivilege> companyRoleTemplateIDMap = new ConcurrentHashMap<Long, RoleTemplatePrivilege>();
    private final Map<Long, RoleDataConnectionPrivilege> companyRoleDataConnectionIDMap = new ConcurrentHashMap<Long, RoleDataConnectionPrivilege>();
    /**
     * Favorites by id, each remembering its owner by user name; the owner's user id is resolved
     * again whenever a favorite is read.
     */
    private final Map<Long, TableDataFavoriteNode> tdFavorite_idMap = new Hashtable<Long, TableDataFavoriteNode>();
    /**
     * Cached results of findUserAndPostIterator per department id, one map for object-style and
     * one for plain relation objects; addUser and deleteUser clear both.
     */
    private Map<Long, Set<RelationObject>> roleObjSet_idMap = new Hashtable<Long, Set<RelationObject>>();
    private Map<Long, Set<RelationObject>> roleNonObjSet_idMap = new Hashtable<Long, Set<RelationObject>>();
    /**
     * Privileges granted to single users, keyed by privilege id and carrying the user id;
     * removeForgedUserPri deletes a user's rows from all three of these maps.
     */
    private final Map<Long, UserEntryPrivilege> userPrivilegeIDMap = new ConcurrentHashMap<Long, UserEntryPrivilege>();
    private final Map<Long, UserDepAndCRolePrivilege> userDepAndCRolePrivilegeMap = new ConcurrentHashMap<Long, UserDepAndCRolePrivilege>();
    private final Map<Long, UserModulePrivilege> userModuleIDMap = new ConcurrentHashMap<Long, UserModulePrivilege>();
    private static long reInitTime;
    private final Object lock = new Object();
    
    
    /**
     * Loads every map from the tables. Each step sits in its own try block, so a failure is logged
     * and the later steps still run; inside the loaders only NumberFormatException is caught per
     * row, and any other exception ends that step. Entries are put by key over what is already
     * there and nothing is cleared first, except that favorites load only into an empty map.
     */
    @Override
    public void reinit() throws Exception {
        
        // Cleared before loading so the compatibility write-back below runs only when this call
        // found the old role.
        needCompatible = false;
        
        // Custom roles come first because initTableDataUser resolves each user's custom role ids
        // through customRoleIDListMap.
        try {
            initCustomRole();        
        } catch(Exception exp) {
            FRContext.getLogger().error(exp.getMessage(), exp);
        }

        try {
            // Kept in one block because each call depends on the one before: role 0 refers to
            // ALL_DEPARTMENT, initCompanyRole seeds depId before departments raise it, and users
            // need departments and posts to build their jobs. An exception here skips the rest of
            // the block.
            addDepartOrPostAll();
            initCompanyRole();
            initPostAndDepartmentAndTableUser();
        } catch(Exception exp) {
            FRContext.getLogger().error(exp.getMessage(), exp);
        }

        try {
            // Runs after initCompanyRole, whose needCompatible flag decides whether rows of role 1
            // move to role 0, and whose loaded roles the entry-privilege loader checks before
            // keeping a row.
            initCompanyRolePrivilege();
        } catch(Exception exp) {
            FRContext.getLogger().error(exp.getMessage(), exp);
        }
        
        try {
            initUserPrivilege();
        } catch(Exception exp) {
            FRContext.getLogger().error(exp.getMessage(), exp);
        }
        
        try {
            initFavorite();
        } catch(Exception exp) {
            FRContext.getLogger().error(exp.getMessage(), exp);
        }
        
        // When the old role was replaced by role 0, the privilege rows now sit under role 0 in
        // memory, so each company-role privilege table is written back from its map, together with
        // forged users and the three user privilege tables, and then persistence is queued once.
        if(needCompatible) {
            TableDataDAOControl.getInstance().writeJRoleTemplatePrivilegeTableData(companyRoleTemplateIDMap.entrySet());
            TableDataDAOControl.getInstance().writeJRoleEnrtyPrivilegeTableData(companyRolePrivilegeIDMap.entrySet());
            TableDataDAOControl.getInstance().writeJRoleESPrivilegeTableData(companyRoleESPrivilegeIDMap.entrySet());
            TableDataDAOControl.getInstance().writeJRole_ModulePrivilegeTableData(companyRoleModuleIDMap.entrySet());
            TableDataDAOControl.getInstance().writeJRole_HomePagePrivilegeTableData(companyRoleHomePageIDMap.entrySet());
            TableDataDAOControl.getInstance().writeCompanyRoleDepAndCRolePrivilegeTableData(companyRoleDepAndCRoleIDMap.entrySet());
            TableDataDAOControl.getInstance().writeJRoleDataConnectionPrivilegeTableData(companyRoleDataConnectionIDMap.entrySet());
            TableDataDAOControl.getInstance().writeForgedUserTableData(forgedUserListMap.entrySet());
            TableDataDAOControl.getInstance().writeUserEnrtyPrivilegeTableData(userPrivilegeIDMap.entrySet());
            TableDataDAOControl.getInstance().writeUserModulePrivilegeTableData(userModuleIDMap.entrySet());
            TableDataDAOControl.getInstance().writeUserRolePrivilegeTableData(userDepAndCRolePrivilegeMap.entrySet());
            
            TableDataSyncAndPersistenceThreadHolder.getInstance().getTableDataPersistenceThread().triggerWork(new TableDataPersistenceAction());
        }
    }
    
    /**
     * Reads favorite rows only when no favorite is in memory, so a repeated reinit keeps the
     * favorites already loaded. Columns are id, user name, type and entry id.
     */
    private void initFavorite() {
        if(tdFavorite_idMap.isEmpty()) {
            EmbeddedTableData data = TableDataDAOControl.getInstance().getFavoriteNodeTableData();
            int i, len = data.getRowCount();
            long id;
            for (i = 0; i < len; i++) {
                id = 0;
                try {
                    // A row whose id is not a number is logged and skipped.
                    id = GeneralUtils.objectToNumber(data.getValueAt(i, 0)).longValue();
                } catch (NumberFormatException e) {
                    FRContext.getLogger().error(e.getMessage(), e);
                    continue;
                }

                TableDataFavoriteNode node = new TableDataFavoriteNode(id);

                node.setUserName(GeneralUtils.objectToString(data.getValueAt(i, 1)));
                // A failure reading type or entry id is ignored, and the node is still stored with
                // whatever those fields held by default.
                try {
                    node.setType(GeneralUtils.objectToNumber(data.getValueAt(i, 2)).intValue());
                    node.setEntryid(GeneralUtils.objectToNumber(data.getValueAt(i, 3)).longValue());
                } catch (Exception exp) {
                }
                tdFavorite_idMap.put(Long.valueOf(id), node);
            }
        }
    }
    
    //加入"全部部门"和"全部岗位"
    private void addDepartOrPostAll() {
        // Puts ALL_DEPARTMENT under id 0 and under its name plus parent id, and the all-post name
        // under post id 0, so company role 0 resolves through getJRoleByTdJRole like any other
        // role.
        dp_idMap.put(ALL_DEPARTMENT.getId(), ALL_DEPARTMENT);
        dp_nameMap.put(ALL_DEPARTMENT.getName() + ALL_DEPARTMENT.getPid(), ALL_DEPARTMENT);
        id_postMap.put(FSConstants.COMPANYROLE.POST_ALL_NAME, 0L);
        saveALLDepartmentAndALLPost(ALL_DEPARTMENT, ALL_DEPARTMENT.getName(), FSConstants.COMPANYROLE.POST_ALL_NAME);
    }
    
    //ID为0的公司角色：全部部门、全部岗位
    private void saveALLDepartmentAndALLPost(Department department, String dpMarkValue, String postName) {
        // Role 0 gets no description or parent id, only the department and post fields needed to
        // resolve it.
        TableDataJRole jRole = new TableDataJRole(0L);
        jRole.setDpName(department.getName());
        jRole.setDpMarkValue(dpMarkValue);
        jRole.setDpId(department.getId());
        jRole.setPostName(postName);
        companyRoleIDListMap.put(jRole.getId(), jRole);
    }
    
    /**
     * Loads custom roles, then role-user links (columns: link id, role id, user name), then the
     * seven custom-role privilege kinds, each loader told with false to build custom-role
     * privilege objects that carry a role name.
     */
    private void initCustomRole() {
        //初始化自定义角色, 此时会为自定义角色初始化自定义角色ID
        init_customRoleNameList(TableDataDAOControl.getInstance().getSRoleTableData());
        
        EmbeddedTableData data = TableDataDAOControl.getInstance().getSRole_UserTableData();
        int i, len = data.getRowCount();
        long id;
        long sRoleId;
        String userName;
        // This local shadows the counter field of the same name; it tracks the largest link id
        // seen and is copied to the field after the loop.
        long customRoleUserId = Long.MIN_VALUE;
        boolean needUpdateCustomRoleId = false;
        for (i = 0; i < len; i++) {
            id = 0;
            sRoleId = 0;
            userName = null;
            try {
                id = GeneralUtils.objectToNumber(data.getValueAt(i, 0)).longValue();
                sRoleId =  GeneralUtils.objectToNumber(data.getValueAt(i, 1)).longValue();
            } catch (NumberFormatException e) {
                FRContext.getLogger().error(e.getMessage(), e);
                continue;
            }
            userName = GeneralUtils.objectToString(data.getValueAt(i, 2));
            TableDataSRole_User sRole_User = new TableDataSRole_User(id, sRoleId, userName);
            
            // Because the tracker starts at Long.MIN_VALUE, the first valid row sets the flag, so
            // an empty or fully invalid table leaves the counter at its previous value.
            if(id > customRoleUserId) {
                customRoleUserId = id;
                needUpdateCustomRoleId = true;
            }
            customRoleUserIDMap.put(Long.valueOf(id), sRole_User);
        }
        
        // 下一个虚拟用户主键取已有最大主键+1
        if(needUpdateCustomRoleId) {
            // Example: link ids 1, 4 and 9 give a next link id of 10.
            this.customRoleUserId = customRoleUserId + 1;
        }

        // Privilege loading follows the roles, but none of the custom-role loaders checks that the
        // role of a row exists.
        initRole_privilege(TableDataDAOControl.getInstance()
                .getSRolePrivilegeTableData(), customRolePrivilegeIDMap, false);
        initRole_ESPrivilege(TableDataDAOControl.getInstance()
                .getSRoleESPrivilegeTableData(), customRoleESPrivilegeIDMap, false);
        initRole_ModulePrivilege(TableDataDAOControl.getInstance()
                .getSRole_ModuleTableData(), customRoleModuleIDMap, false);
        initRole_HomePagePrivilege(TableDataDAOControl.getInstance()
                .getCustomRoleHomePageTableData(), customRoleHomePageIDMap, false);
        initRole_DepAndCRolePrivilege(TableDataDAOControl.getInstance()
                .getCustomRoleDepAndCRolePrivilegeTableData(), customRoleDepAndCRoleIDMap, false);
        initRole_TemplatePrivilege(TableDataDAOControl.getInstance()
                .getSRoleTemplatePrivilegeTableData(), customRoleTemplateIDMap, false);
        initRole_DataConnectionPrivilege(TableDataDAOControl.getInstance()
                .getSRoleDataConnectionPrivilegeTableData(), customRoleDataConnectionIDMap, false);
    }
    
    /**
     * Reads company roles with columns id, department name, post name, description, department id
     * and mark value. A row with a null department id is still loaded, but without a department
     * id, so getJRoleByTdJRole later returns null for it. Also raises comRoleId and seeds depId
     * from the largest ids seen.
     */
    private void initCompanyRole() {
        EmbeddedTableData data = TableDataDAOControl.getInstance().getJRoleTableData();
        int i, len = data.getRowCount();
        long id;
        String dpName;
        long dpId;
        String postName;
        boolean needUpdateComRoleId = false;
        long companyRoleId = Long.MIN_VALUE;
        boolean needUpdateDepId = false;
        long maxDepId = Long.MIN_VALUE;
        for (i = 0; i < len; i++) {
            id = 0;
            try {
                // The row is skipped without logging; the other loaders log before skipping.
                id = GeneralUtils.objectToNumber(data.getValueAt(i, 0)).longValue();
            } catch (NumberFormatException e) {
                continue;
            }
            TableDataJRole jRole = new TableDataJRole(id);
            dpName = GeneralUtils.objectToString(data.getValueAt(i, 1));
            postName = GeneralUtils.objectToString(data.getValueAt(i, 2));
            Object depIdObj = data.getValueAt(i, 4);
            // Primitive.NULL is checked as well as null, so both forms of an empty cell count as
            // no department.
            if (depIdObj != Primitive.NULL && depIdObj != null) {
                try {
                    dpId = GeneralUtils.objectToNumber(depIdObj).longValue();
                    
                    // Counted before the compatibility check, so even the skipped old role's
                    // department id raises depId.
                    if(dpId > maxDepId) {
                        maxDepId = dpId;
                        needUpdateDepId = true;
                    }
                    
                    boolean shouldCompatible = shouldCompatible(dpName, postName, dpId, id);
                    //需要兼容的旧数据不加载，改用ID为0的全部部门全部岗位角色
                    if(shouldCompatible) {
                        // The old role is not loaded at all and role 0 from addDepartOrPostAll
                        // takes its place; skipped before the id check below, its id does not
                        // count toward comRoleId.
                        needCompatible = true;
                        continue;
                    } else {
                        jRole.setDpId(dpId);
                    }
                    
                } catch (NumberFormatException e) {
                    continue;
                }
            }
            
            jRole.setDpName(dpName);
            jRole.setPostName(postName);
            jRole.setDescription(GeneralUtils.objectToString(data.getValueAt(i, 3)));
            
            // The mark value is set only when the cell holds a value; otherwise the role keeps its
            // default.
            Object val = data.getValueAt(i, 5);
            if(val != Primitive.NULL && val != null) {
                jRole.setDpMarkValue(GeneralUtils.objectToString(val));
            }

            if(id > companyRoleId) {
                companyRoleId = id;
                needUpdateComRoleId = true;
            }
            companyRoleIDListMap.put(Long.valueOf(id), jRole);
        }
        
        // 下一个公司角色主键取已有最大主键+1
        if(needUpdateComRoleId) {
            // Example: loaded role ids 0, 2 and 5 give 6 as the next company role id; with no
            // loaded row the counter keeps its default of 1.
            this.comRoleId = companyRoleId + 1;
        }
        
        if(needUpdateDepId) {
            // Example: department ids 3 and 8 in role rows give depId 9 before initDepartmentInfo
            // runs.
            this.depId = maxDepId + 1;
        }
    }
    
    /**
     * 旧数据中ID为1、部门为全部部门、岗位为全部岗位的公司角色需要兼容
     */
    private boolean shouldCompatible(String dpName, String postName, long dpId, long id) {
        // True only for a row with id 1, department id 0 and both all-names, the form that role 0
        // now replaces; any other row is loaded normally.
        return  ComparatorUtils.equals(0L, dpId) && ComparatorUtils.equals(1L, id)
                && ComparatorUtils.equals(FSConstants.COMPANYROLE.DEPARTMENT_ALL_NAME, dpName)
                && ComparatorUtils.equals(FSConstants.COMPANYROLE.POST_ALL_NAME, postName);
    }
    
    /**
     * Loads the seven company-role privilege tables, each loader told with true so that rows of
     * role 1 move to role 0 while needCompatible is set.
     */
    private void initCompanyRolePrivilege() {
        initRole_privilege(TableDataDAOControl.getInstance().getJRolePrivilegeTableData(), companyRolePrivilegeIDMap, true);
        initRole_ESPrivilege(TableDataDAOControl.getInstance().getJRoleESPrivilegeTableData(), companyRoleESPrivilegeIDMap, true);
        initRole_ModulePrivilege(TableDataDAOControl.getInstance().getJRole_ModuleTableData(), companyRoleModuleIDMap, true);
        initRole_HomePagePrivilege(TableDataDAOControl.getInstance().getCompanyRoleHomePageTableData(), companyRoleHomePageIDMap, true);
        initRole_DepAndCRolePrivilege(TableDataDAOControl.getInstance().getCompanyRoleDepAndCRolePrivilegeTableData(), companyRoleDepAndCRoleIDMap, true);
        initRole_TemplatePrivilege(TableDataDAOControl.getInstance().getJRoleTemplatePrivilegeTableData(), companyRoleTemplateIDMap, true);
        initRole_DataConnectionPrivilege(TableDataDAOControl.getInstance().getJRoleDataConnectionPrivilegeTableData(), companyRoleDataConnectionIDMap, true);
    }
    
    /**
     * Loads the three tables of privileges granted to single users; these do not depend on roles.
     */
    private void initUserPrivilege() {
        //用户独有的权限
        initUserEntryPrivilege(TableDataDAOControl.getInstance().getUserEntryPriTableData(), userPrivilegeIDMap);
        initUser_ModulePrivilege(TableDataDAOControl.getInstance().getUserModulePriTableData(), userModuleIDMap);
        initUser_RolePrivilege(TableDataDAOControl.getInstance().getUserRolePriTableData(), userDepAndCRolePrivilegeMap);
    }
    
    
    /**
     * Columns are id, user id, type, entry id, view, authorized, edit and export. A null view cell
     * reads as 1 while the other null flags read as 0.
     */
    private void initUserEntryPrivilege(EmbeddedTableData data,
            Map<Long, UserEntryPrivilege> map) {
        int i, len = data.getRowCount();
        long id, userid, entryid, view, edit, export, authorized;
        int type;
        for (i = 0; i < len; i++) {
            id = 0;
            userid = 0;
            type = 0;
            entryid = 0;
            view = 0;
            edit = 0;
            export = 0;
            authorized = 0;
            try {
                id = GeneralUtils.objectToNumber(data.getValueAt(i, 0)).longValue();
                userid = GeneralUtils.objectToNumber(data.getValueAt(i, 1)).longValue();
                type = GeneralUtils.objectToNumber(data.getValueAt(i, 2)).intValue();
                entryid = GeneralUtils.objectToNumber(data.getValueAt(i, 3)).longValue();
                view = (data.getValueAt(i, 4) == null ? (long) 1 : GeneralUtils.objectToNumber(data.getValueAt(i, 4))
                        .longValue());
                authorized = (data.getValueAt(i, 5) == null ? (long) 0 : GeneralUtils
                        .objectToNumber(data.getValueAt(i, 5)).longValue());
                edit = (data.getValueAt(i, 6) == null ? (long) 0 : GeneralUtils.objectToNumber(data.getValueAt(i, 6))
                        .longValue());
                export = (data.getValueAt(i, 7) == null ? (long) 0 : GeneralUtils.objectToNumber(data
                        .getValueAt(i, 7)).longValue());
            } catch (NumberFormatException e) {
                FRContext.getLogger().error(e.getMessage(), e);
                continue;
            }
            // Rows are keyed by privilege id, so a repeated id keeps the later row.
            UserEntryPrivilege entity = UserEntryPrivilege.getInstance(id, userid, type,
                    entryid, view, authorized, edit, export);
            map.put(Long.valueOf(id), entity);
        }
    }
    
    /**
     * Columns are id, user id, an unread column, module id, view and authorized; a null view reads
     * as 1 and a null authorized as 0.
     */
    private void initUser_ModulePrivilege(EmbeddedTableData data,
            Map<Long, UserModulePrivilege> map) {
        int i, len = data.getRowCount();
        long id, userid, moduleid, authorized, view;
        for (i = 0; i < len; i++) {
            id = 0;
            userid = 0;
            moduleid = 0;
            authorized = 0;
            view = 0;
            try {
                id = GeneralUtils.objectToNumber(data.getValueAt(i, 0)).longValue();
                userid = GeneralUtils.objectToNumber(data.getValueAt(i, 1)).longValue();
                moduleid = GeneralUtils.objectToNumber(data.getValueAt(i, 3)).longValue();
                view = (data.getValueAt(i, 4) == null ? (long) 1 : GeneralUtils.objectToNumber(data.getValueAt(i, 4))
                        .longValue());
                authorized = (data.getValueAt(i, 5) == null ? (long) 0 : GeneralUtils
                        .objectToNumber(data.getValueAt(i, 5)).longValue());
            } catch (NumberFormatException e) {
                FRContext.getLogger().error(e.getMessage(), e);
                continue;
            }
            UserModulePrivilege entry = UserModulePrivilege.getInstance(id, userid,
                    moduleid, view, authorized);
            map.put(Long.valueOf(id), entry);
        }
    }

    /**
     * Columns are id, user id, type and department-or-role id; a non-numeric value in any of them
     * skips the row.
     */
    private void initUser_RolePrivilege(EmbeddedTableData data,
            Map<Long, UserDepAndCRolePrivilege> map) {
        int i, len = data.getRowCount();
        long id, userid, deporcroleid;
        int type;
        for (i = 0; i < len; i++) {
            id = 0;
            userid = 0;
            deporcroleid = 0;
            type = 0;
            try {
                id = GeneralUtils.objectToNumber(data.getValueAt(i, 0)).longValue();
                userid = GeneralUtils.objectToNumber(data.getValueAt(i, 1)).longValue();
                type = GeneralUtils.objectToNumber(data.getValueAt(i, 2)).intValue();
                deporcroleid = GeneralUtils.objectToNumber(data.getValueAt(i, 3)).longValue();
            } catch (NumberFormatException e) {
                FRContext.getLogger().error(e.getMessage(), e);
                continue;
            }
            UserDepAndCRolePrivilege rolePri = UserDepAndCRolePrivilege.getInstance(id, userid, type,
                    deporcroleid);
            map.put(Long.valueOf(id), rolePri);
        }
    }

    //注意，该方法执行前需要已经运行addDepartOrPostAll(),该方法被调用的时候肯定已经执行了
    private void initPostAndDepartmentAndTableUser() {
        //初始化岗位
        EmbeddedTableData postData = TableDataDAOControl.getInstance().getPostTableData();
        // Posts and departments load before the relations and users, since building a user's jobs
        // looks up departments by id and post names by id; addDepartOrPostAll has already added
        // the all-department and all-post entries these lookups may hit.
        initPostInfo(postData);
        
        //初始化部门
        EmbeddedTableData data = TableDataDAOControl.getInstance().getDepartmentTableData();
        initDepartmentInfo(data);
        
        //在这时，部门已经初始化完成
        //构造部门名称和其父部门名称的Map，便于后续指定部门和父部门名称查找部门的时候快速查找
        fillDepartmentAndParentMap();
        
        //这边初始化公司角色和用户的对应关系
        data = TableDataDAOControl.getInstance().getCompanyRoleAndUserRelation();
        // Relations are gathered into temporary maps before users load so each user gets its roles
        // in a single pass; initTableDataUser clears them afterwards.
        initCompanyRoleUserRelation(data);
        data = TableDataDAOControl.getInstance().getCustomRoleAndUserRelation();
        //这边初始化虚拟角色和用户的对应关系
        initCustomRoleUserRelation(data);
        
        //初始化用户
        data = TableDataDAOControl.getInstance().getUserTableData();
        initTableDataUser(data);
        
        //初始化被盗用户
        data = TableDataDAOControl.getInstance().getForgedUserTableData();
        // Forged users load last; they are kept by user id and do not need the user map.
        initForgedUser(data);
    }

    /**
     * Rebuilds the name-with-ancestors index from scratch and stores each department's parent name
     * on the department itself. Example: Team under Sales under HQ, where HQ's parent is not
     * loaded, gets parent name Sales and key TeamSalesHQ.
     */
    private void fillDepartmentAndParentMap() {
        dpAndParentDpNameMap.clear();
        for(Department dep : dp_nameMap.values()) {
            String[] parentAndParentFullName = getParentAndFullParentName(dep);
            dep.setParentName(parentAndParentFullName[0]);
            dpAndParentDpNameMap.put(dep.getName() + parentAndParentFullName[1], dep);
        }
    }
    
    /**
     * Returns the parent's name in slot 0 and the concatenated names of parent, grandparent and so
     * on in slot 1, stopping at the first parent id with no loaded department. A department whose
     * parent is not loaded gets two empty strings.
     */
    private String[] getParentAndFullParentName(Department dep) {
        Department parentDep = dp_idMap.get(dep.getPid());
        String[] parentFullNameArray = new String[2];
        if(parentDep != null) {
            StringBuilder builder = new StringBuilder();
            builder.append(parentDep.getName());
            parentFullNameArray[0] = parentDep.getName();
            Department companyDep = dp_idMap.get(parentDep.getPid());
            // Each step appends the next ancestor's name; the walk ends when a parent id has no
            // loaded department.
            while(companyDep != null) {
                builder.append(companyDep.getName());
                companyDep = dp_idMap.get(companyDep.getPid());
            }
            parentFullNameArray[1] = builder.toString();
            return parentFullNameArray;
        } else {
            parentFullNameArray[0] = "";
            parentFullNameArray[1] = "";
            return parentFullNameArray;
        }
    }

    /**
     * Columns are post name and post id. Rows with a null id are skipped silently, non-numeric ids
     * are logged and skipped. Because the map is keyed by name, two rows with the same name keep
     * the later id.
     */
    private void initPostInfo(EmbeddedTableData data) {
        int i, len = data.getRowCount();
        long postID, maxID = Long.MIN_VALUE;
        boolean needUpdatePostId = false;
        Object objPostID;
        for (i = 0; i < len; i++) {
            Object objPostName = data.getValueAt(i, 0);
            objPostID = data.getValueAt(i, 1);
            if (objPostID == null) {
                continue;
            }
            postID = 0;
            try {
                postID = GeneralUtils.objectToNumber(objPostID).longValue();
            } catch (NumberFormatException e) {
                FRContext.getLogger().error(e.getMessage(), e);
                continue;
            }
            
            if(postID > maxID) {
                needUpdatePostId = true;
                maxID = postID;
            }
            id_postMap.put(GeneralUtils.objectToString(objPostName), Long.valueOf(postID));
        }
        
        if(needUpdatePostId) {
            // Example: post ids 1, 2 and 7 give a next post id of 8; with no valid row the counter
            // keeps its value.
            this.postId = maxID + 1;
        }
    }
    
    /**
     * Columns are id, parent id, name and mark value; rows with a null id are skipped.
     */
    private void initDepartmentInfo(EmbeddedTableData data) {
        int i, len = data.getRowCount();
        long objip, maxid = Long.MIN_VALUE;
        long objPip;
        boolean needUpdateDepId = false;
        for (i = 0; i < len; i++) {
            objip = 0;
            Object objId = data.getValueAt(i, 0);
            if (objId == null) {
                continue;
            }
            try {
                objip = GeneralUtils.objectToNumber(objId).longValue();
            } catch (NumberFormatException e) {
                FRContext.getLogger().error(e.getMessage(), e);
                continue;
            }
            Object objParentId = data.getValueAt(i, 1);
            // A null parent id becomes -1, while a non-numeric one skips the row.
            if (objParentId == null) {
                objPip = -1;
            } else {
                try {
                    objPip = GeneralUtils.objectToNumber(objParentId).longValue();
                } catch (NumberFormatException e) {
                    FRContext.getLogger().error(e.getMessage(), e);
                    continue;
                }
            }
            Object objDpName = data.getValueAt(i, 2);

            String markValue = GeneralUtils.objectToString(data.getValueAt(i, 3));
            if (objip > maxid) {
                needUpdateDepId = true;
                maxid = objip;
            }
            Department department = new Department(Long.valueOf(objip), GeneralUtils
                    .objectToString(objDpName), markValue, objPip);
            // Stored under name plus parent id and under id; the ancestor index is built later by
            // fillDepartmentAndParentMap, once every department is present.
            dp_nameMap.put(department.getName() + department.getPid(), department);

            dp_idMap.put(Long.valueOf(department.getId()), department);
        }
        
        // Only raises depId, so a larger id already taken from company-role rows wins. Example:
        // depId 9 from roles and department ids up to 5 leave depId at 9.
        if(needUpdateDepId) {
            long nextDepId = maxid + 1;
            if(nextDepId > this.depId) {
                this.depId = nextDepId;
            }
        }
    }
    
    /**
     * Columns are user id, department id and post id; a row with a null or non-numeric cell is
     * skipped. Each row becomes a CompanyRole holding only post and department ids, appended to
     * the user's list, so one user can collect several roles.
     */
    private void initCompanyRoleUserRelation(EmbeddedTableData data) {
        int i, len = data.getRowCount();
        Long userid, dpId, postId; 
        for (i = 0; i < len; i++) {
            Object useridObject = data.getValueAt(i, 0);
            if(useridObject == null) {
                continue;
            }
            Object dpIdObject = data.getValueAt(i, 1);
            if(dpIdObject == null) {
                continue;
            }
            Object postIdObject = data.getValueAt(i, 2);
            if(postIdObject == null) {
                continue;
            }
            userid = 0L;
            try {
                userid = GeneralUtils.objectToNumber(useridObject).longValue();
                dpId = GeneralUtils.objectToNumber(dpIdObject).longValue();
                postId = GeneralUtils.objectToNumber(postIdObject).longValue();
            } catch (NumberFormatException e) {
                FRContext.getLogger().error(e.getMessage(), e);
                continue;
            }
            CompanyRole companyRole = new CompanyRole(postId, dpId, StringUtils.EMPTY);
            List<CompanyRole> rolesList = companyRoleAndUserIdRelationMap.get(userid);
            if(rolesList == null) {
                rolesList = new ArrayList<CompanyRole>();
                rolesList.add(companyRole);
                companyRoleAndUserIdRelationMap.put(userid, rolesList);
            } else {
                rolesList.add(companyRole);
            }
        }
    }

    /**
     * Columns are user id and custom role id; each row appends the role id to the user's list,
     * repeated ids included.
     */
    private void initCustomRoleUserRelation(EmbeddedTableData data) {
        int i, len = data.getRowCount();
        Long userid, roleId;
        for (i = 0; i < len; i++) {
            Object useridObject = data.getValueAt(i, 0);
            if(useridObject == null) {
                continue;
            }
            Object roleIdObject = data.getValueAt(i, 1);
            if(roleIdObject == null) {
                continue;
            }
            userid = 0L;
            try {
                userid = GeneralUtils.objectToNumber(useridObject).longValue();
                roleId = GeneralUtils.objectToNumber(roleIdObject).longValue();
            } catch (NumberFormatException e) {
                FRContext.getLogger().error(e.getMessage(), e);
                continue;
            }
            List<Long> rolesList = customRoleAndUserIdRelationMap.get(userid);
            if(rolesList == null) {
                rolesList = new ArrayList<Long>();
                rolesList.add(roleId);
                customRoleAndUserIdRelationMap.put(userid, rolesList);
            } else {
                rolesList.add(roleId);
            }
        }
    }
    
    /**
     * Columns are user id, user name, password, real name, email and mobile. Each user is built
     * with the jobs and custom role names from the temporary relation maps, then indexed by id and
     * by name; a second user with the same name replaces the first in the name index only.
     */
    private void initTableDataUser(EmbeddedTableData data) {
        int j, lenJ = data.getRowCount();
        Long userid, maxUserId = Long.MIN_VALUE;
        boolean needUpdateUserId = false;
        String email, mobile, userName, RealName, password; 
        for (j = 0; j < lenJ; j++) {
            Object obj = data.getValueAt(j, 0);
            if(obj == null) {
                continue;
            }
            password = GeneralUtils.objectToString(data.getValueAt(j, 2));
            RealName = GeneralUtils.objectToString(data.getValueAt(j, 3));
            email = GeneralUtils.objectToString(data.getValueAt(j, 4));
            mobile = GeneralUtils.objectToString(data.getValueAt(j, 5));
            userid = 0L;
            try {
                userid = GeneralUtils.objectToNumber(obj).longValue();
            } catch (NumberFormatException e) {
                FRContext.getLogger().error(e.getMessage(), e);
                continue;
            }
            userName = GeneralUtils.objectToString(data.getValueAt(j, 1));
            TableDataUser entry = new TableDataUser(Long.valueOf(userid), userName, password);
            entry.setName(RealName);
            entry.setEmail(email);
            entry.setMobile(mobile);
            // Relations naming a department or post that did not load, or an unknown custom role
            // id, are skipped inside these helpers.
            addCompanyRoleToUser(entry, companyRoleAndUserIdRelationMap.get(userid));
            addCustomRoleToUser(entry, customRoleAndUserIdRelationMap.get(userid));
            tdUser_idListMap.put(entry.getId(), entry);
            tdUser_NameListMap.put(entry.getUserName(), entry);
            
            if(userid > maxUserId) {
                maxUserId = userid;
                needUpdateUserId = true;
            }
        }
        
        // The temporary relation maps are emptied once every user has taken its roles; relations
        // for user ids with no user row are dropped here.
        companyRoleAndUserIdRelationMap.clear();
        customRoleAndUserIdRelationMap.clear();
        
        if(needUpdateUserId) {
            // Example: user ids 1, 3 and 10 give 11 as the next user id.
            this.userId = maxUserId + 1;
        }
    }

    /**
     * Columns are forged-user id, user id and owner id. The user and owner ids are parsed from
     * their string form with Long.parseLong, so a non-integer value throws NumberFormatException
     * and the row is skipped.
     */
    private void initForgedUser(EmbeddedTableData data) {
        int i, len = data.getRowCount();
        Long forgedUserid, userid, ownerid;
        for(i = 0; i < len; i++) {
            Object forgedUseridObject = data.getValueAt(i, 0);
            if(forgedUseridObject == null) {
                continue;
            }
            String userIdStr = GeneralUtils.objectToString(data.getValueAt(i, 1));
            String ownerIdStr = GeneralUtils.objectToString(data.getValueAt(i, 2));
            forgedUserid = 0L;
            userid = 0L;
            ownerid = 0L;
            try {
                forgedUserid = GeneralUtils.objectToNumber(forgedUseridObject).longValue();
                userid = Long.parseLong(userIdStr);
                ownerid = Long.parseLong(ownerIdStr);
            } catch (NumberFormatException e) {
                FRContext.getLogger().error(e.getMessage(), e);
                continue;
            }
            ForgedUser forgedUser = new ForgedUser(forgedUserid, userid, ownerid);
            // Keyed by the user id, not the forged-user id, so deleteForgedUser and
            // findAllForgedUserIds work with user ids.
            forgedUserListMap.put(Long.valueOf(userid), forgedUser);
        }
    }
    
    /**
     * Turns each stored post and department id pair into a job given by department name, post name
     * and the department's parent id. The post name is found by scanning the post map for the id,
     * so the first name found with that id is used.
     */
    private void addCompanyRoleToUser(TableDataUser entry, List<CompanyRole> companyRoles) {
        if(companyRoles == null) {
            return;
        }
        for (CompanyRole companyRole : companyRoles) {
            Department department = dp_idMap.get(companyRole.getDepartmentId());
            String postName = null;
            for (Entry<String, Long> postEntry : id_postMap.entrySet()) {
                if(ComparatorUtils.equals(postEntry.getValue(), companyRole.getPostId())) {
                    postName = postEntry.getKey();
                    break;
                }
            }
            if(department == null || postName == null) {
                continue;
            }
            try {
                // CloneNotSupportedException from addJob is logged and the loop moves on to the
                // next role.
                entry.addJob(department.getName(), postName, department.getPid());
            } catch (CloneNotSupportedException e) {
                FRContext.getLogger().error(e.getMessage(), e);
            }
        }
    }
    
    /**
     * Adds each known custom role to the user by role name; ids with no loaded role are skipped.
     */
    private void addCustomRoleToUser(TableDataUser entry, List<Long> customRoleIds) {
        if(customRoleIds == null) {
            return;
        }
        for (Long customRoleId : customRoleIds) {
            CustomRole customRole = customRoleIDListMap.get(customRoleId);
            if(customRole == null) {
                continue;
            }
            try {
                entry.addSrole(customRole.getRolename());
            } catch (CloneNotSupportedException e) {
                FRContext.getLogger().error(e.getMessage(), e);
            }
        }
    }

    /**
     * Columns are role id, role name and description. A role without a name is skipped before the
     * counters are touched. Ids from -999 to 0 raise neither counter, since maxRoleID starts at 0
     * and minRoleID at the synced bound.
     */
    private void init_customRoleNameList(EmbeddedTableData data) {
        int i, len = data.getRowCount();
        long RoleID, maxRoleID = 0L;
        long minRoleID = SYNCROLEIDSTARTINGID;
        boolean needUpdateManualAddId = false;
        boolean needUpdateSyncAddId = false;
        for (i = 0; i < len; i++) {
            RoleID = 0;
            try {
                RoleID = GeneralUtils.objectToNumber(data.getValueAt(i, 0)).longValue();
            } catch (NumberFormatException e) {
                FRContext.getLogger().error(e.getMessage(), e);
                continue;
            }
            CustomRole role = new CustomRole(Long.valueOf(RoleID));
            Object obj = data.getValueAt(i, 1);
            if(obj == null || StringUtils.isBlank(GeneralUtils.objectToString(obj))) {
                continue;
            }
            role.setRolename(GeneralUtils.objectToString(obj));
            Object desc = data.getValueAt(i, 2);
            if(desc != Primitive.NULL && desc != null) {
                role.setDescription(GeneralUtils.objectToString(desc));
            }
            // The test includes the bound itself, so a stored role with id -1000 makes the next
            // synced id -1001.
            if(RoleID <= minRoleID) {
                minRoleID = RoleID;
                needUpdateSyncAddId = true;
            }
            if(RoleID > maxRoleID) {
                maxRoleID = RoleID;
                needUpdateManualAddId = true;
            }
            
            // 同时按ID和角色名建立索引
            customRoleIDListMap.put(Long.valueOf(RoleID), role);
            customRoleNameListMap.put(role.getRolename(), role);
        }
        
        //只有存在ID小于或等于起始值的同步角色时，才更新同步添加的ID
        if(needUpdateSyncAddId) {
            // Synced roles get decreasing IDs below -1000. For example, if the lowest stored ID is
            // -1005, the next synced role gets -1006. If no stored ID is at or below -1000,
            // custRoleId keeps its start value of -1000.
            this.custRoleId = minRoleID - 1;
        }
        
        // Example: stored positive ids 2 and 7 make the next manually added role id 8; with no
        // positive id the counter stays 1.
        if(needUpdateManualAddId) {
            this.custRoleIdManualAdd = maxRoleID + 1;
        }
    }
    
    /**
     * Columns are id, role id, type, entry id, view, authorized, edit and export, plus the role
     * name for custom roles. A null view reads as 1 and the other null flags as 0. For company
     * roles a row whose role did not load is dropped; no other privilege loader here checks that
     * the role exists.
     */
    private void initRole_privilege(EmbeddedTableData data, Map<Long, RoleEntryPrivilege> map, boolean isCompanyRole) {
        int i, len = data.getRowCount();
        long id, roleId, entryid, view, authorized, edit, export;
        int type;
        for (i = 0; i < len; i++) {
            id = 0;
            roleId = 0;
            type = 0;
            entryid = 0;
            view = 0;
            authorized = 0;
            edit = 0;
            export = 0;
            try {
                id = GeneralUtils.objectToNumber(data.getValueAt(i, 0)).longValue();
                roleId = GeneralUtils.objectToNumber(data.getValueAt(i, 1)).longValue();
                type = GeneralUtils.objectToNumber(data.getValueAt(i, 2)).intValue();
                entryid = GeneralUtils.objectToNumber(data.getValueAt(i, 3)).longValue();
                view = (data.getValueAt(i, 4) == null ? (long) 1 : GeneralUtils.objectToNumber(data.getValueAt(i, 4))
                        .longValue());
                authorized = (data.getValueAt(i, 5) == null ? (long) 0 : GeneralUtils
                        .objectToNumber(data.getValueAt(i, 5)).longValue());
                edit = (data.getValueAt(i, 6) == null ? (long) 0 : GeneralUtils.objectToNumber(data.getValueAt(i, 6))
                        .longValue());
                export = (data.getValueAt(i, 7) == null ? (long) 0 : GeneralUtils.objectToNumber(data
                        .getValueAt(i, 7)).longValue());
            } catch (NumberFormatException e) {
                FRContext.getLogger().error(e.getMessage(), e);
                continue;
            }
            RoleEntryPrivilege entry = null;
            if(isCompanyRole) {
                // With the old role skipped, its rows move to role 0 before the existence check,
                // so they are kept rather than dropped.
                if(needCompatible && ComparatorUtils.equals(1L, roleId)) {
                    roleId = 0L;
                }
                TableDataJRole role = companyRoleIDListMap.get(Long.valueOf(roleId));
                if(role == null) {
                    continue;
                }
                entry = new CompanyRoleEntryPrivilege(id);
            } else {
                entry = new CustomRoleEntryPrivilege(id);
            }
            entry.setRoleId(roleId);
            entry.setType(type);
            entry.setEntryid(entryid);
            entry.setView(view);
            entry.setAuthorized(authorized);
            entry.setEdit(edit);
            entry.setExport(export);

            if(!isCompanyRole) {
                // For custom roles, column 8 holds the role name, where the writer puts it.
                String roleName = GeneralUtils.objectToString(data.getValueAt(i, 8));
                ((CustomRoleEntryPrivilege)entry).setRoleName(roleName);
            }
            
            map.put(Long.valueOf(id), entry);
        }
    }
    
    /**
     * Columns are id, role id, an unread column, module id, view and authorized, with the custom
     * role's name in column 6; a null view reads as 1 and a null authorized as 0.
     */
    private void initRole_ModulePrivilege(EmbeddedTableData data, Map<Long, RoleModulePrivilege> map, boolean isCompanyRole) {
        int i, len = data.getRowCount();
        long id, roleId, moduleid, view, authorized;
        for (i = 0; i < len; i++) {
            id = 0;
            roleId = 0;
            moduleid = 0;
            view = 0;
            authorized = 0;
            try {
                id = GeneralUtils.objectToNumber(data.getValueAt(i, 0)).longValue();
                roleId = GeneralUtils.objectToNumber(data.getValueAt(i, 1)).longValue();
                moduleid = GeneralUtils.objectToNumber(data.getValueAt(i, 3)).longValue();
                view = (data.getValueAt(i, 4) == null ? (long) 1 : GeneralUtils.objectToNumber(data.getValueAt(i, 4))
                        .longValue());
                authorized = (data.getValueAt(i, 5) == null ? (long) 0 : GeneralUtils
                        .objectToNumber(data.getValueAt(i, 5)).longValue());
            } catch (NumberFormatException e) {
                FRContext.getLogger().error(e.getMessage(), e);
                continue;
            }
            RoleModulePrivilege entry = null;
            
            if(isCompanyRole) {
                entry = new CompanyRoleModulePrivilege(id);
                if(needCompatible && ComparatorUtils.equals(1L, roleId)) {
                    roleId = 0L;
                }
            } else {
                
                entry = new CustomRoleModulePrivilege(id);
            }
            entry.setRoleId(roleId);
            entry.setModuleid(moduleid);
            entry.setView(view);
            entry.setAuthorized(authorized);
            
            if(!isCompanyRole) {
                String roleName = GeneralUtils.objectToString(data.getValueAt(i, 6));
                ((CustomRoleModulePrivilege)entry).setRoleName(roleName);
            }
            
            map.put(Long.valueOf(id), entry);
        }
    }
    
    /**
     * Columns are id, role id, home page id and view, with the custom role's name in column 4; a
     * null view reads as 1.
     */
    private void initRole_HomePagePrivilege(EmbeddedTableData data, Map<Long, RoleHomePagePrivilege> map, boolean isCompanyRole) {
        int i, len = data.getRowCount();
        long id, roleId, homePageId, view;
        for (i = 0; i < len; i++) {
            id = 0;
            roleId = 0;
            homePageId = 0;
            view = 0;
            try {
                id = GeneralUtils.objectToNumber(data.getValueAt(i, 0)).longValue();
                roleId = GeneralUtils.objectToNumber(data.getValueAt(i, 1)).longValue();
                homePageId = GeneralUtils.objectToNumber(data.getValueAt(i, 2)).longValue();
                view = (data.getValueAt(i, 3) == null ? (long) 1 : GeneralUtils.objectToNumber(data.getValueAt(i, 3))
                        .longValue());
            } catch (NumberFormatException e) {
                FRContext.getLogger().error(e.getMessage(), e);
                continue;
            }
            
            RoleHomePagePrivilege entry = null;
            
            if(isCompanyRole) {
                entry = new CompanyRoleHomePagePrivilege(id);
                if(needCompatible && ComparatorUtils.equals(1L, roleId)) {
                    roleId = 0L;
                }
            } else {
                entry = new CustomRoleHomePagePrivilege(id);
            }
            entry.setRoleId(roleId);
            entry.setHomePageId(homePageId);
            entry.setView(view);

            if(!isCompanyRole) {
                String roleName = GeneralUtils.objectToString(data.getValueAt(i, 4));
                ((CustomRoleHomePagePrivilege)entry).setRoleName(roleName);
            }
            
            map.put(Long.valueOf(id), entry);
        }
    }
    
    /**
     * Columns are id, role id, path, page, write and design, with the custom role's name in column
     * 6; null page, write and design values read as 0.
     */
    private void initRole_TemplatePrivilege(EmbeddedTableData data, Map<Long, RoleTemplatePrivilege> map, boolean isCompanyRole) {
        int i, len = data.getRowCount();
        long id, cid, page, write, design;
        String path;
        for (i = 0; i < len; i++) {
            id = 0;
            cid = 0;
            page = 0;
            write = 0;
            design = 0;
            try {
                id = GeneralUtils.objectToNumber(data.getValueAt(i, 0)).longValue();
                cid = GeneralUtils.objectToNumber(data.getValueAt(i, 1)).longValue();
                page = (data.getValueAt(i, 3) == null ? (long) 0 : GeneralUtils.objectToNumber(data.getValueAt(i, 3))
                        .longValue());
                write = (data.getValueAt(i, 4) == null ? (long) 0 : GeneralUtils.objectToNumber(data.getValueAt(i, 4))
                        .longValue());
                design = (data.getValueAt(i, 5) == null ? (long) 0 : GeneralUtils.objectToNumber(data.getValueAt(i, 5))
                        .longValue());
            } catch (NumberFormatException e) {
                FRContext.getLogger().error(e.getMessage(), e);
                continue;
            }
            path = GeneralUtils.objectToString(data.getValueAt(i, 2));
            
            RoleTemplatePrivilege entry = null;
            
            if(isCompanyRole) {
                entry = new CompanyRoleTemplatePrivilege(id);
                if(needCompatible && ComparatorUtils.equals(1L, cid)) {
                    cid = 0L;
                }
            } else {
                entry = new CustomRoleTemplatePrivilege(id);
            }
            entry.setRoleId(cid);
            entry.setPath(path);
            entry.setPage(page);
            entry.setWrite(write);
            entry.setDesign(design);

            if(!isCompanyRole) {
                String roleName = GeneralUtils.objectToString(data.getValueAt(i, 6));
                ((CustomRoleTemplatePrivilege)entry).setRoleName(roleName);
            }
            
            map.put(Long.valueOf(id), entry);
        }
    }
    
    /**
     * Columns are id, role id, connection name and view, with the custom role's name in column 4.
     * Here a null view reads as 0, unlike the entry, module and home page loaders.
     */
    private void initRole_DataConnectionPrivilege(EmbeddedTableData data, Map<Long, RoleDataConnectionPrivilege> map, boolean isCompanyRole) {
        int i, len = data.getRowCount();
        long id, cid, view;
        String name;
        for (i = 0; i < len; i++) {
            id = 0;
            cid = 0;
            view = 0;
            try {
                id = GeneralUtils.objectToNumber(data.getValueAt(i, 0)).longValue();
                cid = GeneralUtils.objectToNumber(data.getValueAt(i, 1)).longValue();
                view = (data.getValueAt(i, 3) == null ? (long) 0 : GeneralUtils.objectToNumber(data.getValueAt(i, 3))
                        .longValue());
            } catch (NumberFormatException e) {
                FRContext.getLogger().error(e.getMessage(), e);
                continue;
            }
            name = GeneralUtils.objectToString(data.getValueAt(i, 2));
            
            RoleDataConnectionPrivilege entry = null;
            
            if(isCompanyRole) {
                entry = new CompanyRoleDataConnectionPrivilege(id);
                if(needCompatible && ComparatorUtils.equals(1L, cid)) {
                    cid = 0L;
                }
            } else {
                entry = new CustomRoleDataConnectionPrivilege(id);
            }
            entry.setRoleId(cid);
            entry.setName(name);
            entry.setView(view);

            if(!isCompanyRole) {
                String roleName = GeneralUtils.objectToString(data.getValueAt(i, 4));
                ((CustomRoleDataConnectionPrivilege)entry).setRoleName(roleName);
            }
            
            map.put(Long.valueOf(id), entry);
        }
    }
    
    /**
     * Columns are id, role id, type and department-or-role id, with the custom role's name in
     * column 4; no column has a default, so a non-numeric value in any of the four skips the row.
     */
    private void initRole_DepAndCRolePrivilege(EmbeddedTableData data, Map<Long, RoleDepAndCRolePrivilege> map, boolean isCompanyRole) {
        int i, len = data.getRowCount();
        long id, cid, deporcroleid;
        int type;
        for (i = 0; i < len; i++) {
            id = 0;
            cid = 0;
            deporcroleid = 0;
            type = 0;
            try {
                id = GeneralUtils.objectToNumber(data.getValueAt(i, 0)).longValue();
                cid = GeneralUtils.objectToNumber(data.getValueAt(i, 1)).longValue();
                type = GeneralUtils.objectToNumber(data.getValueAt(i, 2)).intValue();
                deporcroleid = GeneralUtils.objectToNumber(data.getValueAt(i, 3)).longValue();
            } catch (NumberFormatException e) {
                FRContext.getLogger().error(e.getMessage(), e);
                continue;
            }
            
            RoleDepAndCRolePrivilege entry = null;
            
            if(isCompanyRole) {
                entry = new CompanyRoleDepAndCRolePrivilege(id);
                if(needCompatible && ComparatorUtils.equals(1L, cid)) {
                    cid = 0L;
                }
            } else {
                entry = new CustomRoleDepAndCRolePrivilege(id);
            }
            entry.setRoleid(cid);
            entry.setType(type);
            entry.setDeporcroleid(deporcroleid);

            if(!isCompanyRole) {
                String roleName = GeneralUtils.objectToString(data.getValueAt(i, 4));
                ((CustomRoleDepAndCRolePrivilege)entry).setRoleName(roleName);
            }
            
            map.put(Long.valueOf(id), entry);
        }
    }
    
    /**
     * Columns are id, role id, type and entry id. ES privileges carry no role name, so ES rows are
     * matched by role id in every lookup and update here, custom ones included.
     */
    private void initRole_ESPrivilege(EmbeddedTableData data, Map<Long, RoleESPrivilege> map, boolean isCompanyRole) {
        int i, len = data.getRowCount();
        long id, roleID, entryID;
        int type;
        for (i = 0; i < len; i++) {
            id = 0;
            roleID = 0;
            type = 0;
            entryID = 0;
            try {
                id = GeneralUtils.objectToNumber(data.getValueAt(i, 0)).longValue();
                roleID = GeneralUtils.objectToNumber(data.getValueAt(i, 1)).longValue();
                type = GeneralUtils.objectToNumber(data.getValueAt(i, 2)).intValue();
                entryID = GeneralUtils.objectToNumber(data.getValueAt(i, 3)).longValue();
            } catch (NumberFormatException e) {
                FRContext.getLogger().error(e.getMessage(), e);
                continue;
            }
            
            RoleESPrivilege priv = null;
            
            if(isCompanyRole) {
                priv = new CompanyRoleESPrivilege(id);
                if(needCompatible && ComparatorUtils.equals(1L, roleID)) {
                    roleID = 0L;
                }
            } else {
                priv = new CustomRoleESPrivilege(id);
            }
            priv.setRoleId(roleID);
            priv.setType(type);
            priv.setEntryID(entryID);
            
            map.put(Long.valueOf(id), priv);
        }
    }
    
    
    /**
     * Drops the shared reference as an environment change does; the next getInstance builds a new,
     * empty instance.
     */
    public static void release() {
        tableDataSyncDB = null;        
    }
    

    /**
     * Returns a clone of the cached role rather than the cached object, or null for an unknown
     * name; the id lookup below does the same.
     */
    @Override
    public CustomRole findSRoleBySRoleName(String sRoleName) throws CloneNotSupportedException {
        CustomRole role = customRoleNameListMap.get(sRoleName);
        return role == null ? null : (CustomRole) role.clone();
    }

    @Override
    public CustomRole findSRoleBySRoleID(long roleId) throws CloneNotSupportedException {
        CustomRole role = customRoleIDListMap.get(Long.valueOf(roleId));
        return role == null ? null : (CustomRole) role.clone();
    }

    /**
     * Scans every role-user link for the user name and collects the linked roles that still exist;
     * they are then wrapped into RelationObjects keyed by role id with isObj false.
     */
    @Override
    public Set<RelationObject> findSRoleByUserName(String userName) throws CloneNotSupportedException {
        Iterator it = customRoleUserIDMap.entrySet().iterator();
        List<CustomRole> roleList = new ArrayList<CustomRole>();
        Map.Entry item = null;
        TableDataSRole_User roleUser = null;
        long sroleId;
        while (it.hasNext()) {
            item = (Map.Entry) it.next();
            roleUser = (TableDataSRole_User) item.getValue();
            if (ComparatorUtils.equals(roleUser.getUserName(), userName)) {
                sroleId = roleUser.getsRoleId();
                CustomRole role = customRoleIDListMap.get(Long.valueOf(sroleId));
                if (role != null)
                    roleList.add(customRoleIDListMap.get(Long.valueOf(sroleId)));
            }
        }
        // The list holds the cached roles; getSetFromList clones each one before wrapping it.
        return getSetFromList(roleList, ClassArrayKey
                .getInstance(new Class[] { CustomRole.class }), false);
    }

    /**
     * Returns the User held by the TableDataUser, or null when the id is unknown.
     */
    @Override
    public User findUserByUserId(long userid) {
        TableDataUser u = tdUser_idListMap.get(Long.valueOf(userid));
        return u!= null? u.getUser() : null;
    }

    /**
     * Collects the User of every loaded user, in the map's iteration order, into a new list.
     */
    @Override
    public List<User> findAllUser() {
        Iterator it = tdUser_idListMap.entrySet().iterator();
        List<User> l = new ArrayList<User>();
        while (it.hasNext()) {
            l.add(((TableDataUser) ((Map.Entry) it.next()).getValue()).getUser());
        }
        return l;
    }
    
    /**
     * Returns the internal TableDataUser objects themselves in a new list, so changes to them
     * change the cache.
     */
    @Override
    public List<TableDataUser> getAllTableDataUsers() {
        Iterator<Entry<Long, TableDataUser>> it = tdUser_idListMap.entrySet().iterator();
        List<TableDataUser> l = new ArrayList<TableDataUser>();
        while (it.hasNext()) {
            l.add(it.next().getValue());
        }
        return l;
    }

    /**
     * A null name returns null before the lookup; the name index matches exactly.
     */
    @Override
    public User findUserByUserName(String userName) {
        if(userName == null) {
            return null;
        }
        TableDataUser u = tdUser_NameListMap.get(userName);
        return u!= null? u.getUser() : null;
    }

    /**
     * Linear scan that returns the first user whose mobile matches; with several matches, the one
     * returned depends on the map's iteration order.
     */
    @Override
    public User findUserByMobile(String mobile) {
        Iterator it = tdUser_idListMap.entrySet().iterator();
        while (it.hasNext()) {
            TableDataUser user = (TableDataUser) ((Map.Entry) it.next()).getValue();
            if(ComparatorUtils.equals(mobile, user.getMobile())) {
                return user.getUser();
            }
        }
        return null;
    }

    /**
     * Returns every user with the matching mobile, or an empty array when none match.
     */
    @Override
    public User[] findUsersByMobile(String mobile) {
        Iterator it = tdUser_idListMap.entrySet().iterator();
        List<User> userList = new ArrayList<User>();
        while (it.hasNext()) {
            TableDataUser user = (TableDataUser) ((Map.Entry) it.next()).getValue();
            if(ComparatorUtils.equals(mobile, user.getMobile())) {
                userList.add(user.getUser());
            }
        }
        return userList.toArray(new User[userList.size()]);
    }

    /**
     * Returns every user whose email equals the argument, or an empty array when none match.
     */
    @Override
    public User[] findUsersByEmail(String email) {
        Iterator it = tdUser_idListMap.entrySet().iterator();
        List<User> userList = new ArrayList<User>();
        while (it.hasNext()) {
            TableDataUser user = (TableDataUser) ((Map.Entry) it.next()).getValue();
            if(ComparatorUtils.equals(email, user.getEmail())) {
                userList.add(user.getUser());
            }
        }
        return userList.toArray(new User[userList.size()]);
    }
    
    /**
     * Returns the user's job iterator, or null for an unknown id, so callers must check for null.
     */
    @Override
    public Iterator findJobsByUserId(long userid) {
        TableDataUser entry = tdUser_idListMap.get(Long.valueOf(userid));
        if (entry == null) {
            return null;
        }
        return entry.getJobIterator();
    }


    /**
     * Scans the name-to-id entries for the id and returns the first name found, or null.
     */
    @Override
    public String findPostNameById(long postId) {
        String postName = null;
        Iterator it = id_postMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry item = (Map.Entry) it.next();
            if (((Long) item.getValue()).longValue() == postId) {
                postName = (String) item.getKey();
                break;
            }
        }
        return postName;
    }

    /**
     * 查找到固定部门固定岗位下面的所有用户，如果Post是空的，那么久代表该部门下面的所有人
     * 如果Post不是为空，那么就是特定部门下面特定岗位的人
     */
    @Override
    public Set<Long> findUserSetByDpAndPost(Department dp, String post)
            throws CloneNotSupportedException {
        // Scans every user and keeps those with a job matching both filters; a null department
        // matches any department and a null post any post. A non-null post is resolved through
        // findPostByPostName and dereferenced, so it must name a loaded post.
        Set<Long> userSet = new HashSet<Long>();
        Iterator it = tdUser_NameListMap.entrySet().iterator();
        while(it.hasNext()) {
            Map.Entry item = (Map.Entry) it.next();
            TableDataUser user = (TableDataUser) item.getValue();

            if (hasDepartAndPost(user, dp, post)) {
                userSet.add(user.getUser().getId());
            }
        }
        return userSet;
    }

    /**
     * A user with a null job iterator has no jobs and never matches.
     */
    private boolean hasDepartAndPost(TableDataUser user, Department department, String post) {
        Iterator it = user.getJobIterator();
        if(it == null) {
            return false;
        }
        while (it.hasNext()) {
            Job job = (Job)it.next();
            if (departEqual(job, department) && postEqual(job, post)) {
                return true;
            }
        }
        
        return false;
    }
    
    private boolean departEqual(Job job, Department department) {
        return department == null || ComparatorUtils.equals(job.getDepartmentID(), department.getId());
    }
    
    private boolean postEqual(Job job, String post) {
        return post == null || ComparatorUtils.equals(job.getPostID(), findPostByPostName(post).getId());
    }

    /**
     * 用户映射到角色
     */
    @Override
    public boolean addSRole(String userName, CustomRole role) {
        // Returns false for a null role or an unknown user name. Otherwise the role name goes onto
        // the user found by name and onto the one found by its id, and a link row is added unless
        // one already exists.
        if (role == null) {
            return false;
        }

        TableDataUser user = tdUser_NameListMap.get(userName);
        if (user == null) {
            return false;
        }
        // Fetched again by id; loading and addUser put the same object in both maps, so normally
        // this is the user found by name.
        TableDataUser user2 = tdUser_idListMap.get(Long.valueOf(user.getId()));
        try {
            user.addSrole(role.getRolename());
            user2.addSrole(role.getRolename());
        } catch (CloneNotSupportedException e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
        addSRoleToMap(userName, role);
        return true;
    }

    /**
     * Rejects a role whose name is already taken. The id follows the role's type: type 0 takes the
     * next descending synced id, type 1 the next ascending manual id, and any other type keeps the
     * id already on the role. Synchronized, so two concurrent calls do not hand out the same id.
     */
    @Override
    public synchronized boolean addSRole(CustomRole role) {
        
        if (customRoleNameListMap.containsKey(role.getRolename())) {
            //重复的角色名
            return false;
        }
        
        //自动添加的，ID递减
        if(ComparatorUtils.equals(role.getCustomRoleType(), 0)) {
            // Post-decrement: the role gets the current value and the counter moves one lower.
            // Example: counter -1006 gives the role -1006 and leaves -1007.
            role.setId(custRoleId--);
        }
        
        
        //手动添加的，ID递增
        if(ComparatorUtils.equals(role.getCustomRoleType(), 1)) {
            // Post-increment: the role gets the current value and the counter moves one higher.
            // Example: counter 8 gives the role id 8 and leaves 9.
            role.setId(custRoleIdManualAdd++);
        }
        
        customRoleNameListMap.put(role.getRolename(), role);
        customRoleIDListMap.put(Long.valueOf(role.getId()), role);
        
        // No table is written here; the custom role table is among those writeTableData writes.
        TableDataSyncAndPersistenceThreadHolder.getInstance().getTableDataPersistenceThread().triggerWork(new TableDataPersistenceAction());
        return true;
    }

    /**
     * Puts the role under its current name and id without checking for a name clash, then queues
     * persistence.
     */
    @Override
    public boolean updateSRole(CustomRole role) {
        customRoleNameListMap.put(role.getRolename(), role);
        customRoleIDListMap.put(Long.valueOf(role.getId()), role);
        TableDataSyncAndPersistenceThreadHolder.getInstance().getTableDataPersistenceThread().triggerWork(new TableDataPersistenceAction());
        return true;
    }
    
    /**
     * Sets sort index 0 on every role in both maps; when both hold the same objects, each role is
     * simply set twice.
     */
    @Override
    public boolean resetSortIndex() {
        
        Iterator<CustomRole> it = customRoleNameListMap.values().iterator();
        while(it.hasNext()) {
            CustomRole role = it.next();
            role.setSortindex(0);
        }
        
        it = customRoleIDListMap.values().iterator();
        while(it.hasNext()) {
            CustomRole role = it.next();
            role.setSortindex(0);
        }
        
        TableDataSyncAndPersistenceThreadHolder.getInstance().getTableDataPersistenceThread().triggerWork(new TableDataPersistenceAction());
        return true;
    }

    /**
     * Returns the first free key, starting from the map's size plus one and counting up. Example:
     * keys 1, 2 and 4 give size 3, so 4 is tried, found taken, and 5 is returned; keys 1 and 3
     * give 3, taken, then 4. Gaps below size plus one are never reused.
     */
    private long generateID(Map<Long, ?> map) {
        long id = map.size() + 1;

        while (true) {
            if (map.get(Long.valueOf(id)) == null) {
                break;
            }
            id++;
        }

        return id;
    }

    /**
     * 生成用户及其对应所属角色的虚拟对象
     */
    private synchronized void addSRoleToMap(String userName, CustomRole role) {
        // Returns without change if a link for this role id and user name already exists, so
        // repeated calls add one link at most; synchronized on the same instance lock as
        // addSRole(CustomRole).
        Iterator it = customRoleUserIDMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry item = (Map.Entry) it.next();
            if (role.getId() == ((TableDataSRole_User) item.getValue()).getsRoleId()
                    && ComparatorUtils.equals(userName, ((TableDataSRole_User) item.getValue()).getUserName())) {
                return;
            }
        }

        // Takes the next link id; initCustomRole seeded the counter past every loaded link id.
        long id = customRoleUserId++;
        TableDataSRole_User roleUser = new TableDataSRole_User(id, role.getId(), userName);
        customRoleUserIDMap.put(Long.valueOf(id), roleUser);

        TableDataSyncAndPersistenceThreadHolder.getInstance().getTableDataPersistenceThread().triggerWork(new TableDataPersistenceAction());
    }

    /**
     * 去除用户的某个虚拟角色
     */
    @Override
    public boolean removeSRole(String userName, CustomRole role) {
        // Removes the first link of this user and role, then removes the role from the user's own
        // role list by id and puts the user back into the id map. Persistence is queued when
        // either step found something; true is returned in every case.
        boolean needSerializeByte = false;
        Iterator it = customRoleUserIDMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            TableDataSRole_User roleUser = (TableDataSRole_User) entry.getValue();
            if (ComparatorUtils.equals(userName, roleUser.getUserName())
                    && role.getId() == roleUser.getsRoleId()) {
                needSerializeByte = true;
                // Stops after the first match; addSRoleToMap adds at most one link per role and
                // name.
                customRoleUserIDMap.remove(entry.getKey());
                break;
            }
        }

        // The user's own role list is updated even when no link row existed.
        TableDataUser user = tdUser_NameListMap.get(userName);
        if (user != null) {
            needSerializeByte = true;
            user.removeSrole(role.getId());
            tdUser_idListMap.put(Long.valueOf(user.getId()), user);
        }

        if (needSerializeByte) {
            TableDataSyncAndPersistenceThreadHolder.getInstance().getTableDataPersistenceThread().triggerWork(new TableDataPersistenceAction());
        }
        return true;
    }

    /**
     * 删除虚拟角色，包括去除所有绑定用户的对象和角色ID和名称的映射
     */
    @Override
    public boolean removeSRole(CustomRole role) {
        // Drops the role from both indexes, then its user links, then its privileges of all seven
        // kinds. Each privilege removal writes its own table and queues persistence, so one call
        // queues eight persistence actions.
        customRoleNameListMap.remove(role.getRolename());
        customRoleIDListMap.remove(Long.valueOf(role.getId()));
        removeUsersFromSRole(role);
        removeSRolePrivileges(role.getId());
        TableDataSyncAndPersistenceThreadHolder.getInstance().getTableDataPersistenceThread().triggerWork(new TableDataPersistenceAction());
        return true;
    }

    /**
     * Collects the matching link keys first and removes them after the scan.
     */
    private void removeUsersFromSRole(CustomRole role) {
        Iterator it = customRoleUserIDMap.entrySet().iterator();
        List<Long> idList = new ArrayList<Long>();
        while (it.hasNext()) {
            Map.Entry item = (Map.Entry) it.next();
            TableDataSRole_User user = (TableDataSRole_User) item.getValue();
            if (role.getId() == user.getsRoleId()) {
                idList.add((Long) item.getKey());
            }
        }
        for (Long id : idList){
            customRoleUserIDMap.remove(id);
        }
    }

    /**
     * Wraps each bean of the list into a RelationObject keyed by the bean's id, holding a clone of
     * the bean together with the given class key and isObj flag. Each element must be a DAOBean.
     */
    private Set<RelationObject> getSetFromList(List source, ClassArrayKey creator, boolean isObj) throws CloneNotSupportedException {
        Iterator it = source.iterator();
        DAOBean bean;
        Set<RelationObject> set = new HashSet<RelationObject>();
        RelationObject relation;
        while (it.hasNext()) {
            bean = (DAOBean) it.next();
            relation = RelationObject.getInstance(bean.getId(), creator, new DAOBean[] { (DAOBean) bean.clone() }, isObj);
            set.add(relation);
        }
        return set;
    }
    
    /**
     * 更改虚拟角色的名称
     */
    @Override
    public boolean updateSRoleName(long roleid, String roleName) throws CloneNotSupportedException {
        // Renames only when the role exists and no role already has the new name. The cached role
        // object is renamed in place, so its entry in the id map shows the new name too; privilege
        // rows that store the role name keep the name they had.
        CustomRole role = customRoleIDListMap.get(Long.valueOf(roleid));
        if(role != null && findSRoleBySRoleName(roleName) == null) {
            customRoleNameListMap.remove(role.getRolename());
            role.setRolename(roleName);
            customRoleNameListMap.put(roleName, role);
            TableDataSyncAndPersistenceThreadHolder.getInstance().getTableDataPersistenceThread().triggerWork(new TableDataPersistenceAction());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns clones of all roles, taken from the name index.
     */
    @Override
    public List<Object> findAllSRole() throws CloneNotSupportedException {
        Iterator it = customRoleNameListMap.entrySet().iterator();
        List<Object> list = new ArrayList<Object>();
        while (it.hasNext()) {
            Map.Entry item = (Map.Entry) it.next();
            list.add(((CustomRole) item.getValue()).clone());
        }
        return list;
    }

    /**
     * 通过虚拟角色的Id取得其绑定的用户，并且封装成RelationObject
     */
    @Override
    public Set<RelationObject> findUserSetBySRoleId(long roleId, boolean isObj) throws CloneNotSupportedException {
        // Collects the user names linked to the role and resolves each by name, skipping names
        // with no user.
        List<String> userNameList = getUserNameListBySRoleId(roleId);
        if (isObj) {
            List<User> userList = new ArrayList<User>();
            Iterator<String> it = userNameList.iterator();
            User temp = null;
            while (it.hasNext()) {
                temp = findUserByUserName((String) it.next());
                if(temp != null) {
                    userList.add(temp);
                }
            }
            // Clones each User into a RelationObject flagged as object-style.
            return getSetFromList(userList, ClassArrayKey.getInstance(new Class[] { User.class }), true);
        } else {
            Set<RelationObject> set = new HashSet<RelationObject>();
            Iterator<String> it = userNameList.iterator();
            User user;
            RelationObject obj = null;
            while (it.hasNext()) {
                user = (User)findUserByUserName((String) it.next());
                // A linked user name with no user is skipped, as in the isObj branch above.
                if(user == null) {
                    continue;
                }
                // Each relation holds the User returned by the lookup itself, with the isObj flag
                // false.
                obj = RelationObject.getInstance(user.getId(), ClassArrayKey.getInstance(new Class[] { User.class }), new User[] { user },
                        false);
                set.add(obj);
            }
            return set;
        }
    }

    /**
     * Returns the linked names in link-map order; a name linked twice appears twice.
     */
    private List<String> getUserNameListBySRoleId(long roleId) {
        Iterator<Entry<Long, TableDataSRole_User>> it = customRoleUserIDMap.entrySet().iterator();
        List<String> userNameList = new ArrayList<String>();
        while (it.hasNext()) {
            Entry<Long, TableDataSRole_User> item = (Entry<Long, TableDataSRole_User>) it.next();
            TableDataSRole_User roleUser = item.getValue();
            long sroleId = roleUser.getsRoleId();
            if (roleId == sroleId) {
                userNameList.add(roleUser.getUserName());
            }
        }
        return userNameList;
    }

    /**
     * 把用户集合映射到角色
     */
    @Override
    public void addUsersToSRole(CustomRole role, Set<User> users) {
        // Adds a link for each given user who is loaded and not yet linked to the role, judged by
        // user name against the links present before the call. Persistence is queued even when
        // nothing was added.
        List<String> existUserNames = getUserNameListBySRoleId(role.getId());
        Iterator<User> it = users.iterator();
        while (it.hasNext()) {
            User user = (User) it.next();
            TableDataUser tmpUser = tdUser_idListMap.get(Long.valueOf(user.getId()));
            if(tmpUser != null) {
                if(!existUserNames.contains(tmpUser.getUserName())) {
                    // The link gets the next link id and the user's stored name, not the name on
                    // the passed User.
                    long userId = customRoleUserId++;
                    TableDataSRole_User roleUser = new TableDataSRole_User(userId, role.getId(), tmpUser.getUserName());
                    customRoleUserIDMap.put(Long.valueOf(userId), roleUser);
                }
            }
        }
        TableDataSyncAndPersistenceThreadHolder.getInstance().getTableDataPersistenceThread().triggerWork(new TableDataPersistenceAction());
    }

    /**
     * 把用户集合从角色中去掉，角色为空时从所有角色中去掉
     */
    @Override
    public void removeUsersFromSRole(Set<User> users, CustomRole role) {
        // Resolves the given users to names through the id map, ignoring unknown ids, then removes
        // the links that match.
        List<String> userNameList = new ArrayList<String>();
        List<Long> needRemoveId = new ArrayList<Long>();
        Iterator<User> it = users.iterator();
        while (it.hasNext()) {
            User obj = (User) it.next();
            TableDataUser tableDataObj = tdUser_idListMap.get(Long.valueOf(obj.getId()));
            if(tableDataObj != null) {
                userNameList.add(tableDataObj.getUserName());
            }
        }
        Iterator<Entry<Long, TableDataSRole_User>> i = customRoleUserIDMap.entrySet().iterator();
        while (i.hasNext()) {
            Entry<Long, TableDataSRole_User> item = (Entry<Long, TableDataSRole_User>) i.next();
            TableDataSRole_User user = item.getValue();
            // A link is removed only when its name is one of the given users' names and its role
            // matches; a null role matches every role.
            if ((role == null || role.getId() == user.getsRoleId()) && userNameList.contains(user.getUserName())) {
                needRemoveId.add(item.getKey());
            }
        }
        Iterator<Long> it2 = needRemoveId.iterator();
        while (it2.hasNext()) {
                customRoleUserIDMap.remove(Long.valueOf(it2.next()));
        }
        TableDataSyncAndPersistenceThreadHolder.getInstance().getTableDataPersistenceThread().triggerWork(new TableDataPersistenceAction());
    }
    
    /**
     * 把用户集合从所有角色中去掉
     */
    @Override
    public void removeUsersFromSRole(Set<User> users) {
        removeUsersFromSRole(users, null);
    }
    

    /**
     * Builds a new Post from the id and its name on each call, or returns null for an unknown id.
     */
    @Override
    public Post findPostById(long postId) {
        String postName = findPostNameById(postId);
        if (postName == null) {
            return null;
        }else{
           Post  post = new Post(postId);
           post.setPostname(postName);
           return post;
        }
    }

    /**
     * 取得所有的岗位
     */
    @Override
    public List<Post> findAllPost() {
        // Builds a new Post for each name-to-id entry, so changing the returned posts does not
        // change the map.
        List<Post> postList = new ArrayList<Post>();
        Iterator<Entry<String, Long>> it = id_postMap.entrySet().iterator();
        Entry<String, Long>  item = null;
        Post post = null;
        while(it.hasNext()) {
            item = it.next();
            post = new Post(((Long) item.getValue()).longValue());
            post.setPostname((String)item.getKey());
            postList.add(post);
        }
        return postList;
    }

    /**
     * Exact-match lookup by name; returns a new Post or null.
     */
    @Override
    public Post findPostByPostName(String postName) {
        Long postId = id_postMap.get(postName);
        if (postId != null) {
            Post post =  new Post(postId.longValue());
            post.setPostname(postName);
            return post;
        }
        return null;
    }

    /**
     * Returns the cached Department itself, not a clone, so callers that change it change the
     * cache; findAllDepartment returns clones instead.
     */
    @Override
    public Department findDepartmentByID(long dpID) {
        return dp_idMap.get(Long.valueOf(dpID));
    }

    @Override
    public List<Department> findAllDepartment() throws CloneNotSupportedException {
        Iterator<Entry<Long, Department>> it = dp_idMap.entrySet().iterator();
        List<Department> dpList = new ArrayList<Department>();
        while (it.hasNext()) {
            Entry<Long, Department> item = (Entry<Long, Department>) it.next();
            Department dp = (Department) item.getValue();
            dpList.add((Department) dp.clone());
        }
        return dpList;
    }

    /**
     * Clones each department while scanning and returns the first clone whose name and parent id
     * match, or null; the name index is not used here.
     */
    @Override
    public Department findDepartmentByDPNameAndPid(String dpName, long pid) throws CloneNotSupportedException {
        Iterator<Entry<Long, Department>>  it = dp_idMap.entrySet().iterator();
        Department department = null;
        while (it.hasNext()) {
            Entry<Long, Department>  item = (Entry<Long, Department>)it.next();
            department = (Department) ((Department) item.getValue()).clone();
            if (ComparatorUtils.equals(department.getName(),(dpName)) && ComparatorUtils.equals(Long.valueOf(department.getPid()), Long.valueOf(pid))) {
                return department;
            }
        }
        return null;
    }
    
    /**
     * Returns an iterator over the cached relation set for the department, building and caching it
     * on first use.
     */
    @Override
    public Iterator findUserAndPostIterator(long dpId, boolean isObj) {
        // Two caches by isObj, since the relation objects built differ by that flag.
        Set<RelationObject> set = isObj ? roleObjSet_idMap.get(Long.valueOf(dpId)) : roleNonObjSet_idMap.get(Long.valueOf(dpId));
        if(set == null) {
            // The set is built inside a lock on the user map and then stored in the cache matching
            // isObj.
            synchronized (tdUser_idListMap) {
                set = findDeptRoleSet(dpId, isObj);
                if (isObj) {
                    roleObjSet_idMap.put(Long.valueOf(dpId), set);
                } else {
                    roleNonObjSet_idMap.put(Long.valueOf(dpId), set);
                }
            }
        }
        return set.iterator();
    }

    /**
     * For each user, adds one RelationObject per job in the department, keyed by the user id and
     * holding the job's Post and the user's User; jobs whose post id is unknown are skipped. An
     * unknown department gives an empty set.
     */
    private Set<RelationObject> findDeptRoleSet(long dpId, boolean isObj) {
        Department department = findDepartmentByID(dpId);
        Set<RelationObject> set = new HashSet<RelationObject>();
        if (department != null) {
            Iterator<Entry<Long, TableDataUser>> it = tdUser_idListMap.entrySet().iterator();
            while (it.hasNext()) {
                Entry<Long, TableDataUser> item = (Entry<Long, TableDataUser>) it.next();
                TableDataUser u = item.getValue();
                Iterator<Job> ite = u.getJobIterator();
                while (ite.hasNext()) {
                    Job job = (Job) ite.next();
                    long departmentId = job.getDepartmentID();
                    if (dpId == departmentId) {
                        Post post = findPostById(job.getPostID());
                        User user = u.getUser();
                        if(post == null || user == null) {
                            continue;
                        }
                        set.add(RelationObject.getInstance(u.getId(), ClassArrayKey.getInstance(new Class[] {Post.class, User.class}), new DAOBean[] { post, user  },
                                isObj));
                    }
                }
            }
        }
        return set;
    }

    /**
     * Gives the node a fresh id before checking its owner; if the user id is unknown, the node
     * keeps that id but nothing is stored or written.
     */
    @Override
    public void saveFavoriteNode(FavoriteNode node) {
        // The id comes from the favorite map: the first free key from its size plus one.
        long id = generateID(tdFavorite_idMap);
        node.setId(id);
        User user = findUserByUserId(node.getUserId());
        if (user != null) {
            TableDataFavoriteNode tdfnode = new TableDataFavoriteNode(user.getUsername(), node);
            tdFavorite_idMap.put(Long.valueOf(id), tdfnode);

            // The favorite table is written at once from the whole map; persistence is then queued
            // as well.
            TableDataDAOControl.getInstance().writeTableDataFavoriteMap(tdFavorite_idMap.entrySet());
            TableDataSyncAndPersistenceThreadHolder.getInstance().getTableDataPersistenceThread().triggerWork(new TableDataPersistenceAction());
        }
    }

    /**
     * Resolves the stored owner name back to the current user id; returns null for an unknown id
     * or when that user no longer exists.
     */
    @Override
    public FavoriteNode findFavoriteById(long id) {
        FavoriteNode node = null;
        TableDataFavoriteNode tdfnode = tdFavorite_idMap.get(Long.valueOf(id));
        if (tdfnode != null) {
            TableDataUser u = tdUser_NameListMap.get(tdfnode.getUserName());
            if (u != null) {
                node = tdfnode.getFavoriteNode(u.getId());
            }
        }
        return node;
    }

    @Override
    public void deleteFavoriteNode(FavoriteNode node) {
        // Removes every favorite of the node's owner with the same entry id, whatever its type;
        // nothing is written when the owner is unknown or no favorite matched.
        TableDataFavoriteNode tdfnode = null;
        List<Long> needRemoveId = new ArrayList<Long>();
        TableDataUser user = tdUser_idListMap.get(Long.valueOf(node.getUserId()));
        if (user != null) {
            Iterator<Entry<Long, TableDataFavoriteNode>> i = tdFavorite_idMap.entrySet().iterator();
            while (i.hasNext()) {
                Entry<Long, TableDataFavoriteNode>  item = (Entry<Long, TableDataFavoriteNode>)i.next();
                tdfnode = (TableDataFavoriteNode)item.getValue();
                if (ComparatorUtils.equals(user.getUserName(), tdfnode.getUserName())
                        && node.getEntryid() == tdfnode.getEntryid()) {
                    //注意，应先记录要删除的Id，从里面删除Id，如果在循环中删除，会导致报异常
                    needRemoveId.add(item.getKey());
                }
            }
        }
        
        Iterator<Long> needRemoveIt = needRemoveId.iterator();
        while(needRemoveIt.hasNext()) {
            tdFavorite_idMap.remove(needRemoveIt.next());
        }
        
        if(needRemoveId.size() > 0) {
            TableDataDAOControl.getInstance().writeTableDataFavoriteMap(tdFavorite_idMap.entrySet());
            TableDataSyncAndPersistenceThreadHolder.getInstance().getTableDataPersistenceThread().triggerWork(new TableDataPersistenceAction());
        }
    }

    /**
     * Returns a node for each favorite stored under the user's name, built with the given user id;
     * an unknown user gives an empty list.
     */
    @Override
    public List<FavoriteNode> findFavoriteNodes(long userId) {
        TableDataFavoriteNode tdfnode = null;
        TableDataUser user = tdUser_idListMap.get(Long.valueOf(userId));
        List<FavoriteNode> nodeList = new ArrayList<FavoriteNode>();
        if (user != null) {
            Iterator<Entry<Long, TableDataFavoriteNode>> i = tdFavorite_idMap.entrySet().iterator();
            Entry<Long, TableDataFavoriteNode> item = null;
            while (i.hasNext()) {
                item = (Entry<Long, TableDataFavoriteNode>) i.next();
                tdfnode = (TableDataFavoriteNode) ((Map.Entry)item).getValue();
                if (ComparatorUtils.equals(user.getUserName(), tdfnode.getUserName())) {
                    nodeList.add(tdfnode.getFavoriteNode(userId));
                }
            }
        }
        
        return nodeList;
    }

    /**
     * Works like deleteFavoriteNode(FavoriteNode), but a favorite must also match the type to be
     * removed.
     */
    @Override
    public void deleteFavoriteNode(long userId, int type, long entryId) {
        TableDataFavoriteNode tdfnode = null;
        TableDataUser user = tdUser_idListMap.get(Long.valueOf(userId));
        if(user != null) {
            List<Long> needRemoveId = new ArrayList<Long>();
            Iterator<Entry<Long, TableDataFavoriteNode>> it = tdFavorite_idMap.entrySet().iterator();
            while(it.hasNext()) {
                Entry<Long, TableDataFavoriteNode> item = (Entry<Long, TableDataFavoriteNode>) it.next();
                tdfnode = (TableDataFavoriteNode) item.getValue();
                if (ComparatorUtils.equals(user.getUserName(), tdfnode.getUserName()) && entryId == tdfnode.getEntryid() && tdfnode.getType() == type) {
                    //注意，应先记录要删除的Id，从里面删除Id，如果在循环中删除，会导致报异常
                    needRemoveId.add(item.getKey());
                }
            }
            
            Iterator<Long> needRemoveIt = needRemoveId.iterator();
            while(needRemoveIt.hasNext()) {
                tdFavorite_idMap.remove(needRemoveIt.next());
            }
            
            if(needRemoveId.size() > 0) {
                TableDataDAOControl.getInstance().writeTableDataFavoriteMap(tdFavorite_idMap.entrySet());
                TableDataSyncAndPersistenceThreadHolder.getInstance().getTableDataPersistenceThread().triggerWork(new TableDataPersistenceAction());
            }
        }
    }

    /**
     * Returns a new CompanyRole, or null when the role is unknown or cannot be resolved by
     * getJRoleByTdJRole.
     */
    @Override
    public CompanyRole findJRoleByCompanyRoleID(long jRoleID) {
        TableDataJRole role = companyRoleIDListMap.get(Long.valueOf(jRoleID));
        return getJRoleByTdJRole(role);
    }

    /**
     * Resolves a stored role only when it has a department id, that department is loaded and its
     * post name maps to a post id; otherwise returns null. The result carries the role id,
     * department id, post id and description, not the names.
     */
    private CompanyRole getJRoleByTdJRole(TableDataJRole role) {
        CompanyRole jRole = null;
        if (role != null) {
            Long depId = role.getDpId();
            if (depId != null) {
                Department department = dp_idMap.get(depId);
                Long postId = id_postMap.get(role.getPostName());
                if (department != null && postId != null) {
                    jRole = new CompanyRole(role.getId());
                    jRole.setDepartmentId(depId.longValue());
                    jRole.setPostId(postId.longValue());
                    jRole.setDescription(role.getDescription());
                }
            }
        }
        return jRole;
    }

    /**
     * Lists every stored role that resolves; roles without a department id, or whose department or
     * post is not loaded, are left out.
     */
    @Override
    public List<CompanyRole> findAllJRole() {
        Iterator<Entry<Long, TableDataJRole>> it = companyRoleIDListMap.entrySet().iterator();
        List<CompanyRole> roleList = new ArrayList<CompanyRole>();
        CompanyRole jRole;
        while(it.hasNext()) {
            Entry<Long, TableDataJRole> item = (Entry<Long, TableDataJRole>)it.next();
            jRole = getJRoleByTdJRole((TableDataJRole)item.getValue());
            if(jRole != null) {
                roleList.add(jRole);
            }
        }
        return roleList;
    }

    /**
     * Ignores a role whose department or post is unknown. If a stored role already pairs the same
     * department id with the same post name, nothing is added and the caller's role keeps its id.
     */
    @Override
    public void saveJRole(CompanyRole role) {
        Department department = findDepartmentByID(role.getDepartmentId());
        String postName = findPostNameById(role.getPostId());
        if (department == null || postName == null) {
            return;
        }
        
        boolean isRoleExist = false;
        
        Iterator<Entry<Long, TableDataJRole>> it = companyRoleIDListMap.entrySet().iterator();

        while (it.hasNext()) {
            Entry<Long, TableDataJRole>  item = (Entry<Long, TableDataJRole>)it.next();
            TableDataJRole jRole = (TableDataJRole)item.getValue();
            // 如果部门和岗位都相同，就认为系统中已经存在对应部门和角色对应的公司角色。
            // 此时不再新加公司角色
            if (ComparatorUtils.equals(Long.valueOf(department.getId()), jRole.getDpId())
                    && ComparatorUtils.equals(postName, jRole.getPostName())) {
                isRoleExist = true;
                break;
            }
        }
        
        if(!isRoleExist) {
            // Example: with comRoleId 6, the new role gets 6, the passed role is given 6 too, and
            // the counter becomes 7.
            long id = comRoleId++;
            role.setId(id);
            TableDataJRole jRole = new TableDataJRole(id);
            jRole.setDpName(department.getName());
            jRole.setPostName(postName);
            jRole.setDpId(Long.valueOf(department.getId()));
            // The parent id is stored so updateDepartment can later recover this department id
            // from a name and parent.
            jRole.setParentId(department.getPid());
            jRole.setDescription(role.getDescription());
            companyRoleIDListMap.put(Long.valueOf(id), jRole);
            TableDataSyncAndPersistenceThreadHolder.getInstance().getTableDataPersistenceThread().triggerWork(new TableDataPersistenceAction());
        }
    }

    /**
     * Matches roles by post name, not by id: the post's id is mapped to its current name first. A
     * null post or an unknown id gives an empty list.
     */
    @Override
    public List<CompanyRole> findJRoleByPost(Post post) {

        // 第一步：查询对应岗位对应的岗位名称
        String postName = null;
        if (post != null) {
            postName = findPostNameById(post.getId());
        }
        // 第二步：查询对应岗位名称的所有公司角色
        List<CompanyRole> roleList = new ArrayList<CompanyRole>();
        if (postName != null) {
            Iterator<Entry<Long, TableDataJRole>> it = companyRoleIDListMap.entrySet().iterator();
            TableDataJRole jRole;
            CompanyRole role;
            while (it.hasNext()) {
                Entry<Long, TableDataJRole> item = (Entry<Long, TableDataJRole>) it.next();
                jRole = (TableDataJRole) item.getValue();
                if (ComparatorUtils.equals(postName, jRole.getPostName())) {
                    role = getJRoleByTdJRole((TableDataJRole)item.getValue());
                    if (role != null) {
                        roleList.add(role);
                    }
                }
            }
        }
        return roleList;
    }

    @Override
    public List<CompanyRole> findJRoleByDepartment(Long departmentId) {

        // Resolves each stored role and keeps those in the department; a null id gives an empty
        // list.
        List<CompanyRole> roleList = new ArrayList<CompanyRole>();
        if (departmentId != null) {
            Iterator<Entry<Long, TableDataJRole>> it = companyRoleIDListMap.entrySet().iterator();
            CompanyRole role;
            while (it.hasNext()) {
                Entry<Long, TableDataJRole> item = (Entry<Long, TableDataJRole>) it.next();
                role = getJRoleByTdJRole((TableDataJRole)item.getValue());
                if (role != null) {
                    if (ComparatorUtils.equals(departmentId, Long.valueOf(role.getDepartmentId()))) {
                        roleList.add(role);
                    }
                }
            }
        }
        return roleList;
    }
    
    /**
     * Narrows the roles of the post to those whose department id equals one of the given ids.
     */
    @Override
    public List<CompanyRole> findJRoleByPostAndDepartment(Long postId, Long[] departmentIds) {
        List<CompanyRole> roleList = findJRoleByPost(new Post(postId));
        List<CompanyRole> depRoleList = new ArrayList<CompanyRole>();
        for (CompanyRole compRole : roleList) {
            boolean inSet = false;
            for (Long dep : departmentIds) {
                if (compRole.getDepartmentId() == dep) {
                    inSet = true;
                    break;
                }
            }
            if (inSet) {
                depRoleList.add(compRole);
            }
        }
        return depRoleList;
    }

    /**
     * 取得角色对应的模板权限
     */
    @Override
    public Set<RoleTemplatePrivilege> findTemplatePrivilegeByCompanyRoleId(long roleId) {
        // Returns the cached privilege objects of the role in a new set, so changing an element
        // changes the cache; the other role privilege lookups below work the same way.
        return getTemplatePrivilegeByRoleId(companyRoleTemplateIDMap.entrySet(), roleId);
    }

    @Override
    public Set<RoleTemplatePrivilege> findTemplatePrivilegeByCustomRoleId(long roleId) {
        return getTemplatePrivilegeByRoleId(customRoleTemplateIDMap.entrySet(), roleId);
    }

    @Override
    public Set<RoleTemplatePrivilege> findTemplatePrivilegeByCustomRoleName(String roleName) {
        return getTemplatePrivilegeByRoleName(customRoleTemplateIDMap.entrySet(),
                roleName);
    }
    
    /**
     * Casts each element to the custom-role type, so it must only be given a custom-role map, as
     * each caller passes customRoleTemplateIDMap. Matches on the role name stored in the
     * privilege, not on the role id.
     */
    private Set<RoleTemplatePrivilege> getTemplatePrivilegeByRoleName(
            Set<Entry<Long, RoleTemplatePrivilege>> entrySet, String roleName) {
        Iterator<Entry<Long, RoleTemplatePrivilege>> it = entrySet.iterator();
        Entry<Long, RoleTemplatePrivilege> item;
        CustomRoleTemplatePrivilege entry;
        Set<RoleTemplatePrivilege> entrySetN = new HashSet<RoleTemplatePrivilege>();
        while (it.hasNext()) {
            item = (Entry<Long, RoleTemplatePrivilege>) it.next();
            entry = (CustomRoleTemplatePrivilege) item.getValue();
            String tmpRoleName = entry.getRoleName();
            if (ComparatorUtils.equals(tmpRoleName, roleName)) {
                entrySetN.add(entry);
            }
        }
        return entrySetN;
    }

    /**
     * Matches on the stored role id; the kind of role is decided by which map the caller passes
     * in.
     */
    private Set<RoleTemplatePrivilege> getTemplatePrivilegeByRoleId(
            Set<Entry<Long, RoleTemplatePrivilege>> entrySet, long roldId) {
        Iterator<Entry<Long, RoleTemplatePrivilege>> it = entrySet.iterator();
        Entry<Long, RoleTemplatePrivilege> item;
        RoleTemplatePrivilege entry;
        Set<RoleTemplatePrivilege> entrySetN = new HashSet<RoleTemplatePrivilege>();
        while (it.hasNext()) {
            item = (Entry<Long, RoleTemplatePrivilege>) it.next();
            entry = (RoleTemplatePrivilege) item.getValue();
            long cid = entry.getRoleId();
            if (cid == roldId) {
                entrySetN.add(entry);
            }
        }
        return entrySetN;
    }
   
    /**
     * 取得角色对应的数据连接权限
     */
    @Override
    public Set<RoleDataConnectionPrivilege> findDataConnectionPrivilegesByCompanyRoleId(
            long roleId) {
        return getDataConnectionPrivilegeByRoleId(
                companyRoleDataConnectionIDMap.entrySet(), roleId);
    }

    @Override
    public Set<RoleDataConnectionPrivilege> findDataConnectionPrivilegesByCustomRoleId(
            long roleId) {
        return getDataConnectionPrivilegeByRoleId(
                customRoleDataConnectionIDMap.entrySet(), roleId);
    }

    @Override
    public Set<RoleDataConnectionPrivilege> findDataConnectionPrivilegesByCustomRoleName(String roleName) {
        return getDataConnectionPrivilegeByRoleName(
                customRoleDataConnectionIDMap.entrySet(),roleName);
    }
    
    /**
     * Same name match as for templates, here for data connection privileges; only the custom-role
     * map may be passed.
     */
    private Set<RoleDataConnectionPrivilege> getDataConnectionPrivilegeByRoleName(
            Set<Entry<Long, RoleDataConnectionPrivilege>> entrySet, String roleName) {
        Iterator<Entry<Long, RoleDataConnectionPrivilege>> it = entrySet.iterator();
        Entry<Long, RoleDataConnectionPrivilege> item;
        CustomRoleDataConnectionPrivilege entry;
        Set<RoleDataConnectionPrivilege> entrySetN = new HashSet<RoleDataConnectionPrivilege>();
        while (it.hasNext()) {
            item = (Entry<Long, RoleDataConnectionPrivilege>) it.next();
            entry = (CustomRoleDataConnectionPrivilege) item.getValue();
            String tmpRoleName = entry.getRoleName();
            if (ComparatorUtils.equals(tmpRoleName, roleName)) {
                entrySetN.add(entry);
            }
        }
        return entrySetN;
    }
    
    private Set<RoleDataConnectionPrivilege> getDataConnectionPrivilegeByRoleId(
            Set<Entry<Long, RoleDataConnectionPrivilege>> entrySet, long roldId) {
        Iterator<Entry<Long, RoleDataConnectionPrivilege>> it = entrySet.iterator();
        Entry<Long, RoleDataConnectionPrivilege> item;
        RoleDataConnectionPrivilege entry;
        Set<RoleDataConnectionPrivilege> entrySetN = new HashSet<RoleDataConnectionPrivilege>();
        while (it.hasNext()) {
            item = (Entry<Long, RoleDataConnectionPrivilege>) it.next();
            entry = (RoleDataConnectionPrivilege) item.getValue();
            long cid = entry.getRoleId();
            if (cid == roldId) {
                entrySetN.add(entry);
            }
        }
        return entrySetN;
    }
    
    /**
     * 取得角色对应的部门角色权限集合
     */
    @Override
    public Set<RoleDepAndCRolePrivilege> findDepAndCRolePrivilegeByCompanyRoleId(long roleId) {
        return getDepAndCRolePrivilegeByRoleId(companyRoleDepAndCRoleIDMap.entrySet(), roleId);
    }

    @Override
    public Set<RoleDepAndCRolePrivilege> findDepAndCRolePrivilegeByCustomRoleId(long roleId) {
        return getDepAndCRolePrivilegeByRoleId(customRoleDepAndCRoleIDMap.entrySet(), roleId);
    }

    @Override
    public Set<RoleDepAndCRolePrivilege> findDepAndCRolePrivilegeByCustomRoleName(String roleName) {
        return getDepAndCRolePrivilegeByRoleName(customRoleDepAndCRoleIDMap.entrySet(),roleName);
    }
    
    /**
     * Same name match for department-and-role privileges; only the custom-role map may be passed.
     */
    private Set<RoleDepAndCRolePrivilege> getDepAndCRolePrivilegeByRoleName(
            Set<Entry<Long, RoleDepAndCRolePrivilege>> entrySet, String roleName) {
        Iterator<Entry<Long, RoleDepAndCRolePrivilege>> it = entrySet.iterator();
        Entry<Long, RoleDepAndCRolePrivilege> item;
        CustomRoleDepAndCRolePrivilege entry ;
        Set<RoleDepAndCRolePrivilege> entrySetN = new HashSet<RoleDepAndCRolePrivilege>();
        while (it.hasNext()) {
            item = (Entry<Long, RoleDepAndCRolePrivilege>) it.next();
            entry = (CustomRoleDepAndCRolePrivilege) item.getValue();
            String tmpRoleName = entry.getRoleName();
            if (ComparatorUtils.equals(tmpRoleName, roleName)) {
                entrySetN.add(entry);
            }
        }
        return entrySetN;
    }
    
    private Set<RoleDepAndCRolePrivilege> getDepAndCRolePrivilegeByRoleId(
            Set<Entry<Long, RoleDepAndCRolePrivilege>> entrySet, long roldId) {
        Iterator<Entry<Long, RoleDepAndCRolePrivilege>> it = entrySet.iterator();
        Entry<Long, RoleDepAndCRolePrivilege> item;
        RoleDepAndCRolePrivilege entry ;
        Set<RoleDepAndCRolePrivilege> entrySetN = new HashSet<RoleDepAndCRolePrivilege>();
        while (it.hasNext()) {
            item = (Entry<Long, RoleDepAndCRolePrivilege>) it.next();
            entry = (RoleDepAndCRolePrivilege) item.getValue();
            long cid = entry.getRoleid();
            if (cid == roldId) {
                entrySetN.add(entry);
            }
        }
        return entrySetN;
    }

    /**
     * 取得公司角色的全部入口权限
     */
    @Override
    public Set<RoleEntryPrivilege> findEntryPrivilegesByJRoleId(long roleId) {
        return getEntryPrivilegeByRoleId(companyRolePrivilegeIDMap.entrySet(), roleId);
    }

    /**
     * 取得虚拟角色的全部入口权限
     */
    @Override
    public Set<RoleEntryPrivilege> findEntryPrivilegesBySRoleId(long roleId) {
        return getEntryPrivilegeByRoleId(customRolePrivilegeIDMap.entrySet(),roleId);
    }
    
    @Override
    public Set<RoleEntryPrivilege> findEntryPrivilegesBySRoleName(String roleName) {
        return getEntryPrivilegeByRoleName(customRolePrivilegeIDMap.entrySet(),roleName);
    }
    
    /**
     * Only for custom-role maps, as each element is cast to CustomRoleEntryPrivilege; the name
     * match finds rows of a synced role whatever id they store.
     */
    private Set<RoleEntryPrivilege> getEntryPrivilegeByRoleName(
            Set<Entry<Long, RoleEntryPrivilege>> entrySet, String roleName) {
        Iterator<Entry<Long, RoleEntryPrivilege>> it = entrySet.iterator();
        Entry<Long, RoleEntryPrivilege> item;
        CustomRoleEntryPrivilege entry;
        Set<RoleEntryPrivilege> entrySetN = new HashSet<RoleEntryPrivilege>();
        while (it.hasNext()) {
            item = (Entry<Long, RoleEntryPrivilege>) it.next();
            entry = (CustomRoleEntryPrivilege) item.getValue();
            String tmpRoleName = entry.getRoleName();
            if (ComparatorUtils.equals(tmpRoleName, roleName)) {
                entrySetN.add(entry);
            }
        }
        return entrySetN;
    }
    
    private Set<RoleEntryPrivilege> getEntryPrivilegeByRoleId(
            Set<Entry<Long, RoleEntryPrivilege>> entrySet, long roldId) {
        Iterator<Entry<Long, RoleEntryPrivilege>> it = entrySet.iterator();
        Entry<Long, RoleEntryPrivilege> item;
        RoleEntryPrivilege entry ;
        Set<RoleEntryPrivilege> entrySetN = new HashSet<RoleEntryPrivilege>();
        while (it.hasNext()) {
            item = (Entry<Long, RoleEntryPrivilege>) it.next();
            entry = (RoleEntryPrivilege) item.getValue();
            long cid = entry.getRoleId();
            if (cid == roldId) {
                entrySetN.add(entry);
            }
        }
        return entrySetN;
    }
    
    /**
     * 取得公司角色的es入口权限
     */
    @Override
    public Set<RoleESPrivilege> findESPrivilegesByJRoleId(long roleId) {
        return getESPrivilegeByRoleId(companyRoleESPrivilegeIDMap.entrySet(), roleId);
    }

    /**
     * 取得虚拟角色的es入口权限
     */
    @Override
    public Set<RoleESPrivilege> findESPrivilegesBySRoleId(long roleId)  {
        return getESPrivilegeByRoleId(customRoleESPrivilegeIDMap.entrySet(),roleId);
    }
    
    private Set<RoleESPrivilege> getESPrivilegeByRoleId(
            Set<Entry<Long, RoleESPrivilege>> entrySet, long roldId) {
        Iterator<Entry<Long, RoleESPrivilege>> it = entrySet.iterator();
        Entry<Long, RoleESPrivilege> item;
        RoleESPrivilege entry ;
        Set<RoleESPrivilege> entrySetN = new HashSet<RoleESPrivilege>();
        while (it.hasNext()) {
            item = (Entry<Long, RoleESPrivilege>) it.next();
            entry = (RoleESPrivilege) item.getValue();
            long cid = entry.getRoleId();
            if (cid == roldId) {
                entrySetN.add(entry);
            }
        }
        return entrySetN;
    }

    /**
     * 取得公司角色的全部模块权限
     */
    @Override
    public Set<RoleModulePrivilege> findModulePrivilegesByJRoleId(long roleId) throws CloneNotSupportedException {
        return getModulePrivilegeByRoldId(companyRoleModuleIDMap.entrySet(), roleId);
    }

    /**
     * 取得虚拟角色的全部模块权限
     */
    @Override
    public Set<RoleModulePrivilege> findModulePrivilegesBySRoleId(long roleId) throws CloneNotSupportedException {
        return getModulePrivilegeByRoldId(customRoleModuleIDMap.entrySet(), roleId);
    }
    
    @Override
    public Set<RoleModulePrivilege> findModulePrivilegeBySRoleName(String roleName) throws CloneNotSupportedException {
        return getModulePrivilegeByRoleName(customRoleModuleIDMap.entrySet(), roleName);
    }
    
    private Set<RoleModulePrivilege> getModulePrivilegeByRoleName(
            Set<Entry<Long, RoleModulePrivilege>> entrySet, String roleName) {
        Iterator<Entry<Long, RoleModulePrivilege>> it = entrySet.iterator();
        Entry<Long, RoleModulePrivilege> item;
        CustomRoleModulePrivilege entry;
        Set<RoleModulePrivilege> entrySetN = new HashSet<RoleModulePrivilege>();
        while (it.hasNext()) {
            item = (Entry<Long, RoleModulePrivilege>) it.next();
            entry = (CustomRoleModulePrivilege) item.getValue();
            String tmpRoleName = entry.getRoleName();
            if (ComparatorUtils.equals(tmpRoleName, roleName)) {
                entrySetN.add(entry);
            }
        }
        return entrySetN;
    }
    
    private Set<RoleModulePrivilege> getModulePrivilegeByRoldId(
            Set<Entry<Long, RoleModulePrivilege>> entrySet, long roldId) throws CloneNotSupportedException {
        Iterator<Entry<Long, RoleModulePrivilege>> it = entrySet.iterator();
        Entry<Long, RoleModulePrivilege> item;
        RoleModulePrivilege entry ;
        Set<RoleModulePrivilege> entrySetN = new HashSet<RoleModulePrivilege>();
        while (it.hasNext()) {
            item = (Entry<Long, RoleModulePrivilege>) it.next();
            entry = (RoleModulePrivilege) item.getValue();
            long cid = entry.getRoleId();
            if (cid == roldId) {
                entrySetN.add(entry);
            }
        }
        return entrySetN;
    }

    /**
     * 取得公司角色的全部首页权限
     */
    @Override
    public Set<RoleHomePagePrivilege> findHomePagePrivilegesByJRoleId(long roleId) throws CloneNotSupportedException {
        return getHomePagePrivilegeByRoleId(companyRoleHomePageIDMap.entrySet(), roleId);
    }

    /**
     * 取得虚拟角色的全部首页权限
     */
    @Override
    public Set<RoleHomePagePrivilege> findHomePagePrivilegesBySRoleId(long roleId) throws CloneNotSupportedException {
        return getHomePagePrivilegeByRoleId(customRoleHomePageIDMap.entrySet(), roleId);
    }
    
    @Override
    public Set<RoleHomePagePrivilege> findHomePagePrivilegeBySRoleName(String roleName) throws CloneNotSupportedException {
        return getHomePagePrivilegeByRoleName(customRoleHomePageIDMap.entrySet(), roleName);
    }
    
    /**
     * Unlike the id lookup below, this one also requires view greater than 0, so rows that deny
     * viewing are left out.
     */
    private Set<RoleHomePagePrivilege> getHomePagePrivilegeByRoleName(
            Set<Entry<Long, RoleHomePagePrivilege>> entrySet, String roleName) {
        Iterator<Entry<Long, RoleHomePagePrivilege>> it = entrySet.iterator();
        Entry<Long, RoleHomePagePrivilege> item;
        CustomRoleHomePagePrivilege entry;
        Set<RoleHomePagePrivilege> entrySetN = new HashSet<RoleHomePagePrivilege>();
        while (it.hasNext()) {
            item = (Entry<Long, RoleHomePagePrivilege>) it.next();
            entry = (CustomRoleHomePagePrivilege) item.getValue();
            String tmpRoleName = entry.getRoleName();
            if (ComparatorUtils.equals(tmpRoleName, roleName) && entry.getView() > 0) {
                entrySetN.add(entry);
            }
        }
        return entrySetN;
    }
    
    private Set<RoleHomePagePrivilege> getHomePagePrivilegeByRoleId(
            Set<Entry<Long, RoleHomePagePrivilege>> entrySet, long roldId) throws CloneNotSupportedException {
        Iterator<Entry<Long, RoleHomePagePrivilege>> it = entrySet.iterator();
        Entry<Long, RoleHomePagePrivilege> item;
        RoleHomePagePrivilege entry;
        Set<RoleHomePagePrivilege> entrySetN = new HashSet<RoleHomePagePrivilege>();
        while (it.hasNext()) {
            item = (Entry<Long, RoleHomePagePrivilege>) it.next();
            entry = (RoleHomePagePrivilege) item.getValue();
            long cid = entry.getRoleId();
            if (cid == roldId) {
                entrySetN.add(entry);
            }
        }
        return entrySetN;
    }
    
    /**
     * Looks up the privilege map kept for the plate; a plate with none gives an empty set.
     */
    @Override
    public Set<RelationObject> findPrivilegesByCompanyRoleIDWithPlateName(long roleId, String plateName) throws CloneNotSupportedException {
        Map<Long, RoleEntryPrivilege> map = companyRolePlateIDMap.get(plateName);
        if (map == null) {
            return new HashSet<RelationObject>();
        }
        return getPrivilegesByRoleIdWithPlateName(map.entrySet(),roleId,plateName);   
    }
    
    @Override
    public Set<RelationObject> findPrivilegesByCustomRoleIDWithPlateName(long roleId, String plateName) throws CloneNotSupportedException {
        Map<Long, RoleEntryPrivilege> map = customRolePlateIDMap.get(plateName);
        if (map == null) {
            return new HashSet<RelationObject>();
        }
        return getPrivilegesByRoleIdWithPlateName(map.entrySet(),roleId,plateName);   
    }
    
    /**
     * For each entry privilege of the role, asks PlateController for the plate's privilege object
     * of that entry id, then wraps them all into RelationObjects under the plate's relation class.
     */
    private Set<RelationObject> getPrivilegesByRoleIdWithPlateName(
            Set<Entry<Long, RoleEntryPrivilege>> entrySet, long roldId, String plateName) throws CloneNotSupportedException {
        Iterator<Entry<Long, RoleEntryPrivilege>> it = entrySet.iterator();
        Entry<Long, RoleEntryPrivilege> item;
        RoleEntryPrivilege entry ;
        List<DAOBean> list = new ArrayList<DAOBean>();
        while (it.hasNext()) {
            item = (Entry<Long, RoleEntryPrivilege>) it.next();
            entry = (RoleEntryPrivilege) item.getValue();
            long cid = entry.getRoleId();
            if (cid == roldId) {
                // Only the entry id is passed on; the role's other flags are not carried over, and
                // the created object is cast to DAOBean.
                Object value = PlateController.createPrivilegeObject4Plate(entry.getEntryid(),plateName);
                list.add((DAOBean)value);
            }
        }
        return getSetFromList(list,ClassArrayKey.getInstance(
                new Class[] {
                    PlateController.getRelationClassByName(plateName)
                }
                ), false);   
    } 
    
    /**
     * 更新虚拟角色的模版权限：先删除toRemove中的项，再添加toAdd中的项
     * @param toAdd 增加的模版权限
     * @param toRemove 删除的模版权限，按path匹配
     */
    @Override
    public boolean updateSRoleTemplatePrivileges(String roleName, 
            List<RoleTemplatePrivilege> toAdd, List<RoleTemplatePrivilege> toRemove) throws CloneNotSupportedException {
        // Looks the role up by name; an unknown name leaves the maps untouched and returns false.
        CustomRole role = findSRoleBySRoleName(roleName);
        return updateRoleTemplatePrivileges(role, toAdd, toRemove, customRoleTemplateIDMap, false);
    }

    /**
     * 更新公司角色的模版权限：先删除toRemove中的项，再添加toAdd中的项
     * @param toAdd 增加的模版权限
     * @param toRemove 删除的模版权限，按path匹配
     */
    @Override
    public boolean updateJRoleTemplatePrivileges(long roleId, 
            List<RoleTemplatePrivilege> toAdd, List<RoleTemplatePrivilege> toRemove) {
        CompanyRole role = findJRoleByCompanyRoleID(roleId);
        return updateRoleTemplatePrivileges(role, toAdd, toRemove, companyRoleTemplateIDMap, true);
    }
    
    /**
     * Empties the company template map and writes the now empty table.
     */
    @Override
    public boolean removeAllJRoleTemplatePrivileges() {
        companyRoleTemplateIDMap.clear();
        TableDataDAOControl.getInstance().writeJRoleTemplatePrivilegeTableData(companyRoleTemplateIDMap.entrySet());
        TableDataSyncAndPersistenceThreadHolder.getInstance().getTableDataPersistenceThread().triggerWork(new TableDataPersistenceAction());
        return true;
    }
    
    @Override
    public boolean removeAllSRoleTemplatePrivileges() {
        customRoleTemplateIDMap.clear();
        TableDataDAOControl.getInstance().writeSRoleTemplatePrivilegeTableData(customRoleTemplateIDMap.entrySet());
        TableDataSyncAndPersistenceThreadHolder.getInstance().getTableDataPersistenceThread().triggerWork(new TableDataPersistenceAction());
        return true;
    }
    
    @Override
    public boolean removeSRoleTemplatePrivileges(long roleId) {
        return removeTemplatePrivilegesFromMap(customRoleTemplateIDMap,roleId);
    }
    
    /**
     * Removes every row of the role id, then writes the table that belongs to whichever map was
     * passed. Removing through the map inside the loop works because both template maps are
     * ConcurrentHashMap.
     */
    private boolean removeTemplatePrivilegesFromMap(
            Map<Long, RoleTemplatePrivilege> templatePrivilegeIDMap, long roleId) {
        Iterator<Entry<Long, RoleTemplatePrivilege>> it = templatePrivilegeIDMap
                .entrySet().iterator();
        Entry<Long, RoleTemplatePrivilege> item;
        while (it.hasNext()) {
            item = it.next();
            RoleTemplatePrivilege entry = item.getValue();
            long cid = entry.getRoleId();
            if (cid == roleId) {
                templatePrivilegeIDMap.remove(item.getKey());
            }
        }
        // Only the table of the map's own kind of role is written.
        if (templatePrivilegeIDMap == companyRoleTemplateIDMap) {
            TableDataDAOControl.getInstance().writeJRoleTemplatePrivilegeTableData(templatePrivilegeIDMap.entrySet());
        } else {
            TableDataDAOControl.getInstance().writeSRoleTemplatePrivilegeTableData(templatePrivilegeIDMap.entrySet());
        }
        TableDataSyncAndPersistenceThreadHolder.getInstance().getTableDataPersistenceThread().triggerWork(new TableDataPersistenceAction());
        return true;
    }

    @Override
    public boolean removeJRoleTemplatePrivileges(long roleId) {
        return removeTemplatePrivilegesFromMap(companyRoleTemplateIDMap,roleId);
    }
    
    /**
     * 更新虚拟角色的模版权限：先删除toRemove中的项，再添加toAdd中的项
     * @param toAdd 增加的模版权限
     * @param toRemove 删除的模版权限，按path匹配
     */
    @Override
    public boolean updateSRoleTemplatePrivileges(long roleId,List<RoleTemplatePrivilege> toAdd, List<RoleTemplatePrivilege> toRemove) throws CloneNotSupportedException {
        CustomRole role = findSRoleBySRoleID(roleId);
        return updateRoleTemplatePrivileges(role, toAdd, toRemove, customRoleTemplateIDMap, false);
    }
    
    /**
     * 更新角色的模版权限：先删除toRemove中的项，再添加toAdd中的项
     * @param toAdd 增加的模版权限
     * @param toRemove 删除的模版权限，按path匹配
     * @param templatePrivilegeIDMap 用于存储的Map集合
     * @param isCompanyRole 执行的角色是否是公司角色
     */
    private boolean updateRoleTemplatePrivileges(DAOBean daoBean, 
            List<RoleTemplatePrivilege> toAdd, List<RoleTemplatePrivilege> toRemove, 
            Map<Long, RoleTemplatePrivilege> templatePrivilegeIDMap, boolean isCompanyRole) {
        // Returns false without changes when the role is unknown; otherwise edits the map, writes
        // the matching table and queues persistence.
        if (daoBean == null) {
            return false;
        }
        templatePrivilegeIDMap = makeTemplateTable(daoBean, toAdd, toRemove, templatePrivilegeIDMap, isCompanyRole);
        if(isCompanyRole) {
            TableDataDAOControl.getInstance().writeJRoleTemplatePrivilegeTableData(templatePrivilegeIDMap.entrySet());
        } else {
            TableDataDAOControl.getInstance().writeSRoleTemplatePrivilegeTableData(templatePrivilegeIDMap.entrySet());
        }
        TableDataSyncAndPersistenceThreadHolder.getInstance().getTableDataPersistenceThread().triggerWork(new TableDataPersistenceAction());
        return true;
    }
    
    /**
     * First removes the role's rows whose path equals a path in toRemove, collecting keys before
     * removing; then stores each toAdd entry under a new id. Removing before adding lets one call
     * replace a path's row. The passed toAdd objects get their id and role id set.
     */
    private Map<Long, RoleTemplatePrivilege> makeTemplateTable(DAOBean daoBean,
            List<RoleTemplatePrivilege> toAdd,
            List<RoleTemplatePrivilege> toRemove,
            Map<Long, RoleTemplatePrivilege> templatePrivilegeIDMap,
            boolean isCompanyRole) {
        if (toRemove != null && !toRemove.isEmpty()) {
            Map.Entry<Long, RoleTemplatePrivilege> item = null;
            RoleTemplatePrivilege rtp = null;
            Iterator<Entry<Long, RoleTemplatePrivilege>> it = templatePrivilegeIDMap.entrySet().iterator();
            List<Long> removeList = new ArrayList<Long>();
            while (it.hasNext()) {
                item = (Entry<Long, RoleTemplatePrivilege>) it.next();
                rtp = (RoleTemplatePrivilege) ((Map.Entry) item).getValue();
                // isSameRole decides ownership: synced custom roles by name, all others by role
                // id.
                if(!isSameRole(rtp, daoBean)) {
                    continue;
                }
                Iterator i = toRemove.iterator();
                while (i.hasNext()) {
                    RoleTemplatePrivilege entry = (RoleTemplatePrivilege) i.next();
                    if (ComparatorUtils.equals(rtp.getPath(), entry.getPath())) {
                        removeList.add(item.getKey());
                        break;
                    }
                }
            }
            
            Iterator<Long> removeIt = removeList.iterator();
            while(removeIt.hasNext()) {
                templatePrivilegeIDMap.remove(removeIt.next());
            }
        }
        if (toAdd != null && !toAdd.isEmpty()) {
            Iterator i = toAdd.iterator();
            while (i.hasNext()) {
                RoleTemplatePrivilege entry = (RoleTemplatePrivilege) i.next();
                // Ids come from the map after the removals, so a key freed by them can be handed
                // out again.
                long id = generateID(templatePrivilegeIDMap);
                entry.setId(id);
                entry.setRoleId(daoBean.getId());
                // A custom role stores a new CustomRoleTemplatePrivilege copied from the entry
                // with the role name added, under the same id; a company role stores the passed
                // entry object itself.
                if(!isCompanyRole) {
                    entry = new CustomRoleTemplatePrivilege(daoBean.getId(),
                            entry.getPath(), entry.getPage(),
                            entry.getWrite(), entry.getDesign(),
                            ((CustomRole)daoBean).getRolename());
                    entry.setId(id);
                }
                templatePrivilegeIDMap.put(Long.valueOf(id), entry);
            }
        }
        return templatePrivilegeIDMap;
    }
    
    /**
     * 更新公司角色的数据连接权限：先删除toRemove中的项，再添加toAdd中的项
     * @param toAdd 增加的数据连接名称
     * @param toRemove 删除的数据连接名称
     */
    @Override
    public boolean updateJRoleDataConnectionPrivileges(long roleId, List<String> toAdd,
            List<String> toRemove) {
        // An unresolvable company role makes the update return false before any change.
        CompanyRole role = findJRoleByCompanyRoleID(roleId);
        return updateRoleDataConnectionPrivileges(role, toAdd, toRemove,
                companyRoleDataConnectionIDMap, true);
    }
    
    /**
     * 更新虚拟角色的数据连接权限：先删除toRemove中的项，再添加toAdd中的项
     * @param toAdd 增加的数据连接名称
     * @param toRemove 删除的数据连接名称
     */
    @Override
    public boolean updateSRoleDataConnectionPrivileges(long roleId, List<String> toAdd,
            List<String> toRemove) throws CloneNotSupportedException {
        CustomRole role = findSRoleBySRoleID(roleId);
        return updateRoleDataConnectionPrivileges(role, toAdd, toRemove,
                customRoleDataConnectionIDMap, false);
    }
    
    /**
     * 更新虚拟角色的数据连接权限：先删除toRemove中的项，再添加toAdd中的项
     * @param toAdd 增加的数据连接名称
     * @param toRemove 删除的数据连接名称
     */
    @Override
    public boolean updateSRoleDataConnectionPrivileges(String roleName, List<String> toAdd,
            List<String> toRemove) throws CloneNotSupportedException {
        CustomRole role = findSRoleBySRoleName(roleName);
        return updateRoleDataConnectionPrivileges(role, toAdd, toRemove,
                customRoleDataConnectionIDMap, false);
    }
    
    /**
     * 更新角色的数据连接权限：先删除toRemove中的项，再添加toAdd中的项
     * @param toAdd 增加的数据连接名称
     * @param toRemove 删除的数据连接名称
     * @param dataConnectionPrivilegeIDMap 用于存储的Map集合
     * @param isCompanyRole 执行的角色是否是公司角色
     */
    private boolean updateRoleDataConnectionPrivileges(
            DAOBean daoBean,
            List<String> toAdd,
            List<String> toRemove,
            Map<Long, RoleDataConnectionPrivilege> dataConnectionPrivilegeIDMap,
            boolean isCompanyRole) {
        if (daoBean == null) {
            return false;
        }
        dataConnectionPrivilegeIDMap = makeDataConnectionTable(daoBean, toAdd,
                toRemove, dataConnectionPrivilegeIDMap, isCompanyRole);
        if (isCompanyRole) {
            TableDataDAOControl.getInstance().writeJRoleDataConnectionPrivilegeTableData(
                    dataConnectionPrivilegeIDMap.entrySet());
        } else {
            TableDataDAOControl.getInstance().writeSRoleDataConnectionPrivilegeTableData(
                    dataConnectionPrivilegeIDMap.entrySet());
        }
        TableDataSyncAndPersistenceThreadHolder.getInstance().getTableDataPersistenceThread()
                .triggerWork(new TableDataPersistenceAction());
        return true;

    }
    
    /**
     * Removes the role's rows whose connection name is in toRemove, then adds one row per name in
     * toAdd. Example: toRemove [a] and toAdd [a] leave one new row for a under a fresh id.
     */
    private Map<Long, RoleDataConnectionPrivilege> makeDataConnectionTable(
            DAOBean daoBean, List<String> toAdd, List<String> toRemove,
            Map<Long, RoleDataConnectionPrivilege> dataConnectionPrivilegeIDMap,
            boolean isCompanyRole) {
        if (toRemove != null && !toRemove.isEmpty()) {
            Map.Entry<Long, RoleDataConnectionPrivilege> item = null;
            RoleDataConnectionPrivilege rtp = null;
            Iterator<Entry<Long, RoleDataConnectionPrivilege>> it = dataConnectionPrivilegeIDMap
                    .entrySet().iterator();
            List<Long> removeList = new ArrayList<Long>();
            while (it.hasNext()) {
                item = (Entry<Long, RoleDataConnectionPrivilege>) it.next();
                rtp = (RoleDataConnectionPrivilege) ((Map.Entry) item)
                        .getValue();
                if (!isSameRole(rtp, daoBean)) {
                    continue;
                }
                Iterator i = toRemove.iterator();
                while (i.hasNext()) {
                    String entry = (String) i.next();
                    if (ComparatorUtils.equals(rtp.getName(), entry)) {
                        removeList.add(item.getKey());
                        break;
                    }
                }
            }
            
            Iterator<Long> removeIt = removeList.iterator();
            while(removeIt.hasNext()) {
                dataConnectionPrivilegeIDMap.remove(removeIt.next());
            }
        }
        if (toAdd != null && !toAdd.isEmpty()) {
            Iterator i = toAdd.iterator();
            while (i.hasNext()) {
                // Each added connection gets view 1; the list holds names only, so no other flag
                // can be given.
                RoleDataConnectionPrivilege entry = new RoleDataConnectionPrivilege();
                String pentry = (String) i.next();
                long id = generateID(dataConnectionPrivilegeIDMap);
                entry.setId(id);
                entry.setRoleId(daoBean.getId());
                entry.setName(pentry);
                entry.setView(1L);
                if (!isCompanyRole) {
                    entry = new CustomRoleDataConnectionPrivilege(
                            daoBean.getId(),
                            pentry,
                            entry.getView(),
                            ((CustomRole) daoBean).getRolename());
                    entry.setId(id);
                }
                dataConnectionPrivilegeIDMap.put(Long.valueOf(id), entry);
            }
        }
        return dataConnectionPrivilegeIDMap;
    }
    
    /**
     * 更新虚拟角色的入口权限：先删除toRemove中的项，再添加toAdd中的项
     * @param toAdd 增加的入口权限
     * @param toRemove 删除的入口权限
     */
    @Override
    public boolean updateSRoleEntryPrivileges(long roleId,List<EntryTypeAndID> toAdd,List<EntryTypeAndID> toRemove) throws CloneNotSupportedException {
        CustomRole role = findSRoleBySRoleID(roleId);
        return updateRoleEntryPrivileges(role, toAdd, toRemove, customRolePrivilegeIDMap, false);
    }
    
    /**
     * 更新公司角色的入口权限：先删除toRemove中的项，再添加toAdd中的项
     * @param toAdd 增加的入口权限
     * @param toRemove 删除的入口权限
     */
    @Override
    public boolean updateJRoleEntryPrivileges(long roleId,List<EntryTypeAndID> toAdd,List<EntryTypeAndID> toRemove) {
        CompanyRole role = findJRoleByCompanyRoleID(roleId);
        return updateRoleEntryPrivileges(role, toAdd, toRemove, companyRolePrivilegeIDMap, true);
    }
    
    /**
     * 更新虚拟角色的入口权限：先删除toRemove中的项，再添加toAdd中的项
     * @param toAdd 增加的入口权限
     * @param toRemove 删除的入口权限
     */
    @Override
    public boolean updateSRoleEntryPrivileges(String roleName, List<EntryTypeAndID> toAdd,
            List<EntryTypeAndID> toRemove) throws CloneNotSupportedException {
        CustomRole role = findSRoleBySRoleName(roleName);
        return updateRoleEntryPrivileges(role, toAdd, toRemove,
                customRolePrivilegeIDMap, false);
    }
    
    /**
     * Returns false without changes for an unknown role; otherwise edits the map, writes the table
     * of that role kind and queues persistence.
     */
    private boolean updateRoleEntryPrivileges(
            DAOBean daoBean,
            List<EntryTypeAndID> toAdd,
            List<EntryTypeAndID> toRemove,
            Map<Long, RoleEntryPrivilege> entryPrivilegeIDMap, boolean isCompanyRole) {
        if (daoBean == null) {
            return false;
        }
        entryPrivilegeIDMap = makeTable(daoBean, toAdd, toRemove, entryPrivilegeIDMap, isCompanyRole);
        if(isCompanyRole) {
            TableDataDAOControl.getInstance().writeJRoleEnrtyPrivilegeTableData(entryPrivilegeIDMap.entrySet());
        } else {
            TableDataDAOControl.getInstance().writeSRoleEnrtyPrivilegeTableData(entryPrivilegeIDMap.entrySet());
        }
        TableDataSyncAndPersistenceThreadHolder.getInstance().getTableDataPersistenceThread().triggerWork(new TableDataPersistenceAction());
        return true;

    }
    
    /**
     * Removes the role's entry privileges that match an item of toRemove, then creates a new
     * privilege for each toAdd item, copying type and the view, authorized, edit and export flags
     * from it; custom-role privileges also get the role name.
     */
    private Map<Long, RoleEntryPrivilege> makeTable(
            DAOBean daoBean,
            List<EntryTypeAndID> toAdd,
            List<EntryTypeAndID> toRemove,
            Map<Long, RoleEntryPrivilege> entryPrivilegeIDMap, boolean isCompanyRole) {
        if (toRemove != null && !toRemove.isEmpty()) {
            Map.Entry<Long, RoleEntryPrivilege> item = null;
            RoleEntryPrivilege rtp = null;
            Iterator<Entry<Long, RoleEntryPrivilege>> it = entryPrivilegeIDMap.entrySet().iterator();
            List<Long> removeList = new ArrayList<Long>();
            while (it.hasNext()) {
                item = (Entry<Long, RoleEntryPrivilege>) it.next();
                rtp = (RoleEntryPrivilege) ((Map.Entry) item).getValue();
                if(!isSameRole(rtp, daoBean)) {
                    continue;
                }
                Iterator i = toRemove.iterator();
                while (i.hasNext()) {
                    EntryTypeAndID entry = (EntryTypeAndID) i.next();
                    // An item removes a row only when both the entry id and the type match.
                    if (entry.getId() == rtp.getEntryid()
                            && entry.getType() == rtp.getType()) {
                        removeList.add(item.getKey());
                        break;
                    }
                }
            }
            
            Iterator<Long> removeIt = removeList.iterator();
            while(removeIt.hasNext()) {
                entryPrivilegeIDMap.remove(removeIt.next());
            }
        }
        if (toAdd != null && !toAdd.isEmpty()) {
            Iterator i = toAdd.iterator();
            while (i.hasNext()) {
                EntryTypeAndID entry = (EntryTypeAndID) i.next();
                long id = generateID(entryPrivilegeIDMap);
                // Company roles get a CompanyRoleEntryPrivilege and custom roles a
                // CustomRoleEntryPrivilege, under the new id.
                RoleEntryPrivilege privilege = isCompanyRole ? new CompanyRoleEntryPrivilege(id) 
                        : new CustomRoleEntryPrivilege(id); 
                privilege.setEntryid(entry.getId());
                privilege.setRoleId(daoBean.getId());
                privilege.setType(entry.getType());
                privilege.setView(entry.getView());
                privilege.setAuthorized(entry.getAuthorized());
                privilege.setEdit(entry.getEdit());
                privilege.setExport(entry.getExport());

                if(!isCompanyRole) {
                    ((CustomRoleEntryPrivilege)privilege).setRoleName(((CustomRole)daoBean).getRolename());
                }
                entryPrivilegeIDMap.put(Long.valueOf(id), privilege);
            }
        }
        return entryPrivilegeIDMap;
    }
    
    /**
     * 更新公司角色的es入口权限：先删除toRemove中的项，再添加toAdd中的项
     * @param toAdd 增加的es入口权限
     * @param toRemove 删除的es入口权限
     */
    @Override
    public boolean updateJRoleESPrivileges(long roleId,List<EntryTypeAndID> toAdd,List<EntryTypeAndID> toRemove) {
        CompanyRole role = findJRoleByCompanyRoleID(roleId);
        return updateRoleESPrivileges(role, toAdd, toRemove, companyRoleESPrivilegeIDMap, true);
    }
    
    /**
     * 更新虚拟角色的es入口权限：先删除toRemove中的项，再添加toAdd中的项
     * @param toAdd 增加的es入口权限
     * @param toRemove 删除的es入口权限
     */
    @Override
    public boolean updateSRoleESPrivileges(long roleId,List<EntryTypeAndID> toAdd,List<EntryTypeAndID> toRemove) throws CloneNotSupportedException {
        CustomRole role = findSRoleBySRoleID(roleId);
        return updateRoleESPrivileges(role,toAdd,toRemove,customRoleESPrivilegeIDMap,false);
    }

    /**
     * 更新角色的es入口权限：先删除toRemove中的项，再添加toAdd中的项
     * @param toAdd 增加的es入口权限
     * @param toRemove 删除的es入口权限
     */
    private boolean updateRoleESPrivileges(
            DAOBean daoBean,
            List<EntryTypeAndID> toAdd,
            List<EntryTypeAndID> toRemove,
            Map<Long, RoleESPrivilege> esPrivilegeIDMap, boolean isCompanyRole) {
        if (daoBean == null) {
            return false;
        }
        esPrivilegeIDMap = makeESTable(daoBean, toAdd, toRemove, esPrivilegeIDMap, isCompanyRole);
        if(isCompanyRole) {
            TableDataDAOControl.getInstance().writeJRoleESPrivilegeTableData(esPrivilegeIDMap.entrySet());
        } else {
            TableDataDAOControl.getInstance().writeSRoleESPrivilegeTableData(esPrivilegeIDMap.entrySet());
        }
        TableDataSyncAndPersistenceThreadHolder.getInstance().getTableDataPersistenceThread().triggerWork(new TableDataPersistenceAction());
        return true;

    }
    
    /**
     * Unlike the other table builders, ownership is checked by role id alone, because ES
     * privileges carry no role name.
     */
    private Map<Long, RoleESPrivilege> makeESTable(
            DAOBean daoBean,
            List<EntryTypeAndID> toAdd,
            List<EntryTypeAndID> toRemove,
            Map<Long, RoleESPrivilege> esPrivilegeIDMap, 
            boolean isCompanyRole) {
        if (toRemove != null && !toRemove.isEmpty()) {
            Map.Entry<Long, RoleESPrivilege> item = null;
            RoleESPrivilege rtp = null;
            Iterator<Entry<Long, RoleESPrivilege>> it = esPrivilegeIDMap.entrySet().iterator();
            List<Long> removeList = new ArrayList<Long>();
            while (it.hasNext()) {
                item = (Entry<Long, RoleESPrivilege>) it.next();
                rtp = (RoleESPrivilege) ((Map.Entry) item).getValue();
                // Direct id comparison, so a custom role's rows are found by id even at or below
                // the synced bound.
                if(rtp.getRoleId() != daoBean.getId()) {
                    continue;
                }
                Iterator i = toRemove.iterator();
                while (i.hasNext()) {
                    EntryTypeAndID entry = (EntryTypeAndID) i.next();
                    if (entry.getId() == rtp.getEntryID()
                            && entry.getType() == rtp.getType()) {
                        removeList.add(item.getKey());
                        break;
                    }
                }
            }
            
            Iterator<Long> removeIt = removeList.iterator();
            while(removeIt.hasNext()) {
                esPrivilegeIDMap.remove(removeIt.next());
            }
        }
        if (toAdd != null && !toAdd.isEmpty()) {
            Iterator i = toAdd.iterator();
            while (i.hasNext()) {
                EntryTypeAndID entry = (EntryTypeAndID) i.next();
                long id = generateID(esPrivilegeIDMap);
                RoleESPrivilege privilege = isCompanyRole ? new CompanyRoleESPrivilege(id) 
                        : new CustomRoleESPrivilege(id); 
                privilege.setEntryID(entry.getId());
                privilege.setRoleId(daoBean.getId());
                privilege.setType(entry.getType());
                esPrivilegeIDMap.put(Long.valueOf(id), privilege);
            }
        }
        return esPrivilegeIDMap;
    }
    
    /**
     * 更新公司角色的部门和角色权限：先删除toRemove中的项，再添加toAdd中的项
     * @param toAdd 增加的部门和角色权限
     * @param toRemove 删除的部门和角色权限
     */
    @Override
    public boolean updateCompanyRoleDepAndCRolePrivileges(long roleId,List<String> toAdd,List<String> toRemove) {
        // The table is written only after the shared helper reports success; an unknown role
        // returns false and nothing is written.
        if(updateRoleDepAndCRolePrivileges(findJRoleByCompanyRoleID(roleId), toAdd, toRemove, companyRoleDepAndCRoleIDMap, true)) {
            TableDataDAOControl.getInstance().writeCompanyRoleDepAndCRolePrivilegeTableData(companyRoleDepAndCRoleIDMap.entrySet());
            TableDataSyncAndPersistenceThreadHolder.getInstance().getTableDataPersistenceThread().triggerWork(new TableDataPersistenceAction());
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * 更新虚拟角色的部门和角色权限：先删除toRemove中的项，再添加toAdd中的项
     * @param toAdd 增加的部门和角色权限
     * @param toRemove 删除的部门和角色权限
     */
    @Override
    public boolean updateCustomRoleDepAndCRolePrivileges(long roleId,List<String> toAdd,List<String> toRemove) throws CloneNotSupportedException {
        if(updateRoleDepAndCRolePrivileges(findSRoleBySRoleID(roleId), toAdd, toRemove, customRoleDepAndCRoleIDMap, false)) {
            TableDataDAOControl.getInstance().writeCustomRoleDepAndCRolePrivilegeTableData(customRoleDepAndCRoleIDMap.entrySet());
            TableDataSyncAndPersistenceThreadHolder.getInstance().getTableDataPersistenceThread().triggerWork(new TableDataPersistenceAction());
            return true;
        } else {
            return false;
        }
    }
    
    @Override
    public boolean updateCustomRoleDepAndCRolePrivileges(String roleName,List<String> toAdd,List<String> toRemove) throws Exception {
        if(updateRoleDepAndCRolePrivileges(findSRoleBySRoleName(roleName), toAdd, toRemove, customRoleDepAndCRoleIDMap, false)) {
            TableDataDAOControl.getInstance().writeCustomRoleDepAndCRolePrivilegeTableData(customRoleDepAndCRoleIDMap.entrySet());
            TableDataSyncAndPersistenceThreadHolder.getInstance().getTableDataPersistenceThread().triggerWork(new TableDataPersistenceAction());
            return true;
        } else {
            return false;
        }
    }

    /**
     * 更新角色的部门和角色权限：先删除toRemove中的项，再添加toAdd中的项
     * @param toAdd 增加的部门和角色权限，首位为类型，其后为部门或角色ID
     * @param toRemove 删除的部门和角色权限，格式同toAdd
     */
    private boolean updateRoleDepAndCRolePrivileges(
            DAOBean daoBean,
            List<String> toAdd,
            List<String> toRemove, 
            Map<Long, RoleDepAndCRolePrivilege> depAndCRolePrivilegeIDMap, 
            boolean isCompanyRole) {
        // Removes and then adds, so an item in both lists ends up present under a new id.
        if (daoBean == null) {
            return false;
        }
        if(depAndCRolePrivilegeIDMap == null) {
            return true;
        }
        removeRoleDepAndCRolePrivilege(daoBean, toRemove, depAndCRolePrivilegeIDMap);
        addRoleDepAndCRolePrivilege(daoBean, toAdd, depAndCRolePrivilegeIDMap, isCompanyRole);
        return true;
    }
    
    /**
     * Each item is a type digit followed by the department or role id, which may be negative.
     * Example: 2-15 gives type 2 and id -15, 17 gives type 1 and id 7. A malformed item throws
     * NumberFormatException out of the update after the earlier items were added, and the table is
     * then not written.
     */
    private void addRoleDepAndCRolePrivilege(DAOBean daoBean, List<String> toAdd, Map<Long, RoleDepAndCRolePrivilege> depAndCRolePrivilegeIDMap, boolean isCompanyRole) {
        if (toAdd != null && !toAdd.isEmpty()) {
            Iterator i = toAdd.iterator();
            while (i.hasNext()) {
                RoleDepAndCRolePrivilege entry = new RoleDepAndCRolePrivilege();
                String pentry = (String) i.next();
                long id = generateID(depAndCRolePrivilegeIDMap);
                entry.setId(id);
                entry.setRoleid(daoBean.getId());
                // The first character must be a digit; the id part is parsed below.
                entry.setType(Integer.parseInt(pentry.substring(0,1)));
                if(pentry.substring(1).startsWith("-")) {
                    entry.setDeporcroleid(0 - Long.parseLong(pentry.substring(2)));
                } else {
                    entry.setDeporcroleid(Long.parseLong(pentry.substring(1)));
                }
                
                if(!isCompanyRole) {
                    entry = new CustomRoleDepAndCRolePrivilege(entry.getRoleid(), entry.getType(), 
                            entry.getDeporcroleid(),((CustomRole)daoBean).getRolename());
                    entry.setId(id);
                }
                depAndCRolePrivilegeIDMap.put(Long.valueOf(id), entry);
            }
        }
    }

    /**
     * Parses each item as addRoleDepAndCRolePrivilege does, except that any first character other
     * than 2 is read as type 1. Example: 2-15 matches type 2 and id -15; 35 matches type 1 and id
     * 5.
     */
    private void removeRoleDepAndCRolePrivilege(DAOBean daoBean,
            List<String> toRemove,
            Map<Long, RoleDepAndCRolePrivilege> depAndCRolePrivilegeIDMap) {
        if (toRemove != null && !toRemove.isEmpty()) {
            Map.Entry<Long, RoleDepAndCRolePrivilege> item = null;
            RoleDepAndCRolePrivilege rtp = null;
            Iterator<Entry<Long, RoleDepAndCRolePrivilege>> it = depAndCRolePrivilegeIDMap.entrySet().iterator();
            String pentry;
            List<Long> removeList = new ArrayList<Long>();
            while (it.hasNext()) {
                item = (Entry<Long, RoleDepAndCRolePrivilege>) it.next();
                rtp = (RoleDepAndCRolePrivilege) ((Map.Entry) item).getValue();
                if(!isSameRole(rtp, daoBean)) {
                    continue;
                }
                Iterator i = toRemove.iterator();
                while (i.hasNext()) {
                    long type, deporcroleid;
                    pentry = (String) i.next();
                    // Only a leading 2 selects type 2; any other leading character means type 1.
                    if(pentry.startsWith("2")) {
                        type = 2L;
                        if(pentry.substring(1).startsWith("-")) {
                            deporcroleid = 0L - Long.parseLong(pentry.substring(2));
                        } else {
                            deporcroleid = Long.parseLong(pentry.substring(1));
                        }
                    } else {
                        type = 1L;
                        deporcroleid = Long.parseLong(pentry.substring(1));
                    }

                    if (rtp.getDeporcroleid() == deporcroleid && rtp.getType() == type) {
                        removeList.add(item.getKey());
                        break;
                    }
                }
            }
            
            Iterator<Long> removeIt = removeList.iterator();
            while(removeIt.hasNext()) {
                depAndCRolePrivilegeIDMap.remove(removeIt.next());
            }
        }
        
    }
    
    /**
     * For a role id at or below the synced bound, a row belongs to the role when it is a
     * custom-role row carrying the role's name; for any other id, when its role id equals the
     * role's. Example: role -1002 named Audit owns rows named Audit under any stored id; role 4
     * owns rows with role id 4.
     */
    private boolean isSameRole(RoleEntryPrivilege item, DAOBean daoBean) {
        if(daoBean.getId() <= SYNCROLEIDSTARTINGID) {
            return (item instanceof CustomRoleEntryPrivilege) && (daoBean instanceof CustomRole) 
                    && ComparatorUtils.equals(
                            ((CustomRoleEntryPrivilege)item).getRoleName(), ((CustomRole)daoBean).getRolename());
        } else {
            return daoBean.getId() == item.getRoleId();
        }
    }
    
    /**
     * Same rule as the entry version, for module privileges; the following overloads repeat it for
     * home page, template, data connection and department-and-role privileges.
     */
    private boolean isSameRole(RoleModulePrivilege item, DAOBean daoBean) {
        if(daoBean.getId() <= SYNCROLEIDSTARTINGID) {
            return (item instanceof CustomRoleModulePrivilege) && (daoBean instanceof CustomRole)
                    && ComparatorUtils.equals(
                            ((CustomRoleModulePrivilege)item).getRoleName(), ((CustomRole)daoBean).getRolename());
        } else {
            return daoBean.getId() == item.getRoleId();
        }
    }
    
    private boolean isSameRole(RoleHomePagePrivilege item, DAOBean daoBean) {
        if(daoBean.getId() <= SYNCROLEIDSTARTINGID) {
            return (item instanceof CustomRoleHomePagePrivilege) && (daoBean instanceof CustomRole)
                    && ComparatorUtils.equals(
                            ((CustomRoleHomePagePrivilege)item).getRoleName(), ((CustomRole)daoBean).getRolename());
        } else {
            return daoBean.getId() == item.getRoleId();
        }
    }
    
    private boolean isSameRole(RoleTemplatePrivilege item, DAOBean daoBean) {
        if(daoBean.getId() <= SYNCROLEIDSTARTINGID) {
            return (item instanceof CustomRoleTemplatePrivilege) && (daoBean instanceof CustomRole)
                    && ComparatorUtils.equals(
                            ((CustomRoleTemplatePrivilege)item).getRoleName(), ((CustomRole)daoBean).getRolename());
        } else {
            return daoBean.getId() == item.getRoleId();
        }
    }
    
    private boolean isSameRole(RoleDataConnectionPrivilege item, DAOBean daoBean) {
        if(daoBean.getId() <= SYNCROLEIDSTARTINGID) {
            return (item instanceof CustomRoleDataConnectionPrivilege) && (daoBean instanceof CustomRole)
                    && ComparatorUtils.equals(
                            ((CustomRoleDataConnectionPrivilege)item).getRoleName(), ((CustomRole)daoBean).getRolename());
        } else {
            return daoBean.getId() == item.getRoleId();
        }
    }
    
    private boolean isSameRole(RoleDepAndCRolePrivilege item, DAOBean daoBean) {
        if(daoBean.getId() <= SYNCROLEIDSTARTINGID) {
            return (item instanceof CustomRoleDepAndCRolePrivilege) && (daoBean instanceof CustomRole)
                    && ComparatorUtils.equals(
                            ((CustomRoleDepAndCRolePrivilege)item).getRoleName(), ((CustomRole)daoBean).getRolename());
        } else {
            return daoBean.getId() == item.getRoleid();
        }
    }

    /**
     * 更新公司角色的模块权限：先删除toRemove中的项，再添加toAdd中的项
     * @param toAdd 增加的模块权限
     * @param toRemove 删除的模块权限
     */
    @Override
    public boolean updateJRoleModulePrivileges(long roleId, List<RoleModulePrivilege> toAdd,
            List<RoleModulePrivilege> toRemove) {
        if(updateRoleModulePrivileges(findJRoleByCompanyRoleID(roleId),toAdd,toRemove,companyRoleModuleIDMap,true)) {
        TableDataDAOControl.getInstance().writeJRole_ModulePrivilegeTableData(companyRoleModuleIDMap.entrySet());
        TableDataSyncAndPersistenceThreadHolder.getInstance().getTableDataPersistenceThread().triggerWork(new TableDataPersistenceAction());
        return true;
        }else{
            return false;
        }
    }
    
    /**
     * 更新虚拟角色的模块权限：先删除toRemove中的项，再添加toAdd中的项
     * @param toAdd 增加的模块权限
     * @param toRemove 删除的模块权限
     */
    @Override
    public boolean updateSRoleModulePrivileges(long roleId, List<RoleModulePrivilege> toAdd,
            List<RoleModulePrivilege> toRemove) throws CloneNotSupportedException {
        if(updateRoleModulePrivileges(findSRoleBySRoleID(roleId),toAdd,toRemove,customRoleModuleIDMap,false)) {
            TableDataDAOControl.getInstance().writeSRole_ModulePrivilegeTableData(customRoleModuleIDMap.entrySet());
            TableDataSyncAndPersistenceThreadHolder.getInstance().getTableDataPersistenceThread().triggerWork(new TableDataPersistenceAction());
            return true;
        }else{
            return false;
        }
    }
    
    @Override
    public boolean updateSRoleModulePrivileges(String roleName, List<RoleModulePrivilege> toAdd,
            List<RoleModulePrivilege> toRemove) throws CloneNotSupportedException {
        if (updateRoleModulePrivileges(findSRoleBySRoleName(roleName), toAdd,
                toRemove, customRoleModuleIDMap, false)) {
            TableDataDAOControl.getInstance().writeSRole_ModulePrivilegeTableData(customRoleModuleIDMap.entrySet());
            TableDataSyncAndPersistenceThreadHolder.getInstance().getTableDataPersistenceThread()
                    .triggerWork(new TableDataPersistenceAction());
            return true;
        } else {
            return false;
        }
    }

    /**
     * 更新角色的模块权限：先删除toRemove中的项，再添加toAdd中的项
     * @param toAdd 增加的模块权限
     * @param toRemove 删除的模块权限
     */
    private boolean updateRoleModulePrivileges(
            DAOBean daoBean,
            List<RoleModulePrivilege> toAdd,
            List<RoleModulePrivilege> toRemove, Map<Long, RoleModulePrivilege> modulePrivilegeIDMap, 
            boolean isCompanyRole) {
        // Removes the role's rows that match an item of toRemove, then stores each toAdd item
        // under a new id; for a custom role, a copy carrying the role name is stored instead of
        // the passed object.
        if (daoBean == null) {
            return false;
        }
        if(modulePrivilegeIDMap == null) {
            return true;
        }
        if (toRemove != null && !toRemove.isEmpty()) {
            Map.Entry<Long, RoleModulePrivilege> item = null;
            RoleModulePrivilege rtp = null;
            Iterator<Entry<Long, RoleModulePrivilege>> it = modulePrivilegeIDMap.entrySet().iterator();
            List<Long> removeList = new ArrayList<Long>();
            while (it.hasNext()) {
                item = (Entry<Long, RoleModulePrivilege>) it.next();
                rtp = (RoleModulePrivilege) ((Map.Entry) item).getValue();
                if(!isSameRole(rtp, daoBean)) {
                    continue;
                }
                Iterator i = toRemove.iterator();
                while (i.hasNext()) {
                    RoleModulePrivilege entry = (RoleModulePrivilege) i.next();
                    // Only the module id is compared; view and authorized values in toRemove are
                    // ignored.
                    if (entry.getModuleid() == rtp.getModuleid()) {
                        removeList.add(item.getKey());
                        break;
                    }
                }
            }
            
            Iterator<Long> removeIt = removeList.iterator();
            while(removeIt.hasNext()) {
                modulePrivilegeIDMap.remove(removeIt.next());
            }
        }
        if (toAdd != null && !toAdd.isEmpty()) {
            Iterator i = toAdd.iterator();
            while (i.hasNext()) {
                // The passed object gets the new id and the role id before any copy is made.
                RoleModulePrivilege entry = (RoleModulePrivilege) i.next();
                long id = generateID(modulePrivilegeIDMap);
                entry.setId(id);
                entry.setRoleId(daoBean.getId());
                if(!isCompanyRole) {
                    entry = new CustomRoleModulePrivilege(entry.getRoleId(),
                            entry.getModuleid(), entry.getView(), entry
                                    .getAuthorized(), ((CustomRole) daoBean)
                                    .getRolename());
                    entry.setId(id);
                }
                modulePrivilegeIDMap.put(Long.valueOf(id), entry);
            }
        }
        return true;
    }
    
    /**
     * 更新公司角色的平台权限：先删除toRemove中的项，再添加toAdd中的项
     * @param toAdd 增加的平台权限
     * @param toRemove 删除的平台权限
     */
    @Override
    public boolean updateCompanyRolePlatePrivileges(long roleId, List<RoleEntryPrivilege> toAdd,
            List<RoleEntryPrivilege> toRemove,String plateName) {
        // Returns true without change when no map exists for the plate. An unknown role makes the
        // helper return false, and nothing is written.
        CompanyRole role = findJRoleByCompanyRoleID(roleId);
        Map<Long, RoleEntryPrivilege> map = companyRolePlateIDMap.get(plateName);
        if(map == null) {
            return true;
        }
        if(updateRolePlatesPrivileges(role,toAdd,toRemove,map,true)) {
        // The plate's table is written under its plate name.
        TableDataDAOControl.getInstance().writeJRole_PlatePrivilegeTableData(map.entrySet(),plateName);
        TableDataSyncAndPersistenceThreadHolder.getInstance().getTableDataPersistenceThread().triggerWork(new TableDataPersistenceAction());
        return true;
        }else{
            return false;
        }
    }
    
    /**
     * 更新虚拟角色的平台权限：先删除toRemove中的项，再添加toAdd中的项
     * @param toAdd 增加的平台权限
     * @param toRemove 删除的平台权限
     */
    @Override
    public boolean updateCustomRolePlatePrivileges(long roleId, List<RoleEntryPrivilege> toAdd,
            List<RoleEntryPrivilege> toRemove,String plateName) throws CloneNotSupportedException {
        CustomRole role = findSRoleBySRoleID(roleId);
        Map<Long, RoleEntryPrivilege> map = customRolePlateIDMap.get(plateName);
        if(map == null) {
            return true;
        }
        // A custom role's added entries are made custom-role privileges, as its table's writer
        // needs.
        if(updateRolePlatesPrivileges(role,toAdd,toRemove,map,false)) 
        {
        TableDataDAOControl.getInstance().writeSRole_PlatePrivilegeTableData(map.entrySet(),plateName);
        TableDataSyncAndPersistenceThreadHolder.getInstance().getTableDataPersistenceThread().triggerWork(new TableDataPersistenceAction());
        return true;
        }else{
            return false;
        }
    }
    
    /**
     * 更新角色的平台权限：先删除toRemove中的项，再添加toAdd中的项
     * @param toAdd 增加的平台权限
     * @param toRemove 删除的平台权限
     */
    private boolean updateRolePlatesPrivileges(
            DAOBean daoBean,
            List<RoleEntryPrivilege> toAdd,
            List<RoleEntryPrivilege> toRemove, Map<Long, RoleEntryPrivilege> platePrivilegeIDMap, 
            boolean isCompanyRole) {
        // Removes the role's rows that match an item of toRemove, then stores each toAdd entry
        // under a new id.
        if (daoBean == null) {
            return false;
        }
        if(platePrivilegeIDMap == null) {
            return true;
        }
        if (toRemove != null && !toRemove.isEmpty()) {
            Map.Entry<Long, RoleEntryPrivilege> item = null;
            RoleEntryPrivilege rtp = null;
            Iterator<Entry<Long, RoleEntryPrivilege>> it = platePrivilegeIDMap.entrySet().iterator();
            List<Long> removeList = new ArrayList<Long>();
            while (it.hasNext()) {
                item = (Entry<Long, RoleEntryPrivilege>) it.next();
                rtp = (RoleEntryPrivilege) ((Map.Entry) item).getValue();
                if(!isSameRole(rtp, daoBean)) {
                    continue;
                }
                Iterator i = toRemove.iterator();
                while (i.hasNext()) {
                    RoleEntryPrivilege entry = (RoleEntryPrivilege) i.next();
                    // Matches by entry id alone, so a removal item drops the role's rows for that
                    // entry of any type.
                    if (entry.getEntryid() == rtp.getEntryid()) {
                        removeList.add(item.getKey());
                        break;
                    }
                }
            }
            
            Iterator<Long> removeIt = removeList.iterator();
            while(removeIt.hasNext()) {
                platePrivilegeIDMap.remove(removeIt.next());
            }
        }
        if (toAdd != null && !toAdd.isEmpty()) {
            Iterator i = toAdd.iterator();
            while (i.hasNext()) {
                RoleEntryPrivilege entry = (RoleEntryPrivilege) i.next();
                long id = generateID(platePrivilegeIDMap);
                entry.setId(id);
                entry.setRoleId(daoBean.getId());
                if(!isCompanyRole) {
                    // The copy carries the entry's role id, type, entry id and four flags, and
                    // then takes the same id.
                    entry = new CustomRoleEntryPrivilege(
                            entry.getRoleId(), entry.getType(),
                            entry.getEntryid(),
                            entry.getView(),
                            entry.getAuthorized(),
                            entry.getEdit(),
                            entry.getExport());
                    entry.setId(id);
                }
                platePrivilegeIDMap.put(Long.valueOf(id), entry);
            }
        }
        return true;
    }

    /**
     * 更新公司角色的首页权限：先删除toRemove中的项，再添加toAdd中的项
     * @param toAdd 增加的首页权限
     * @param toRemove 删除的首页权限
     */
    @Override
    public boolean updateJRoleHomePagePrivileges(long roleId, List<RoleHomePagePrivilege> toAdd,
            List<RoleHomePagePrivilege> toRemove) {
        if(updateRoleHomePagePrivileges(findJRoleByCompanyRoleID(roleId),toAdd,toRemove,companyRoleHomePageIDMap,true)){
        TableDataDAOControl.getInstance().writeJRole_HomePagePrivilegeTableData(companyRoleHomePageIDMap.entrySet());
        TableDataSyncAndPersistenceThreadHolder.getInstance().getTableDataPersistenceThread().triggerWork(new TableDataPersistenceAction());
        return true;
        }else{
            return false;
        }
    }
    
    /**
     * 更新虚拟角色的首页权限：先删除toRemove中的项，再添加toAdd中的项
     * @param toAdd 增加的虚拟角色首页权限
     * @param toRemove 删除的虚拟角色的首页权限
     */
    @Override
    public boolean updateSRoleHomePagePrivileges(long roleId, List<RoleHomePagePrivilege> toAdd,
            List<RoleHomePagePrivilege> toRemove) throws CloneNotSupportedException {
        if(updateRoleHomePagePrivileges(findSRoleBySRoleID(roleId),toAdd,toRemove,customRoleHomePageIDMap,false)) {
            TableDataDAOControl.getInstance().writeSRole_HomePagePrivilegeTableData(customRoleHomePageIDMap.entrySet());
            TableDataSyncAndPersistenceThreadHolder.getInstance().getTableDataPersistenceThread().triggerWork(new TableDataPersistenceAction());
            return true;
        }else{
            return false;
        }
    }
    
    @Override
    public boolean updateSRoleHomePagePrivileges(String roleName,
            List<RoleHomePagePrivilege> toAdd,List<RoleHomePagePrivilege> toRemove)
            throws CloneNotSupportedException {
        if (updateRoleHomePagePrivileges(findSRoleBySRoleName(roleName), toAdd,
                toRemove, customRoleHomePageIDMap, false)) {
            TableDataDAOControl.getInstance().writeSRole_HomePagePrivilegeTableData(customRoleHomePageIDMap.entrySet());
            TableDataSyncAndPersistenceThreadHolder.getInstance().getTableDataPersistenceThread()
                    .triggerWork(new TableDataPersistenceAction());
            return true;
        } else {
            return false;
        }
    }

    /**
     * 更新角色的首页权限：先删除toRemove中的项，再添加toAdd中的项
     * @param toAdd 增加的首页权限
     * @param toRemove 删除的首页权限
     */
    private boolean updateRoleHomePagePrivileges(
            DAOBean daoBean,
            List<RoleHomePagePrivilege> toAdd,
            List<RoleHomePagePrivilege> toRemove, 
            Map<Long, RoleHomePagePrivilege> homePagePrivilegeIDMap, 
            boolean isCompanyRole) {
        // Removes the role's rows that match an item of toRemove, then stores each toAdd entry
        // under a new id, copied with the role name for custom roles.
        if (daoBean == null) {
            return false;
        }
        if(homePagePrivilegeIDMap == null) {
            return true;
        }
        if (toRemove != null && !toRemove.isEmpty()) {
            Map.Entry<Long, RoleHomePagePrivilege> item = null;
            RoleHomePagePrivilege rhp = null;
            Iterator<Entry<Long, RoleHomePagePrivilege>> it = homePagePrivilegeIDMap.entrySet().iterator();
            List<Long> removeList = new ArrayList<Long>();
            while (it.hasNext()) {
                item = (Entry<Long, RoleHomePagePrivilege>) it.next();
                rhp = (RoleHomePagePrivilege) ((Map.Entry) item).getValue();
                if(!isSameRole(rhp, daoBean)) {
                    continue;
                }
                Iterator i = toRemove.iterator();
                while (i.hasNext()) {
                    RoleHomePagePrivilege entry = (RoleHomePagePrivilege) i.next();
                    // Only the home page id is compared.
                    if (entry.getHomePageId() == rhp.getHomePageId()) {
                        removeList.add(item.getKey());
                        break;
                    }
                }
            }
            
            Iterator<Long> removeIt = removeList.iterator();
            while(removeIt.hasNext()) {
                homePagePrivilegeIDMap.remove(removeIt.next());
            }
        }
        if (toAdd != null && !toAdd.isEmpty()) {
            Iterator i = toAdd.iterator();
            while (i.hasNext()) {
                RoleHomePagePrivilege entry = (RoleHomePagePrivilege) i.next();
                long id = generateID(homePagePrivilegeIDMap);
                entry.setId(id);
                entry.setRoleId(daoBean.getId());
                if(!isCompanyRole) {
                    entry = new CustomRoleHomePagePrivilege(entry.getRoleId(), entry.getHomePageId(), 
                            entry.getView(),
                            ((CustomRole) daoBean).getRolename());
                    entry.setId(id);
                }
                homePagePrivilegeIDMap.put(Long.valueOf(id), entry);
            }
        }
        return true;
    }
    
    /**
     * 用户是否在相应的角色中
     */
    @Override
    public boolean isUserInRole(long id, long roleID) {
        // Resolves the user by id, then looks for a link row with the user's name and the role id;
        // only custom roles are linked through this map.
        User u = findUserByUserId(id);
        if (u == null) {
            return false;
        }
        Iterator<TableDataSRole_User> it = customRoleUserIDMap.values().iterator();
        TableDataSRole_User roleUser;
        while (it.hasNext()) {
            roleUser = (TableDataSRole_User) it.next();
            if (ComparatorUtils.equals(u.getUsername(), roleUser.getUserName()) && roleUser.getsRoleId() == roleID) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean updatePost(Post post) {
        // Renames a post by id: the old name entry is removed and the new name mapped to the same
        // id. Example: Clerk mapped to 4, renamed Officer, leaves Officer mapped to 4. Returns
        // false for an unknown id; no persistence is queued here.
        if (post == null) {
            return false;
        }
        Iterator<Entry<String, Long>> it = id_postMap.entrySet().iterator();
        while (it.hasNext()) {
            Entry<String, Long> item = (Entry<String, Long>)it.next();
            if (((Long) item.getValue()).longValue() == post.getId()) {
                // Removes and puts inside the loop and returns at once, so the iteration does not
                // continue after the change.
                id_postMap.remove(item.getKey());
                id_postMap.put(post.getPostname(), Long.valueOf(post.getId()));
                return true;
            }
        }
        return false;
    }

    /**
     * 更新部门
     */
    @Override
    public boolean updateDepartment(Department department) {
        // An id of -1 marks a department without a known id. The stored company roles are searched
        // first for one with the same department name and parent id, and that role's department id
        // is reused.
        if(department.getId() == -1) {
            Iterator<TableDataJRole> it = companyRoleIDListMap.values().iterator();
            while(it.hasNext()) {
                TableDataJRole role = it.next();
                //按部门名称和父部门从公司角色中找回部门ID
                if(ComparatorUtils.equals(department.getName(), role.getDpName()) 
                        && ComparatorUtils.equals(department.getPid(), role.getParentId())) {
                    // The first matching role supplies the id; saveJRole stores the parent id
                    // compared here.
                    department.setId(role.getDpId());
                    break;
                }
            }
        }
        
        // Still unresolved, the department takes the next department id.
        if(department.getId() == -1) {
            department.setId(depId ++);
        }
        
        Department oldDep = dp_idMap.get(department.getId());
        
        // The old name keys are removed before the new ones are added, so a rename or move does
        // not leave the department findable under its old keys. The old ancestor key is computed
        // from the current maps, before the new object replaces the old one.
        if(oldDep != null) {
            dp_nameMap.remove(oldDep.getName() + oldDep.getPid());
            dpAndParentDpNameMap.remove(oldDep.getName() + getParentAndFullParentName(oldDep)[1]);
        }
        
        dp_idMap.put(Long.valueOf(department.getId()), department);
        dp_nameMap.put(department.getName() + department.getPid(), department);
        // The new ancestor key is computed with this department already stored under its id.
        dpAndParentDpNameMap.put(department.getName() + getParentAndFullParentName(department)[1], department);
        TableDataSyncAndPersistenceThreadHolder.getInstance().getTableDataPersistenceThread().triggerWork(new TableDataPersistenceAction());
        return true;
    }

    /**
     * 删除部门
     */
    @Override
    public boolean deleteDepartment(long id) {
        // Removes the department from the three indexes; company roles and user jobs that use it
        // are left as they are. Returns true even for an unknown id.
        Department oldDep = dp_idMap.get(id);
        if(oldDep != null) {
            dp_nameMap.remove(oldDep.getName() + oldDep.getPid());
            dpAndParentDpNameMap.remove(oldDep.getName() + getParentAndFullParentName(oldDep)[1]);
            dp_idMap.remove(Long.valueOf(id));
            TableDataSyncAndPersistenceThreadHolder.getInstance().getTableDataPersistenceThread().triggerWork(new TableDataPersistenceAction());
        }
        return true;
    }

    /**
     * 添加岗位
     */
    @Override
    public void addPost(Post post) {
        // An id of -1 takes the next post id; any other id is kept. Adding under an existing name
        // remaps that name to the new id.
        if(post.getId() == -1) {
            post.setId(postId++);
        }
        id_postMap.put(post.getPostname(), post.getId());
        TableDataSyncAndPersistenceThreadHolder.getInstance().getTableDataPersistenceThread().triggerWork(new TableDataPersistenceAction());
    }

    /**
     * 删除岗位
     */
    @Override
    public boolean deletePost(long id) {
        // Removes the first name mapped to the id and queues persistence; returns true whether or
        // not the id was found.
        Iterator<Entry<String, Long>> it = id_postMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry temp = (Map.Entry) it.next();
            if (id == ((Long) temp.getValue()).longValue()) {
                id_postMap.remove(temp.getKey());
                TableDataSyncAndPersistenceThreadHolder.getInstance().getTableDataPersistenceThread().triggerWork(new TableDataPersistenceAction());
                return true;
            }
        }
        return true;
    }

    /**
     * 更新公司角色，公司角色注意持久化
     */
    @Override
    public boolean updateJRole(long jRoleID, Department d, Post p) {
        // Creates the role when the id is unknown, then sets department name, post name and
        // department id from the arguments; parent id, description and mark value are not changed.
        TableDataJRole entity = companyRoleIDListMap.get(Long.valueOf(jRoleID));
        if (entity == null) {
            entity = new TableDataJRole(jRoleID);
        }
        entity.setDpName(d.getName());
        entity.setPostName(p.getPostname());
        entity.setDpId(Long.valueOf(d.getId()));
        companyRoleIDListMap.put(Long.valueOf(jRoleID), entity);
        TableDataSyncAndPersistenceThreadHolder.getInstance().getTableDataPersistenceThread().triggerWork(new TableDataPersistenceAction());
        return true;
    }

    /**
     * 删除公司角色
     */
    @Override
    public void deleteJRole(long id) {
        // Removes the role and its privileges of all seven kinds; each privilege removal writes
        // its table and queues persistence.
        companyRoleIDListMap.remove(Long.valueOf(id));
        removeJRolePrivileges(id);
        TableDataSyncAndPersistenceThreadHolder.getInstance().getTableDataPersistenceThread().triggerWork(new TableDataPersistenceAction());
    }

    /**
     * 添加新的用户
     */
    @Override
    public void addUser(User user) {
        // An id of -1 takes the next user id, and the new id is set on the passed User. The new
        // entry has no jobs or custom roles.
        if (user.getId() == -1){
            user.setId(userId++);
        }
        TableDataUser entry = new TableDataUser(user.getId(), user.getUsername(), user.getPassword());
        entry.setName(user.getRealname());
        entry.setEmail(user.getEmail());
        entry.setMobile(user.getMobile());
        
        tdUser_idListMap.put(entry.getId(), entry);
        tdUser_NameListMap.put(entry.getUserName(), entry);
        // These cached department-to-users sets are cleared whenever users change, so
        // findUserAndPostIterator rebuilds them.
        roleObjSet_idMap.clear();
        roleNonObjSet_idMap.clear();
        TableDataSyncAndPersistenceThreadHolder.getInstance().getTableDataPersistenceThread().triggerWork(new TableDataPersistenceAction());
    }

    /**
     * 删除用户，同时去除其虚拟角色关联和被盗用户信息
     */
    @Override
    public void deleteUser(long id) {
        // Removes the user from both indexes and every link row carrying the user's name, and
        // clears the department caches. The user's own privileges are removed only through
        // deleteForgedUser, which does nothing unless a forged-user entry exists for this id.
        TableDataUser user = tdUser_idListMap.get(Long.valueOf(id));
        if(user == null) {
            return;
        }
        tdUser_NameListMap.remove(user.getUserName());
        tdUser_idListMap.remove(Long.valueOf(id));
        Iterator<Entry<Long, TableDataSRole_User>> i = customRoleUserIDMap.entrySet().iterator();
        while (i.hasNext()) {
            Entry<Long, TableDataSRole_User> item = (Entry<Long, TableDataSRole_User>) i.next();
            if (ComparatorUtils.equals(((TableDataSRole_User) item.getValue()).getUserName(), user.getUserName())) {
                customRoleUserIDMap.remove(item.getKey());
            }
        }
        roleObjSet_idMap.clear();
        roleNonObjSet_idMap.clear();
        // Removes the forged-user entry keyed by this user id and, with it, the user's privilege
        // rows.
        deleteForgedUser(id);
        TableDataSyncAndPersistenceThreadHolder.getInstance().getTableDataPersistenceThread().triggerWork(new TableDataPersistenceAction());
    }

    @Override
    public boolean addJob2User(long userId, long dpId, long postId) {
        // The user is looked up by id and again by name; both must exist, as must the department
        // and post. The job is given by department name, post name and parent id; the department
        // caches are not cleared here.
        TableDataUser user = tdUser_idListMap.get(Long.valueOf(userId));
        TableDataUser u = user == null ? null : tdUser_NameListMap.get(user.getUserName());
        if (user == null || u == null) {
            return false;
        }
        Department d = findDepartmentByID(dpId);
        Post p = findPostById(postId);
        if (d == null || p == null) {
            return false;
        }
        try {
            user.addJob(d.getName(), p.getPostname(), d.getPid());
            u.addJob(d.getName(), p.getPostname(), d.getPid());
        } catch (CloneNotSupportedException e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
        TableDataSyncAndPersistenceThreadHolder.getInstance().getTableDataPersistenceThread().triggerWork(new TableDataPersistenceAction());
        return true;
    }

    /**
     * 利用部门名称寻找部门
     */
    @Override
    public Department findDepartmentByName(String dpName) {
    	// The index keys are name followed by parent id, so the argument must be given in that
    	// form to match, for example Sales3 for Sales under parent 3.
    	return dp_nameMap.get(dpName);
    }

    @Override
    public boolean updateTableDataUser(long id, String userName, String oldPassword,
            String realName, String mobile, String email) {
        // Returns false for an unknown id. The value passed as oldPassword becomes the stored
        // password; jobs and custom roles are kept.
        TableDataUser user = tdUser_idListMap.get(Long.valueOf(id));
        if(user == null) {
            return false;
        }
        // The old name key is removed only when the name changes; the put below then stores the
        // user under its current name.
        if (!ComparatorUtils.equals(user.getUserName(), userName)) {
            tdUser_NameListMap.remove(user.getUserName());
            user.setUserName(userName);
        }
        user.setName(realName);
        user.setPassword(oldPassword);
        user.setMobile(mobile);
        user.setEmail(email);
        tdUser_NameListMap.put(user.getUserName(), user);
        TableDataSyncAndPersistenceThreadHolder.getInstance().getTableDataPersistenceThread().triggerWork(new TableDataPersistenceAction());
        return true;
    }

    @Override
    public void removeJobFromUser(long userid, RelationObject obj) {
        // The relation object must hold Long ids under Department.class and Post.class; they are
        // unboxed before the user is looked up.
        long depid = Long.valueOf((Long)obj.getValue(Department.class)).longValue();
        long postid = Long.valueOf((Long)obj.getValue(Post.class)).longValue();
        TableDataUser tdUser = tdUser_idListMap.get(Long.valueOf(userid));
        if(tdUser == null) {
            return;
        }
        tdUser.removeJob(depid, postid);
        tdUser_NameListMap.put(tdUser.getUserName(), tdUser);
        TableDataSyncAndPersistenceThreadHolder.getInstance().getTableDataPersistenceThread().triggerWork(new TableDataPersistenceAction());
    }
    
    /**
     * Writes the seven core tables from the maps: posts, departments, custom roles, company roles,
     * users, role-user links and forged users. Synchronized on the instance, so it does not
     * interleave with addSRole(CustomRole) or addSRoleToMap.
     */
    @Override
    public synchronized void writeTableData() {
        TableDataDAOControl.getInstance().writePostTableData(id_postMap.entrySet());
        // The department table is written from the name index, which holds the same departments as
        // the id index, ALL_DEPARTMENT included.
        TableDataDAOControl.getInstance().writeDepartmentTableData(dp_nameMap.entrySet());
        TableDataDAOControl.getInstance().writeSRoleTableData(customRoleIDListMap.entrySet());
        TableDataDAOControl.getInstance().writeJRoleTableData(companyRoleIDListMap.entrySet());
        TableDataDAOControl.getInstance().writeUserTableData(tdUser_idListMap.entrySet());
        TableDataDAOControl.getInstance().writeSRole_UserTableData(customRoleUserIDMap.entrySet());
        TableDataDAOControl.getInstance().writeForgedUserTableData(forgedUserListMap.entrySet());
    }
    
    /**
     * 利用部门名称和父部门的名称获得部门
     */
    @Override
    public Department findDepartmentByNameAndParentName(String dpName, String parentName) {
        // The parent part must be the whole ancestor chain as built by getParentAndFullParentName;
        // for example, Team and SalesHQ find the key TeamSalesHQ.
        return dpAndParentDpNameMap.get(dpName + parentName);
    }
    
    /*
     * 被盗用户，以用户ID为key
     */
    private Map<Long, ForgedUser> forgedUserListMap = new ConcurrentHashMap<Long, ForgedUser>();
    /**
     * A null user is ignored; an existing entry for the same user id is replaced.
     */
    @Override
    public void addForgedUser(ForgedUser user) {
        if(user != null) {
            forgedUserListMap.put(Long.valueOf(user.getUserid()), user);
            TableDataSyncAndPersistenceThreadHolder.getInstance().getTableDataPersistenceThread().triggerWork(new TableDataPersistenceAction());
        }
    }
    
    /**
     * Does nothing for an id with no entry; otherwise also removes all of that user's own
     * privileges and writes their tables.
     */
    @Override
    public void deleteForgedUser(long id) {
        if(!forgedUserListMap.containsKey(Long.valueOf(id))) {
            return;
        }
        forgedUserListMap.remove(Long.valueOf(id));
        removeForgedUserPri(id);
        TableDataSyncAndPersistenceThreadHolder.getInstance().getTableDataPersistenceThread().triggerWork(new TableDataPersistenceAction());
    }
    
    /**
     * Removes the user's rows from the entry, module and department-and-role privilege maps
     * through each iterator, then writes the three tables; the caller queues persistence.
     */
    private void removeForgedUserPri(long userid) {
        Iterator<Entry<Long, UserEntryPrivilege>> it
            = userPrivilegeIDMap.entrySet().iterator();
        while(it.hasNext()) {
            Entry<Long, UserEntryPrivilege> entry = it.next();
            UserEntryPrivilege entryPri = entry.getValue();
            long cid = entryPri.getUserid();
            if(cid == userid) {
                it.remove();
            }
        }
        
        Iterator<Entry<Long, UserModulePrivilege>> itMod
            = userModuleIDMap.entrySet().iterator();
        while(itMod.hasNext()) {
            Entry<Long, UserModulePrivilege> entry = itMod.next();
            UserModulePrivilege modPri = entry.getValue();
            long cid = modPri.getUserid();
            if(cid == userid) {
                itMod.remove();
            }
        }
        
        Iterator<Entry<Long, UserDepAndCRolePrivilege>> itRole
            = userDepAndCRolePrivilegeMap.entrySet().iterator();
        while(itRole.hasNext()) {
            Entry<Long, UserDepAndCRolePrivilege> entry = itRole.next();
            UserDepAndCRolePrivilege dacPri = entry.getValue();
            long cid = dacPri.getUserid();
            if(cid == userid) {
                itRole.remove();
            }
        }
        
        // Each of the three tables is rewritten whole from its map.
        TableDataDAOControl.getInstance()
                .writeUserEnrtyPrivilegeTableData(userPrivilegeIDMap.entrySet());
        TableDataDAOControl.getInstance()
                .writeUserModulePrivilegeTableData(userModuleIDMap.entrySet());
        TableDataDAOControl.getInstance()
                .writeUserRolePrivilegeTableData(userDepAndCRolePrivilegeMap.entrySet());
    }
    
    @Override
    public List<ForgedUser> findAllForgedUser() {
        Collection<ForgedUser> forgedUsers = forgedUserListMap.values();
        return new ArrayList<ForgedUser>(forgedUsers);
    }
    
    /**
     * Removes the user's rows that match an item of toRemove, then stores each toAdd object under
     * a new id. The table is written and persistence queued even when both sets are null or empty.
     */
    @Override
    public boolean updateUserModulePrivileges(long userId, Set<UserModulePrivilege> toAdd,
            Set<UserModulePrivilege> toRemove) throws CloneNotSupportedException {
        if (toRemove != null && !toRemove.isEmpty()) {
            Map.Entry<Long, UserModulePrivilege> item = null;
            UserModulePrivilege rtp = null;
            Iterator<Entry<Long, UserModulePrivilege>> it = userModuleIDMap
                    .entrySet().iterator();
            List<Long> removeList = new ArrayList<Long>();
            while (it.hasNext()) {
                item = (Entry<Long, UserModulePrivilege>) it.next();
                rtp = (UserModulePrivilege) ((Map.Entry) item).getValue();
                // Only the given user's rows are considered for removal.
                if (rtp.getUserid() != userId) {
                    continue;
                }
                Iterator<UserModulePrivilege> i = toRemove.iterator();
                while (i.hasNext()) {
                    UserModulePrivilege entry = i.next();
                    if (entry.getModuleid() == rtp.getModuleid()) {
                        removeList.add(item.getKey());
                        break;
                    }
                }
            }
            
            Iterator<Long> removeIt = removeList.iterator();
            while(removeIt.hasNext()) {
                userModuleIDMap.remove(removeIt.next());
            }
        }
        if (toAdd != null && !toAdd.isEmpty()) {
            Iterator<UserModulePrivilege> i = toAdd.iterator();
            while (i.hasNext()) {
                UserModulePrivilege entry = i.next();
                long id = generateID(userModuleIDMap);
                // The passed objects are stored themselves after their id and user id are set.
                entry.setId(id);
                entry.setUserid(userId);
                userModuleIDMap.put(Long.valueOf(id), entry);
            }
        }
        TableDataDAOControl.getInstance()
                .writeUserModulePrivilegeTableData(userModuleIDMap.entrySet());
        TableDataSyncAndPersistenceThreadHolder.getInstance().getTableDataPersistenceThread().triggerWork(new TableDataPersistenceAction());
        return true;
    }
    
    /**
     * Removes the user's rows that match an item of toRemove, then creates a new
     * UserEntryPrivilege with its flags for each toAdd item.
     */
    @Override
    public boolean updateUserEntryPrivileges(long userId, Set<EntryTypeAndID> toAdd,
            Set<EntryTypeAndID> toRemove) throws CloneNotSupportedException {
        if (toRemove != null && !toRemove.isEmpty()) {
            Map.Entry<Long, UserEntryPrivilege> item = null;
            UserEntryPrivilege rtp = null;
            Iterator<Entry<Long, UserEntryPrivilege>> it = userPrivilegeIDMap
                    .entrySet().iterator();
            List<Long> removeList = new ArrayList<Long>();
            while (it.hasNext()) {
                item = (Entry<Long, UserEntryPrivilege>) it.next();
                rtp = (UserEntryPrivilege) ((Map.Entry) item).getValue();
                if (rtp.getUserid() != userId) {
                    continue;
                }
                Iterator<EntryTypeAndID> i = toRemove.iterator();
                while (i.hasNext()) {
                    EntryTypeAndID entry = i.next();
                    // Removal matches on entry id alone, not on type as the role version does, so
                    // an item removes the user's rows for that entry of any type.
                    if (entry.getId() == rtp.getEntryid()) {
                        removeList.add(item.getKey());
                        break;
                    }
                }
            }
            
            Iterator<Long> removeIt = removeList.iterator();
            while(removeIt.hasNext()) {
                userPrivilegeIDMap.remove(removeIt.next());
            }
        }
        if (toAdd != null && !toAdd.isEmpty()) {
            Iterator<EntryTypeAndID> i = toAdd.iterator();
            while (i.hasNext()) {
                EntryTypeAndID entry = i.next();
                long id = generateID(userPrivilegeIDMap);
                UserEntryPrivilege uentry = UserEntryPrivilege.getInstance(id,
                        userId, entry.getType(), entry.getId(), entry.getView(),
                        entry.getAuthorized(), entry.getEdit(), entry
                                .getExport());
                userPrivilegeIDMap.put(Long.valueOf(id), uentry);
            }
        }
        TableDataDAOControl.getInstance()
                .writeUserEnrtyPrivilegeTableData(userPrivilegeIDMap.entrySet());
        TableDataSyncAndPersistenceThreadHolder.getInstance().getTableDataPersistenceThread().triggerWork(new TableDataPersistenceAction());
        return true;
    }
    
    /**
     * Items use the same type-digit-plus-id format as the role version. Example: 1-3 added gives
     * type 1 and id -3; in toRemove the same item is read as type 1 with Long.parseLong of -3,
     * also matching id -3.
     */
    @Override
    public boolean updateUserRolePrivileges(long userId, Set<String> toAdd,
            Set<String> toRemove) throws CloneNotSupportedException {
        if (toRemove != null && !toRemove.isEmpty()) {
            Map.Entry<Long, UserDepAndCRolePrivilege> item = null;
            UserDepAndCRolePrivilege rtp = null;
            Iterator<Entry<Long, UserDepAndCRolePrivilege>> it = userDepAndCRolePrivilegeMap
                    .entrySet().iterator();
            List<Long> removeList = new ArrayList<Long>();
            while (it.hasNext()) {
                item = (Entry<Long, UserDepAndCRolePrivilege>) it.next();
                rtp = (UserDepAndCRolePrivilege) ((Map.Entry) item).getValue();
                if (rtp.getUserid() != userId) {
                    continue;
                }
                Iterator<String> i = toRemove.iterator();
                while (i.hasNext()) {
                    long type, deporcroleid;
                    String pentry = i.next();
                    // Only a leading 2 selects type 2; anything else is type 1.
                    if(pentry.startsWith("2")) {
                        type = 2;
                        if(pentry.substring(1).startsWith("-")) {
                            deporcroleid = 0 - Long.parseLong(pentry.substring(2));
                        } else {
                            deporcroleid = Long.parseLong(pentry.substring(1));
                        }
                    } else {
                        type = 1;
                        deporcroleid = Long.parseLong(pentry.substring(1));
                    }
                    if (rtp.getDeporcroleid() == deporcroleid
                            && rtp.getType() == type) {
                        removeList.add(item.getKey());
                        break;
                    }
                }
            }
            
            Iterator<Long> removeIt = removeList.iterator();
            while(removeIt.hasNext()) {
                userDepAndCRolePrivilegeMap.remove(removeIt.next());
            }
        }
        if (toAdd != null && !toAdd.isEmpty()) {
            Iterator<String> i = toAdd.iterator();
            while (i.hasNext()) {
                String entry =  i.next();
                long id = generateID(userDepAndCRolePrivilegeMap);
                long roldId;
                // The type digit is parsed separately below; the id part may carry a minus sign.
                if(entry.substring(1).startsWith("-")) {
                    roldId = 0 - Long.parseLong(entry.substring(2));
                } else {
                    roldId = Long.parseLong(entry.substring(1));
                }
                UserDepAndCRolePrivilege uentry = UserDepAndCRolePrivilege
                        .getInstance(id, userId,
                                Integer.parseInt(entry.substring(0,1)),
                                roldId);
                userDepAndCRolePrivilegeMap.put(Long.valueOf(id), uentry);
            }

        }
        TableDataDAOControl.getInstance()
                .writeUserRolePrivilegeTableData(userDepAndCRolePrivilegeMap.entrySet());
        TableDataSyncAndPersistenceThreadHolder.getInstance().getTableDataPersistenceThread().triggerWork(new TableDataPersistenceAction());
        return true;
    }

    /**
     * Returns the cached rows of the user in a new set; the module and department-and-role lookups
     * below do the same.
     */
    @Override
    public Set<UserEntryPrivilege> findEntryPrivilegesByUserId(long userId)
            throws CloneNotSupportedException {
        Set<Entry<Long, UserEntryPrivilege>> entrySet = userPrivilegeIDMap
                .entrySet();
        Iterator<Entry<Long, UserEntryPrivilege>> it = entrySet.iterator();
        Entry<Long, UserEntryPrivilege> item;
        UserEntryPrivilege entry;
        Set<UserEntryPrivilege> entrySetN = new HashSet<UserEntryPrivilege>();
        while (it.hasNext()) {
            item = (Entry<Long, UserEntryPrivilege>) it.next();
            entry = (UserEntryPrivilege) item.getValue();
            long cid = entry.getUserid();
            if (cid == userId) {
                entrySetN.add(entry);
            }
        }
        return entrySetN;
    }
    
    @Override
    public Set<UserModulePrivilege> findModulePrivilegesByUserId(long userId)
            throws CloneNotSupportedException {
        Set<Entry<Long, UserModulePrivilege>> entrySet = userModuleIDMap.entrySet();
        Iterator<Entry<Long, UserModulePrivilege>> it = entrySet.iterator();
        Entry<Long, UserModulePrivilege> item;
        UserModulePrivilege entry;
        Set<UserModulePrivilege> entrySetN = new HashSet<UserModulePrivilege>();
        while (it.hasNext()) {
            item = (Entry<Long, UserModulePrivilege>) it.next();
            entry = (UserModulePrivilege) item.getValue();
            long cid = entry.getUserid();
            if (cid == userId) {
                entrySetN.add(entry);
            }
        }
        return entrySetN;
    }
    
    @Override
    public Set<UserDepAndCRolePrivilege> findDepAndCrolePrivilegesByUserId(long userId)
            throws CloneNotSupportedException {
        Set<Entry<Long, UserDepAndCRolePrivilege>> entrySet = userDepAndCRolePrivilegeMap.entrySet();
        Iterator<Entry<Long, UserDepAndCRolePrivilege>> it = entrySet.iterator();
        Entry<Long, UserDepAndCRolePrivilege> item;
        UserDepAndCRolePrivilege entry;
        Set<UserDepAndCRolePrivilege> entrySetN = new HashSet<UserDepAndCRolePrivilege>();
        while (it.hasNext()) {
            item = (Entry<Long, UserDepAndCRolePrivilege>) it.next();
            entry = (UserDepAndCRolePrivilege) item.getValue();
            long cid = entry.getUserid();
            if (cid == userId) {
                entrySetN.add(entry);
            }
        }
        return entrySetN;
    }
    
    /**
     * Copies the id keys into a new list, a snapshot that later changes to the map do not affect.
     */
    @Override
    public List<Long> findAllUserIds() {
        return new ArrayList<Long>(tdUser_idListMap.keySet());
    }
    
    @Override
    public List<Long> findAllForgedUserIds() {
        return new ArrayList<Long>(forgedUserListMap.keySet());
    }

    private boolean removeSRoleEntryPrivileges(long roleId) {
        return removeEntryPrivilegesFromMap(customRolePrivilegeIDMap, roleId);
    }

    private boolean removeJRoleEntryPrivileges(long roleId) {
        return removeEntryPrivilegesFromMap(companyRolePrivilegeIDMap, roleId);
    }

    private boolean removeSRoleDBConnPrivileges(long roleId) {
        return removeDBConnPrivilegesFromMap(customRoleDataConnectionIDMap, roleId);
    }

    private boolean removeJRoleDBConnPrivileges(long roleId) {
        return removeDBConnPrivilegesFromMap(companyRoleDataConnectionIDMap, roleId);
    }

    private boolean removeSRoleRolePrivileges(long roleId) {
        return removeRolePrivilegesFromMap(customRoleDepAndCRoleIDMap, roleId);
    }

    private boolean removeJRoleRolePrivileges(long roleId) {
        return removeRolePrivilegesFromMap(companyRoleDepAndCRoleIDMap, roleId);
    }

    private boolean removeSRoleModulePrivileges(long roleId) {
        return removeModulePrivilegesFromMap(customRoleModuleIDMap, roleId);
    }

    private boolean removeJRoleModulePrivileges(long roleId) {
        return removeModulePrivilegesFromMap(companyRoleModuleIDMap, roleId);
    }

    private boolean removeSRoleHPPrivileges(long roleId) {
        return removeHPPrivilegesFromMap(customRoleHomePageIDMap, roleId);
    }

    private boolean removeJRoleHPPrivileges(long roleId) {
        return removeHPPrivilegesFromMap(companyRoleHomePageIDMap, roleId);
    }

    private boolean removeSRoleESPrivileges(long roleId) {
        return removeESPrivilegesFromMap(customRoleESPrivilegeIDMap, roleId);
    }

    private boolean removeJRoleESPrivileges(long roleId) {
        return removeESPrivilegesFromMap(companyRoleESPrivilegeIDMap, roleId);
    }

    /**
     * Removes through the iterator, which the Hashtable-backed entry maps need; removing through
     * the map during the loop would throw ConcurrentModificationException.
     */
    private boolean removeEntryPrivilegesFromMap(Map<Long, RoleEntryPrivilege> entryPrivilegeIDMap, long roleId) {
        Iterator<Entry<Long, RoleEntryPrivilege>> it = entryPrivilegeIDMap.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getValue().getRoleId() == roleId) {
                it.remove();
            }
        }
        // Only the table of the map's own kind of role is written.
        if (entryPrivilegeIDMap == companyRolePrivilegeIDMap) {
            TableDataDAOControl.getInstance().writeJRoleEnrtyPrivilegeTableData(entryPrivilegeIDMap.entrySet());
        } else {
            TableDataDAOControl.getInstance().writeSRoleEnrtyPrivilegeTableData(entryPrivilegeIDMap.entrySet());
        }
        TableDataSyncAndPersistenceThreadHolder.getInstance().getTableDataPersistenceThread().triggerWork(new TableDataPersistenceAction());
        return true;
    }

    /**
     * Removes through the map while iterating, which works because both data connection maps are
     * ConcurrentHashMap.
     */
    private boolean removeDBConnPrivilegesFromMap(Map<Long, RoleDataConnectionPrivilege> dataConnectionPrivilegeIDMap, long roleId) {
        Iterator<Entry<Long, RoleDataConnectionPrivilege>> it = dataConnectionPrivilegeIDMap.entrySet().iterator();
        while (it.hasNext()) {
            Entry<Long, RoleDataConnectionPrivilege> item = it.next();
            if (item.getValue().getRoleId() == roleId) {
                dataConnectionPrivilegeIDMap.remove(item.getKey());
            }
        }
        // Only the table of the map's own kind of role is written.
        if (dataConnectionPrivilegeIDMap == companyRoleDataConnectionIDMap) {
            TableDataDAOControl.getInstance().writeJRoleDataConnectionPrivilegeTableData(dataConnectionPrivilegeIDMap.entrySet());
        } else {
            TableDataDAOControl.getInstance().writeSRoleDataConnectionPrivilegeTableData(dataConnectionPrivilegeIDMap.entrySet());
        }
        TableDataSyncAndPersistenceThreadHolder.getInstance().getTableDataPersistenceThread().triggerWork(new TableDataPersistenceAction());
        return true;
    }

    private boolean removeRolePrivilegesFromMap(Map<Long, RoleDepAndCRolePrivilege> depAndCRolePrivilegeIDMap, long roleId) {
        Iterator<Entry<Long, RoleDepAndCRolePrivilege>> it = depAndCRolePrivilegeIDMap.entrySet().iterator();
        while (it.hasNext()) {
            Entry<Long, RoleDepAndCRolePrivilege> item = it.next();
            if (item.getValue().getRoleid() == roleId) {
                depAndCRolePrivilegeIDMap.remove(item.getKey());
            }
        }
        // Only the table of the map's own kind of role is written.
        if (depAndCRolePrivilegeIDMap == companyRoleDepAndCRoleIDMap) {
            TableDataDAOControl.getInstance().writeCompanyRoleDepAndCRolePrivilegeTableData(depAndCRolePrivilegeIDMap.entrySet());
        } else {
            TableDataDAOControl.getInstance().writeCustomRoleDepAndCRolePrivilegeTableData(depAndCRolePrivilegeIDMap.entrySet());
        }
        TableDataSyncAndPersistenceThreadHolder.getInstance().getTableDataPersistenceThread().triggerWork(new TableDataPersistenceAction());
        return true;
    }

    private boolean removeModulePrivilegesFromMap(Map<Long, RoleModulePrivilege> modulePrivilegeIDMap, long roleId) {
        Iterator<Entry<Long, RoleModulePrivilege>> it = modulePrivilegeIDMap.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getValue().getRoleId() == roleId) {
                it.remove();
            }
        }
        // Only the table of the map's own kind of role is written.
        if (modulePrivilegeIDMap == companyRoleModuleIDMap) {
            TableDataDAOControl.getInstance().writeJRole_ModulePrivilegeTableData(modulePrivilegeIDMap.entrySet());
        } else {
            TableDataDAOControl.getInstance().writeSRole_ModulePrivilegeTableData(modulePrivilegeIDMap.entrySet());
        }
        TableDataSyncAndPersistenceThreadHolder.getInstance().getTableDataPersistenceThread().triggerWork(new TableDataPersistenceAction());
        return true;
    }

    private boolean removeHPPrivilegesFromMap(Map<Long, RoleHomePagePrivilege> homePagePrivilegeIDMap, long roleId) {
        Iterator<Entry<Long, RoleHomePagePrivilege>> it = homePagePrivilegeIDMap.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getValue().getRoleId() == roleId) {
                it.remove();
            }
        }
        // Only the table of the map's own kind of role is written.
        if (homePagePrivilegeIDMap == companyRoleHomePageIDMap) {
            TableDataDAOControl.getInstance().writeJRole_HomePagePrivilegeTableData(homePagePrivilegeIDMap.entrySet());
        } else {
            TableDataDAOControl.getInstance().writeSRole_HomePagePrivilegeTableData(homePagePrivilegeIDMap.entrySet());
        }
        TableDataSyncAndPersistenceThreadHolder.getInstance().getTableDataPersistenceThread().triggerWork(new TableDataPersistenceAction());
        return true;
    }

    private boolean removeESPrivilegesFromMap(Map<Long, RoleESPrivilege> esPrivilegeIDMap, long roleId) {
        Iterator<Entry<Long, RoleESPrivilege>> it = esPrivilegeIDMap.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getValue().getRoleId() == roleId) {
                it.remove();
            }
        }
        // Only the table of the map's own kind of role is written.
        if (esPrivilegeIDMap == companyRoleESPrivilegeIDMap) {
            TableDataDAOControl.getInstance().writeJRoleESPrivilegeTableData(esPrivilegeIDMap.entrySet());
        } else {
            TableDataDAOControl.getInstance().writeSRoleESPrivilegeTableData(esPrivilegeIDMap.entrySet());
        }
        TableDataSyncAndPersistenceThreadHolder.getInstance().getTableDataPersistenceThread().triggerWork(new TableDataPersistenceAction());
        return true;
    }

    /**
     * Clears the role's rows of each privilege kind, matching by role id for every kind, synced
     * custom roles included; each call writes one table and queues persistence.
     */
    private void removeSRolePrivileges(long roleId) {
        removeSRoleTemplatePrivileges(roleId);
        removeSRoleEntryPrivileges(roleId);
        removeSRoleDBConnPrivileges(roleId);
        removeSRoleRolePrivileges(roleId);
        removeSRoleESPrivileges(roleId);
        removeSRoleHPPrivileges(roleId);
        removeSRoleModulePrivileges(roleId);
    }

    /**
     * Same as removeSRolePrivileges, for company roles; deleteJRole calls it.
     */
    private void removeJRolePrivileges(long roleId) {
        removeJRoleTemplatePrivileges(roleId);
        removeJRoleEntryPrivileges(roleId);
        removeJRoleDBConnPrivileges(roleId);
        removeJRoleRolePrivileges(roleId);
        removeJRoleESPrivileges(roleId);
        removeJRoleHPPrivileges(roleId);
        removeJRoleModulePrivileges(roleId);
    }
}
