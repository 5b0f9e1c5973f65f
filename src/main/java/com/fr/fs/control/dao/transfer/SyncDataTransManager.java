/*
 * Copies users, departments, posts, company roles, custom roles, their links, role and per-user
 * privileges and favourites from table-data sources into the platform database tables named in
 * NEW_SYNC_TABLES. transferSyncData first empties those tables and the in-memory id sets, then
 * runs the copy steps in a fixed order: base records, then relations, then role privileges, then
 * per-user privileges, then favourites. Department, post and company role ids are shifted up by
 * one as they are stored, and custom role ids are translated through sroleIDMap. Later steps drop
 * rows whose translated ids were not recorded by earlier steps, so the order of calls matters.
 * Most steps wrap their rows in one session transaction that is committed at the end or rolled
 * back and rethrown, which stops the remaining steps while the steps already committed stay in
 * place.
 */
package com.fr.fs.control.dao.transfer;

import com.fr.base.FRContext;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dml.Delete;
import com.fr.data.core.db.dml.Table;
import com.fr.data.dao.DAOBean;
import com.fr.data.dao.DataAccessObjectSession;
import com.fr.data.dao.RelationObject;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.fs.FSConfig;
import com.fr.fs.base.entity.CompanyRole;
import com.fr.fs.base.entity.CustomRole;
import com.fr.fs.base.entity.Department;
import com.fr.fs.base.entity.FavoriteNode;
import com.fr.fs.base.entity.ForgedUser;
import com.fr.fs.base.entity.Post;
import com.fr.fs.base.entity.RoleHomePagePrivilege;
import com.fr.fs.base.entity.RoleModulePrivilege;
import com.fr.fs.base.entity.RoleTemplatePrivilege;
import com.fr.fs.base.entity.User;
import com.fr.fs.base.entity.UserModulePrivilege;
import com.fr.fs.cache.EntryTypeAndID;
import com.fr.fs.cache.tabledata.TableDataJRole;
import com.fr.fs.cache.tabledata.TableDataSyncDB;
import com.fr.fs.control.UserControl;
import com.fr.fs.control.dao.hsqldb.HSQLCompanyRoleDAO;
import com.fr.fs.control.dao.hsqldb.HSQLCustomRoleDAO;
import com.fr.fs.control.dao.hsqldb.HSQLUserDAO;
import com.fr.fs.control.dao.tabledata.SyncDaoControl;
import com.fr.fs.control.dao.tabledata.TableDataDAOControl;
import com.fr.fs.dao.FSDAOManagerImpl;
import com.fr.general.GeneralUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.Primitive;
import com.fr.stable.StringUtils;
import com.fr.web.core.db.PlatformXDB;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the id bookkeeping for one transfer run in instance fields. The base-record steps fill the
 * sets and the map, and the relation and privilege steps read them to decide which rows to keep.
 * State carries over between runs on the shared instance until doClear resets it.
 */
public class SyncDataTransManager {

    /**
     * Key is the custom role id read from the source, value is the id the role was stored under.
     * Ids above -1000 map to themselves; ids at or below -1000 map to whatever id the session
     * assigned on save. getRoleIdByOldId returns -1 for any key that is absent.
     */
    private Map<Long, Long> sroleIDMap = new HashMap<Long, Long>();//上一版本自定义角色的id
    /**
     * Shifted department ids (source id + 1) saved by transferDepData. transferJRoleData and
     * transferJRoleUserData drop rows whose shifted department id is not in this set.
     */
    private Set<Long> departIdSet = new HashSet<Long>();
    /**
     * Shifted post ids (source id + 1) saved by transferPostData. It is checked the same way as
     * departIdSet when company roles and jobs are built.
     */
    private Set<Long> postIdSet = new HashSet<Long>();
    /**
     * User ids exactly as read from the source, with no shift. transferUserData fills it, and
     * transferJRoleUserData is its only reader.
     */
    private Set<Long> userIdSet = new HashSet<Long>();
    /**
     * Company role ids as stored, that is source id + 1. Every company role privilege step adds 1
     * to the row's role id and writes only when the result is in this set.
     */
    private Set<Long> jroleIdSet = new HashSet<Long>();
    /**
     * Tables emptied by doClear, one delete per table in list order. The favourite, privilege and
     * relation tables come before the role, user, department and post tables. A table added to the
     * transfer must also be listed here, or old rows in it stay after a new run.
     */
    private static final String[] NEW_SYNC_TABLES = {
            "FR_S_FAVORITENODE",
            "FR_S_COREP",
            "FR_S_CORTP",
            "FR_S_CURTP",
            "FR_S_CORDCP",
            "FR_S_CURDCP",
            "FR_S_CUREP",
            "FR_S_CORDACRP",
            "FR_S_CURDACRP",
            "FR_S_CORMP",
            "FR_S_CURMP",
            "FR_S_CORESP",
            "FR_S_CURESP",
            "FR_S_CORHPP",
            "FR_S_CURHPP",
            "FR_S_Department_Post_User",
            "FR_S_CustomRole_User",
            "FR_S_CUSTOMROLE",
            "FR_S_COMPANYROLE",
            "FR_S_USER",
            "FR_S_DEPARTMENT",
            "FR_S_POST",
            "FR_S_UEP",
            "FR_S_UDACRP",
            "FR_S_UMP",
            "FR_S_FORGED_USER"};

    /**
     * Shared instance, created on the first getInstance call and then reused.
     */
    private static SyncDataTransManager syncDataTrans;

    /**
     * Creates the instance on first use and returns the same one afterwards. Because the id sets
     * live on this instance, a second run would see the ids of the first one if doClear did not
     * reset them.
     */
    public static SyncDataTransManager getInstance() {
        if (syncDataTrans == null) {
            syncDataTrans = new SyncDataTransManager();
        }
        return syncDataTrans;
    }

    /**
     * Entry point for a full transfer. Any exception from a step propagates out and the remaining
     * steps do not run. Steps that committed before the failure keep their rows until the next
     * run's doClear empties the tables again.
     */
    public void transferSyncData() throws Exception {
        // Must run first, so that both the target tables and the id sets are empty before any step
        // adds to them.
        doClear();
        //基本信息
        transferUserData();
        // Departments and posts must be stored before transferJRoleData. That step keeps a company
        // role only when its shifted department and post ids are already in departIdSet and
        // postIdSet.
        transferDepData();
        // Posts take their id from column 1 and their name from column 0, the reverse of the
        // department layout.
        transferPostData();
        // Fills jroleIdSet, which every company role privilege step checks.
        transferJRoleData();
        // Fills sroleIDMap, which the custom role user step and every custom role privilege step
        // rely on. It must therefore run before them.
        transferSRoleData();
        //信息关联
        transferJRoleUserData();
        // Links users to custom roles through sroleIDMap. Rows whose role id has no mapping are
        // dropped.
        transferSRoleUserData();
        //角色权限
        transferCompanyRolePrivilege();
        // Each step translates role ids through getRoleIdByOldId and skips rows that do not map to
        // a positive id.
        transferCustomRolePrivilege();
        //临时权限
        transferForgedUserPrivilige();
        //个人收藏
        transferFavoriteNode();
    }

    /**
     * Resets the in-memory bookkeeping and then deletes every row of each table in
     * NEW_SYNC_TABLES. If opening the connection throws, the exception is swallowed and the method
     * returns normally, so the copy steps still run against whatever the tables hold.
     */
    private void doClear() throws Exception {
        sroleIDMap.clear();
        departIdSet.clear();
        postIdSet.clear();
        userIdSet.clear();
        jroleIdSet.clear();

        Connection con = null;
        try {
            // One connection is shared by all deletes and closed in the finally block.
            con = PlatformXDB.getDB().createConnection();
            for (String tname : NEW_SYNC_TABLES) {
                Delete delete = new Delete(new Table(tname));
                try {
                    // Each table is deleted on its own; a failing delete is logged and the loop
                    // moves on to the next table instead of stopping.
                    delete.execute(con);
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
            }
        } catch (Exception e) {
            //do nothing
        } finally {
            DBUtils.closeConnection(con);
        }
    }

    /**
     * Copies the company role privileges, one step per source table. Each step adds 1 to the role
     * id read from column 1 and writes only when that id is in jroleIdSet, so company roles
     * dropped by transferJRoleData lose their privileges too.
     */
    private void transferCompanyRolePrivilege() throws Exception {
        transferJRoleEntryData();
        transferJRoleConnData();
        transferJRoleHPData();
        transferJRoleModuleData();
        transferJRoleTempData();
        transferJRoleRoleData();
        transferJRoleESData();
    }

    /**
     * Copies the custom role privileges. Each step translates the role id read from column 1 with
     * getRoleIdByOldId and writes only when the result is greater than 0.
     */
    private void transferCustomRolePrivilege() throws Exception {
        transferSRoleConnData();
        transferSRoleEntryData();
        transferSRoleESData();
        transferSRoleHPData();
        transferSRoleModuleData();
        transferSRoleTempData();
        transferSRoleRoleData();
    }

    /**
     * Saves one User per source row under the source id, unshifted, and records each id in
     * userIdSet. All rows go into a single transaction, so one failing save rolls back the whole
     * user batch.
     */
    private void transferUserData() throws Exception {
        EmbeddedTableData eb = null;
        // After an earlier transfer has been marked done, users are read from SyncDaoControl;
        // otherwise they are read from TableDataDAOControl. transferForgedUserData applies the
        // same choice.
        if (FSConfig.getProviderInstance().isSyncTransferred()) {
            eb = SyncDaoControl.getInstance().getUserTableData();
        } else {
            eb = TableDataDAOControl.getInstance().getUserTableData();
        }
        // Each step opens its own session. begin, commit or rollback, and closeTransaction in
        // finally make up the pattern that every session-based step repeats.
        DataAccessObjectSession session = FSDAOManagerImpl.getInstance().createSession();
        try {
            session.beginTransaction();
            int iRC = eb.getRowCount();
            Object obj = null;
            for (int i = 0; i < iRC; i++) {
                //一号字段是ID，不能为空值，不可以修改
                Object valID = eb.getValueAt(i, 0);
                // Rows with a null id are skipped without a log entry.
                if (valID != null) {
                    // Columns 1 and 2 give the login name and the password string passed to the
                    // User constructor.
                    String un = GeneralUtils.objectToString(eb.getValueAt(i, 1));
                    String pwd = GeneralUtils.objectToString(eb.getValueAt(i, 2));
                    // The user table holds the real name, e-mail and mobile in columns 3 to 5.
                    String email = GeneralUtils.objectToString(eb.getValueAt(i, 4));
                    String phone = GeneralUtils.objectToString(eb.getValueAt(i, 5));
                    String description = GeneralUtils.objectToString(eb.getValueAt(i, 3));
                    byte[] images = null;
                    // Unlike departments and posts, the user id is stored without the + 1 shift.
                    // Relation rows therefore compare the raw user id against userIdSet.
                    Long id = GeneralUtils.objectToNumber(valID).longValue();
                    // No image bytes are passed; the fixed false and null arguments fill the slots
                    // for which the source has no column.
                    User user = new User(un, pwd, email, images, false, description, null, phone);
                    user.setId(id);
                    session.save(user);
                    // Recorded only after save returns, so transferJRoleUserData sees ids that
                    // were actually saved in this batch.
                    userIdSet.add(id);
                }
            }
            // A single commit after the loop makes the user batch all-or-nothing.
            session.commit();
        } catch (Exception e) {
            try {
                // If rollback itself fails, that failure is only logged, and the original
                // exception is rethrown below.
                session.rollback();
            } catch (Exception other) {
                FRContext.getLogger().error("RollBack Failed : " + e.getMessage(), e);
            }
            throw e;
        } finally {
            session.closeTransaction();
        }
    }

    /**
     * Saves one Department per usable row, shifting both its id and its positive parent id by 1,
     * and records the new ids in departIdSet. Example: source id 0 with a null parent is stored as
     * id 1 under parent -1; source id 4 with parent 0 is stored as id 5 under parent 1.
     */
    private void transferDepData() throws Exception {
        EmbeddedTableData eb = TableDataDAOControl.getInstance().getDepartmentTableData();
        DataAccessObjectSession session = FSDAOManagerImpl.getInstance().createSession();
        try {
            session.beginTransaction();
            int iRC = eb.getRowCount();
            Object obj = null;
            for (int i = 0; i < iRC; i++) {
                //一号字段是ID，不能为空值，不可以修改
                Object valId = eb.getValueAt(i, 0);
                if (valId != null) {
                    Long newId;
                    try {
                        // A value that cannot be turned into a number is logged and the row is
                        // skipped; the rest of the batch continues.
                        newId = GeneralUtils.objectToNumber(valId).longValue();
                    } catch (NumberFormatException e) {
                        FRContext.getLogger().error(e.getMessage(), e);
                        continue;//数据格式转换出现异常，该条数据忽略
                    }
                    //当pid为空值时，认为-1是该部门的父级，是所有部门的父级
                    Long pid = -1L;
                    // Column 1 is the parent id; null makes the department top-level under -1.
                    Object valPid = eb.getValueAt(i, 1);
                    if (valPid == null) {
                        pid = -1L;
                    } else {
                        pid = GeneralUtils.objectToNumber(valPid).longValue();
                    }
                    String depName = GeneralUtils.objectToString(eb.getValueAt(i, 2));
                    // A row with an empty name is dropped even when its id is valid, so children
                    // that point to it get a parent id that has no saved department.
                    if (StringUtils.isEmpty(depName)) {
                        continue;//部门名称为空时，不需要此条数据
                    }
                    String depDescription = GeneralUtils.objectToString(eb.getValueAt(i, 3));
                    newId++;//为所有部门id加1.防止部门id为负数，该方法是 以前的部门id为正数，那么新的id将是：以前的id + 1
                    // Only non-negative parents are shifted: parent 3 becomes 4, while -1 (and any
                    // other negative value) is kept as is.
                    pid = pid < 0 ? pid : pid + 1;//以前所有pid为正数(或等于-1)，原达到任意一个部门id+1的效果
                    // The Department is built with the shifted id, so later steps must apply the
                    // same + 1 to find it.
                    session.save(new Department(newId, GeneralUtils.objectToString(depName), depDescription, pid));
                    departIdSet.add(newId);
                }
            }
            session.commit();
        } catch (Exception e) {
            try {
                session.rollback();
            } catch (Exception other) {
                FRContext.getLogger().error("RollBack Failed : " + e.getMessage(), e);
            }
            throw e;
        } finally {
            session.closeTransaction();
        }
    }

    /**
     * Saves one Post per row with a name and a non-null id, shifting the id by 1 and recording it
     * in postIdSet. Example: source row ("Manager", 0) is stored as post id 1.
     */
    private void transferPostData() throws Exception {
        EmbeddedTableData eb = TableDataDAOControl.getInstance().getPostTableData();
        DataAccessObjectSession session = FSDAOManagerImpl.getInstance().createSession();
        try {
            session.beginTransaction();
            int iRC = eb.getRowCount();
            for (int i = 0; i < iRC; i++) {
                //一号字段不能为空值，不可以修改
                Object valName = eb.getValueAt(i, 0);
                Object valId = eb.getValueAt(i, 1);
                // Rows with a null id or an empty name are skipped; name is column 0 and id is
                // column 1 in this table.
                if (valId == null || StringUtils.isEmpty(GeneralUtils.objectToString(valName))) {
                    continue;  //当岗位名称为空  认为此行数据不标准，需要忽略
                }
                //二号字段
                Long id = GeneralUtils.objectToNumber(valId).longValue();
                // The post description is always set to an empty string because the source gives
                // none.
                Post post = new Post(GeneralUtils.objectToString(valName), "");
                id++;//为所有岗位id加1.防止部门id为负数，该方法是 以前的部门id为正数，那么新的id将是：以前的id + 1
                post.setId(id);
                session.save(post);
                // transferJRoleData and transferJRoleUserData check their shifted post ids against
                // this set.
                postIdSet.add(id);
            }
            session.commit();
        } catch (Exception e) {
            try {
                session.rollback();
            } catch (Exception other) {
                FRContext.getLogger().error("RollBack Failed : " + e.getMessage(), e);
            }
            throw e;
        } finally {
            session.closeTransaction();
        }
    }

    /**
     * Builds one CompanyRole per source row whose department and post were both copied. The role
     * id, the department id and the id of the post found by name are each shifted by 1, and saved
     * role ids go into jroleIdSet.
     */
    private void transferJRoleData() throws Exception {
        EmbeddedTableData eb = TableDataDAOControl.getInstance().getJRoleTableData();
        DataAccessObjectSession session = FSDAOManagerImpl.getInstance().createSession();
        try {
            session.beginTransaction();
            int iRC = eb.getRowCount();
            Object obj = null;
            for (int i = 0; i < iRC; i++) {
                //一号字段是ID，不能为空值，不可以修改
                long jRoleId;
                try {
                    // An id that cannot be converted is logged and the row is skipped.
                    jRoleId = GeneralUtils.objectToNumber(eb.getValueAt(i, 0)).longValue();
                } catch (NumberFormatException e) {
                    FRContext.getLogger().error(e.getMessage(), e);
                    continue;//数据格式转换出现异常，该条数据忽略
                }

                TableDataJRole tableDataJRole = new TableDataJRole(jRoleId);
                // Columns 1 to 3 give the department name, the post name and the description; the
                // post name is used below to find the post id.
                tableDataJRole.setDpName(GeneralUtils.objectToString(eb.getValueAt(i, 1)));
                tableDataJRole.setPostName(GeneralUtils.objectToString(eb.getValueAt(i, 2)));
                tableDataJRole.setDescription(GeneralUtils.objectToString(eb.getValueAt(i, 3)));
                Object dpIdObj = eb.getValueAt(i, 4);
                // Column 4 is applied only when it is neither Java null nor the library's
                // Primitive.NULL marker; otherwise the TableDataJRole keeps its own default
                // department id.
                if (dpIdObj != Primitive.NULL && dpIdObj != null) {
                    tableDataJRole.setDpId(GeneralUtils.objectToNumber(dpIdObj).longValue());
                }
                // Column 5 follows the same double null check before it is set.
                Object dpMarkObj = eb.getValueAt(i, 5);
                if (dpMarkObj != Primitive.NULL && dpMarkObj != null) {
                    tableDataJRole.setDpMarkValue(GeneralUtils.objectToString(dpMarkObj));
                }

                // Example: source role 7 becomes company role 8, and source department 2 becomes
                // department 3.
                CompanyRole jRole = new CompanyRole(tableDataJRole.getId() + 1);
                long did = tableDataJRole.getDpId() + 1;//为所有部门id加1
                // The post id is not read from the row: the post is found by its name in
                // TableDataSyncDB and its id is then shifted by 1.
                long pid = TableDataSyncDB.getInstance().findPostByPostName(tableDataJRole.getPostName()).getId() + 1;//为所有岗位id加1
                if (departIdSet.contains(did) && postIdSet.contains(pid)) {//部门id和岗位id都存在的
                    jRole.setDepartmentId(did);
                    jRole.setPostId(pid);
                    jRole.setDescription(tableDataJRole.getDescription());
                    session.save(jRole);
                    // Only roles that pass the check above are recorded. Privilege rows for a
                    // dropped role are therefore skipped later.
                    jroleIdSet.add(jRole.getId());
                }
            }
            session.commit();
        } catch (Exception e) {
            try {
                session.rollback();
            } catch (Exception other) {
                FRContext.getLogger().error("RollBack Failed : " + e.getMessage(), e);
            }
            throw e;
        } finally {
            session.closeTransaction();
        }
    }

    /**
     * Saves custom roles in two passes. Roles with ids above -1000 keep their id and map to
     * themselves. Roles at or below -1000 are flagged as sync roles and stored later under a
     * session-assigned id; sroleIDMap records old id to new id for both groups.
     */
    private void transferSRoleData() throws Exception {
        EmbeddedTableData eb = TableDataDAOControl.getInstance().getSRoleTableData();
        List<CustomRole> needSync = new ArrayList<CustomRole>();
        DataAccessObjectSession session = FSDAOManagerImpl.getInstance().createSession();
        try {
            session.beginTransaction();
            int iRC = eb.getRowCount();
            Object obj = null;
            for (int i = 0; i < iRC; i++) {
                //一号字段是ID，不能为空值，不可以修改
                Long sRoleId = GeneralUtils.objectToNumber(eb.getValueAt(i, 0)).longValue();
                CustomRole cRole = new CustomRole(sRoleId);
                Object roleNameObj = eb.getValueAt(i, 1);
                // A null or blank name drops the row, and with it every later relation or
                // privilege row that names this role id.
                if (roleNameObj == null || StringUtils.isBlank(GeneralUtils.objectToString(roleNameObj))) {
                    continue; //角色名称为空，不需要转换该条记录
                }
                // Column 1 gives the role name; column 2, the description, is applied only when it
                // is neither null nor Primitive.NULL.
                cRole.setRolename(GeneralUtils.objectToString(roleNameObj));
                Object descriptionObj = eb.getValueAt(i, 2);
                if (descriptionObj != Primitive.NULL && descriptionObj != null) {
                    cRole.setDescription(GeneralUtils.objectToString(descriptionObj));
                }

                // Example: id 12 is saved as 12 and mapped 12 -> 12; id -1000 or -1005 is flagged
                // sync and held back for the second pass.
                if (sRoleId <= -1000) {
                    cRole.setSync(true);
                    needSync.add(cRole);
                } else {
                    session.save(cRole);
                    sroleIDMap.put(sRoleId, sRoleId);
                }
            }
            // The held-back sync roles are saved only after every regular role, inside the same
            // transaction.
            for (CustomRole cRole : needSync) {
                long oldId = cRole.getId();
                cRole.setId(-1);//将id设为一个无效的数，当保存时，会自动生成一个新的id
                session.save(cRole);
                // The new id is read back from the object after save, so the map holds whatever id
                // the session assigned to it.
                sroleIDMap.put(oldId, cRole.getId());
            }
            session.commit();
        } catch (Exception e) {
            try {
                session.rollback();
            } catch (Exception other) {
                FRContext.getLogger().error("RollBack Failed : " + e.getMessage(), e);
            }
            throw e;
        } finally {
            session.closeTransaction();
        }
    }

    /**
     * Links each user to a company role position, given as a department and post pair. It runs
     * without a session; each addJob call goes straight to the DAO, so a failure part-way leaves
     * the links added so far in place.
     */
    private void transferJRoleUserData() throws Exception {
        EmbeddedTableData eb = TableDataDAOControl.getInstance().getCompanyRoleAndUserRelation();
        int iRC = eb.getRowCount();
        Object obj = null;
        for (int i = 0; i < iRC; i++) {
            //一号字段是uid，不能为空值，不可以修改
            Object valUid = eb.getValueAt(i, 0);
            // Rows missing any of the user, department or post columns are skipped.
            if (valUid == null) {
                continue; //UID为空时，不需要转换该条数据
            }
            //二号字段是部门ID，不能为空值，不可以修改
            Object valDpId = eb.getValueAt(i, 1);
            if (valDpId == null) {
                continue;//部门ID为空时，不需要转换该条数据
            }
            //三号字段是岗位ID，不能为空值，不可以修改
            Object valPostId = eb.getValueAt(i, 2);
            if (valPostId == null) {
                continue;//岗位ID为空时，不需要转换该条数据
            }
            // Only department and post are shifted. Example: row (uid 5, dept 2, post 0) checks
            // uid 5, department 3 and post 1.
            Long uid = GeneralUtils.objectToNumber(valUid).longValue();
            Long did = GeneralUtils.objectToNumber(valDpId).longValue() + 1;//为所有部门id加1
            Long pid = GeneralUtils.objectToNumber(valPostId).longValue() + 1;//为所有岗位id加1

            // All three ids must have been saved by the base steps; otherwise the link is dropped
            // silently.
            if (departIdSet.contains(did) && postIdSet.contains(pid) && userIdSet.contains(uid)) {//角色对应的部门id ,岗位id ，用户id 都存在时
                // The job is described by a relation object that pairs a Department and a Post
                // built from the shifted ids.
                RelationObject ro = RelationObject.getInstance(new DAOBean[]{new Department(did), new Post(pid)});
                HSQLUserDAO.getInstance().addJob(uid, ro);
            }
        }
    }

    /**
     * Groups users by translated custom role id, then adds each group in one DAO call per role. It
     * runs without a session.
     */
    private void transferSRoleUserData() throws Exception {
        EmbeddedTableData eb = TableDataDAOControl.getInstance().getSRole_UserTableData();
        Map<Long, Set<DAOBean>> roleMap = new HashMap<Long, Set<DAOBean>>();
        int iRC = eb.getRowCount();
        Object obj = null;
        for (int i = 0; i < iRC; i++) {
            //二号字段是自定义角色id
            Object charsetObj = eb.getValueAt(i, 1);
            // Column 1 holds the source custom role id, and column 2 holds the user name used to
            // find the user.
            Long sRoleId = GeneralUtils.objectToNumber(charsetObj).longValue();
            //三号字段是用户名
            String uName = GeneralUtils.objectToString(eb.getValueAt(i, 2));
            // The user is found by name in TableDataSyncDB, not by an id column. Names that are
            // not found drop the row.
            User user = TableDataSyncDB.getInstance().findUserByUserName(uName);
            if (user == null) {//用户不存在时
                continue;
            }
            Long uid = user.getId();

            // Translated through sroleIDMap; an unmapped id becomes -1 and the row is dropped by
            // the check below.
            sRoleId = getRoleIdByOldId(sRoleId);
            if (sRoleId > 0) {
                // Only the id is needed for the link, so a bare User carrying just the id is
                // added.
                user = new User(uid);//将用户与自定义角色关联
                // Users for the same role collect into one set, so a duplicate (role, user) row is
                // added once, as long as User equality is by id.
                if (roleMap.containsKey(sRoleId)) {
                    roleMap.get(sRoleId).add(user);
                } else {
                    Set<DAOBean> set = new HashSet<DAOBean>();
                    set.add(user);
                    roleMap.put(sRoleId, set);
                }
            }
        }
        // The raw Set cast is needed because addUsers is called with the DAOBean set built above.
        for (Map.Entry<Long, Set<DAOBean>> entry : roleMap.entrySet()) {
            HSQLCustomRoleDAO.getInstance().addUsers(entry.getKey(), (Set) entry.getValue());
        }
    }

    /**
     * Copies company role entry privileges one row at a time, passing each to the DAO as a
     * one-element list within the shared session.
     */
    private void transferJRoleEntryData() throws Exception {
        EmbeddedTableData eb = TableDataDAOControl.getInstance().getJRolePrivilegeTableData();
        DataAccessObjectSession session = FSDAOManagerImpl.getInstance().createSession();
        try {
            session.beginTransaction();
            int iRC = eb.getRowCount();
            long roleID = 0;
            int type = 1;
            long entryId = 0;
            long v = 1;
            long d = 0;
            long s = 0;
            long r = 0;
            for (int i = 0; i < iRC; i++) {
                // Columns 1, 2 and 3 are the role id, the entry type and the entry id; none of
                // them has a null check.
                roleID = GeneralUtils.objectToNumber(eb.getValueAt(i, 1)).longValue();
                type = GeneralUtils.objectToNumber(eb.getValueAt(i, 2)).intValue();
                entryId = GeneralUtils.objectToNumber(eb.getValueAt(i, 3)).longValue();

                // Null flag columns fall back to 1 for column 4 and to 0 for columns 5 to 7.
                v = eb.getValueAt(i, 4) == null ? 1L : GeneralUtils.objectToNumber(eb.getValueAt(i, 4)).longValue();
                d = eb.getValueAt(i, 5) == null ? 0L : GeneralUtils.objectToNumber(eb.getValueAt(i, 5)).longValue();
                s = eb.getValueAt(i, 6) == null ? 0L : GeneralUtils.objectToNumber(eb.getValueAt(i, 6)).longValue();
                r = eb.getValueAt(i, 7) == null ? 0L : GeneralUtils.objectToNumber(eb.getValueAt(i, 7)).longValue();

                List<EntryTypeAndID> arrayList = new ArrayList<EntryTypeAndID>(1);
                EntryTypeAndID etai = EntryTypeAndID.getInstance(type, entryId, v, d, s, r);
                arrayList.add(etai);

                // Example: role 7 in the source becomes 8, which is written only if company role 8
                // was saved by transferJRoleData.
                roleID += 1;
                if (jroleIdSet.contains(roleID)) {
                    HSQLCompanyRoleDAO.getInstance().updateEntryPrivileges(session, roleID, arrayList, null);
                }
            }
            session.commit();
        } catch (Exception e) {
            try {
                session.rollback();
            } catch (Exception other) {
                FRContext.getLogger().error("RollBack Failed : " + e.getMessage(), e);
            }
            throw e;
        } finally {
            session.closeTransaction();
        }
    }

    /**
     * Custom role version of the entry privilege copy, with the role id translated through
     * sroleIDMap instead of shifted.
     */
    private void transferSRoleEntryData() throws Exception {
        EmbeddedTableData eb = TableDataDAOControl.getInstance().getSRolePrivilegeTableData();
        DataAccessObjectSession session = FSDAOManagerImpl.getInstance().createSession();
        try {
            session.beginTransaction();
            int iRC = eb.getRowCount();
            long roleID = 0;
            int type = 1;
            long entryId = 0;
            long v = 1;
            long d = 0;
            long s = 0;
            long r = 0;
            for (int i = 0; i < iRC; i++) {
                roleID = GeneralUtils.objectToNumber(eb.getValueAt(i, 1)).longValue();
                type = GeneralUtils.objectToNumber(eb.getValueAt(i, 2)).intValue();
                entryId = GeneralUtils.objectToNumber(eb.getValueAt(i, 3)).longValue();

                // The same defaults apply: 1 for column 4 and 0 for columns 5 to 7 when null.
                v = eb.getValueAt(i, 4) == null ? 1L : GeneralUtils.objectToNumber(eb.getValueAt(i, 4)).longValue();
                d = eb.getValueAt(i, 5) == null ? 0L : GeneralUtils.objectToNumber(eb.getValueAt(i, 5)).longValue();
                s = eb.getValueAt(i, 6) == null ? 0L : GeneralUtils.objectToNumber(eb.getValueAt(i, 6)).longValue();
                r = eb.getValueAt(i, 7) == null ? 0L : GeneralUtils.objectToNumber(eb.getValueAt(i, 7)).longValue();
                List<EntryTypeAndID> etaiList = new ArrayList<EntryTypeAndID>(1);
                EntryTypeAndID etai = EntryTypeAndID.getInstance(type, entryId, v, d, s, r);
                etaiList.add(etai);
                // Example: source role -1001, re-saved as 40, is written under 40; a role dropped
                // for a blank name maps to -1 and is skipped.
                roleID = getRoleIdByOldId(roleID);
                if (roleID > 0) {
                    HSQLCustomRoleDAO.getInstance().updateEntryPrivileges(session, roleID, etaiList, null);
                }
            }
            session.commit();
        } catch (Exception e) {
            try {
                session.rollback();
            } catch (Exception other) {
                FRContext.getLogger().error("RollBack Failed : " + e.getMessage(), e);
            }
            throw e;
        } finally {
            session.closeTransaction();
        }
    }

    /**
     * Copies company role template privileges. Each row keeps its source id from column 0 and is
     * written as a one-element list.
     */
    private void transferJRoleTempData() throws Exception {
        EmbeddedTableData eb = TableDataDAOControl.getInstance().getJRoleTemplatePrivilegeTableData();
        DataAccessObjectSession session = FSDAOManagerImpl.getInstance().createSession();
        try {
            session.beginTransaction();
            int iRC = eb.getRowCount();
            long id = 0;
            long roleID = 0;
            String templatePath = null;
            long v = 0;
            long e = 0;
            long n = 0;

            for (int i = 0; i < iRC; i++) {
                id = GeneralUtils.objectToNumber(eb.getValueAt(i, 0)).longValue();
                roleID = GeneralUtils.objectToNumber(eb.getValueAt(i, 1)).longValue();
                templatePath = GeneralUtils.objectToString(eb.getValueAt(i, 2));
                // Columns 3 to 5 fall back to 0 when null.
                v = eb.getValueAt(i, 3) == null ? 0L : GeneralUtils.objectToNumber(eb.getValueAt(i, 3)).longValue();
                e = eb.getValueAt(i, 4) == null ? 0L : GeneralUtils.objectToNumber(eb.getValueAt(i, 4)).longValue();
                n = eb.getValueAt(i, 5) == null ? 0L : GeneralUtils.objectToNumber(eb.getValueAt(i, 5)).longValue();

                List<RoleTemplatePrivilege> rtpList = new ArrayList<RoleTemplatePrivilege>(1);
                // The privilege object is built with the role id as read; the shifted id is the
                // one passed to the DAO below.
                RoleTemplatePrivilege rtp = new RoleTemplatePrivilege(roleID, templatePath, v, e, n);
                rtp.setId(id);
                rtpList.add(rtp);

                // The same + 1 shift and jroleIdSet check as in the other company role steps.
                roleID += 1;
                if (jroleIdSet.contains(roleID)) {
                    HSQLCompanyRoleDAO.getInstance().updateTemplatePrivileges(session, roleID, rtpList, null);
                }
            }
            session.commit();
        } catch (Exception e) {
            try {
                session.rollback();
            } catch (Exception other) {
                FRContext.getLogger().error("RollBack Failed : " + e.getMessage(), e);
            }
            throw e;
        } finally {
            session.closeTransaction();
        }
    }

    /**
     * Custom role template privileges; the role id is translated before the privilege object is
     * built, so the object and the DAO call carry the same id.
     */
    private void transferSRoleTempData() throws Exception {
        EmbeddedTableData eb = TableDataDAOControl.getInstance().getSRoleTemplatePrivilegeTableData();
        DataAccessObjectSession session = FSDAOManagerImpl.getInstance().createSession();
        try {
            session.beginTransaction();
            int iRC = eb.getRowCount();
            long id = 0;
            long roleID = 0;
            String templatePath = null;
            long v = 0;
            long e = 0;
            long n = 0;

            for (int i = 0; i < iRC; i++) {
                id = GeneralUtils.objectToNumber(eb.getValueAt(i, 0)).longValue();
                roleID = GeneralUtils.objectToNumber(eb.getValueAt(i, 1)).longValue();
                templatePath = GeneralUtils.objectToString(eb.getValueAt(i, 2));
                v = eb.getValueAt(i, 3) == null ? 0L : GeneralUtils.objectToNumber(eb.getValueAt(i, 3)).longValue();
                e = eb.getValueAt(i, 4) == null ? 0L : GeneralUtils.objectToNumber(eb.getValueAt(i, 4)).longValue();
                n = eb.getValueAt(i, 5) == null ? 0L : GeneralUtils.objectToNumber(eb.getValueAt(i, 5)).longValue();

                List<RoleTemplatePrivilege> rtpList = new ArrayList<RoleTemplatePrivilege>(1);
                // If the id is unmapped, the object is still built with -1, but the check below
                // skips the write.
                roleID = getRoleIdByOldId(roleID);
                RoleTemplatePrivilege rtp = new RoleTemplatePrivilege(roleID, templatePath, v, e, n);
                rtp.setId(id);
                rtpList.add(rtp);
                if (roleID > 0)
                    HSQLCustomRoleDAO.getInstance().updateTemplatePrivileges(session, roleID, rtpList, null);
            }
            session.commit();
        } catch (Exception e) {
            try {
                session.rollback();
            } catch (Exception other) {
                FRContext.getLogger().error("RollBack Failed : " + e.getMessage(), e);
            }
            throw e;
        } finally {
            session.closeTransaction();
        }
    }

    /**
     * Copies company role data-connection privileges. Each row grants one connection name to one
     * role.
     */
    private void transferJRoleConnData() throws Exception {
        EmbeddedTableData eb = TableDataDAOControl.getInstance().getJRoleDataConnectionPrivilegeTableData();
        DataAccessObjectSession session = FSDAOManagerImpl.getInstance().createSession();
        try {
            session.beginTransaction();
            int iRC = eb.getRowCount();
            long roleID = 0;
            String connName = null;
            for (int i = 0; i < iRC; i++) {
                roleID = GeneralUtils.objectToNumber(eb.getValueAt(i, 1)).longValue();

                // Column 2 holds the connection name; it is passed as a one-element list.
                connName = GeneralUtils.objectToString(eb.getValueAt(i, 2));

                List<String> eList = new ArrayList<String>(1);

                eList.add(connName);

                // The same + 1 shift and jroleIdSet check as in the other company role steps.
                roleID += 1;
                if (jroleIdSet.contains(roleID)) {
                    HSQLCompanyRoleDAO.getInstance().updateDataConnPrivileges(session, roleID, eList, null);
                }
            }
            session.commit();
        } catch (Exception e) {
            try {
                session.rollback();
            } catch (Exception other) {
                FRContext.getLogger().error("RollBack Failed : " + e.getMessage(), e);
            }
            throw e;
        } finally {
            session.closeTransaction();
        }
    }

    /**
     * Custom role data-connection privileges, with the role id translated through sroleIDMap.
     */
    private void transferSRoleConnData() throws Exception {
        EmbeddedTableData eb = TableDataDAOControl.getInstance().getSRoleDataConnectionPrivilegeTableData();
        DataAccessObjectSession session = FSDAOManagerImpl.getInstance().createSession();
        try {
            session.beginTransaction();
            int iRC = eb.getRowCount();
            long roleID = 0;
            String connName = null;
            for (int i = 0; i < iRC; i++) {
                roleID = GeneralUtils.objectToNumber(eb.getValueAt(i, 1)).longValue();
                connName = GeneralUtils.objectToString(eb.getValueAt(i, 2));
                List<String> eList = new ArrayList<String>(1);
                eList.add(connName);
                roleID = getRoleIdByOldId(roleID);
                if (roleID > 0) {
                    HSQLCustomRoleDAO.getInstance().updateDataConnPrivileges(session, roleID, eList, null);
                }
            }
            session.commit();
        } catch (Exception e) {
            try {
                session.rollback();
            } catch (Exception other) {
                FRContext.getLogger().error("RollBack Failed : " + e.getMessage(), e);
            }
            throw e;
        } finally {
            session.closeTransaction();
        }
    }

    /**
     * Returns the stored id for a source custom role id, or -1 when there is none. Example: after
     * transferSRoleData, 12 gives 12, a re-saved -1001 gives its new id, and an id from a skipped
     * row gives -1. Callers treat any result that is not greater than 0 as "skip".
     */
    private long getRoleIdByOldId(long oldRoleId) throws Exception {
        return sroleIDMap.containsKey(oldRoleId) ? sroleIDMap.get(oldRoleId) : -1;
    }

    /**
     * Copies company role privileges over other roles. Each target is encoded as a string of its
     * type followed by its translated id.
     */
    private void transferJRoleRoleData() throws Exception {
        EmbeddedTableData eb = TableDataDAOControl.getInstance().getCompanyRoleDepAndCRolePrivilegeTableData();
        DataAccessObjectSession session = FSDAOManagerImpl.getInstance().createSession();
        try {
            session.beginTransaction();
            int iRC = eb.getRowCount();
            int type = 1;
            long roleID = 0;
            String key = null;
            for (int i = 0; i < iRC; i++) {
                roleID = GeneralUtils.objectToNumber(eb.getValueAt(i, 1)).longValue();

                type = GeneralUtils.objectToNumber(eb.getValueAt(i, 2)).intValue();
                // Column 2 is the target type and column 3 the target id; calRoleId shifts type 1
                // ids and translates type 2 ids.
                long targetId = calRoleId(type, GeneralUtils.objectToNumber(eb.getValueAt(i, 3)).longValue());
                // Example: type 1 with source target 7 gives "18"; type 2 with an unmapped target
                // gives "2-1". Such a string is still written, because only the owning role is
                // checked.
                key = type + "" + targetId;
                List<String> sList = new ArrayList<String>(1);
                sList.add(key);

                roleID += 1;
                if (jroleIdSet.contains(roleID)) {
                    HSQLCompanyRoleDAO.getInstance().updateDepAndCrolePrivilege(session, roleID, sList, null);
                }
            }
            session.commit();
        } catch (Exception ex) {
            try {
                session.rollback();
            } catch (Exception other) {
                FRContext.getLogger().error("RollBack Failed : " + ex.getMessage(), ex);
            }
            throw ex;
        } finally {
            session.closeTransaction();
        }
    }

    /**
     * Custom role version of the role-over-role privilege copy. The owning role is translated
     * through sroleIDMap, and the target is encoded the same way.
     */
    private void transferSRoleRoleData() throws Exception {
        EmbeddedTableData eb = TableDataDAOControl.getInstance().getCustomRoleDepAndCRolePrivilegeTableData();
        DataAccessObjectSession session = FSDAOManagerImpl.getInstance().createSession();
        try {
            session.beginTransaction();
            int iRC = eb.getRowCount();
            int type = 1;
            long roleID = 0;
            String key = null;
            for (int i = 0; i < iRC; i++) {
                roleID = GeneralUtils.objectToNumber(eb.getValueAt(i, 1)).longValue();
                type = GeneralUtils.objectToNumber(eb.getValueAt(i, 2)).intValue();
                long targetId = calRoleId(type, GeneralUtils.objectToNumber(eb.getValueAt(i, 3)).longValue());
                key = type + "" + targetId;
                List<String> roleIdList = new ArrayList<String>(1);
                roleIdList.add(key);
                roleID = getRoleIdByOldId(roleID);
                if (roleID > 0) {
                    HSQLCustomRoleDAO.getInstance().updateDepAndCrolePrivilege(session, roleID, roleIdList, null);
                }
            }
            session.commit();
        } catch (Exception ex) {
            try {
                session.rollback();
            } catch (Exception other) {
                FRContext.getLogger().error("RollBack Failed : " + ex.getMessage(), ex);
            }
            throw ex;
        } finally {
            session.closeTransaction();
        }
    }

    /**
     * Copies company role home page privileges, keeping each row's source id and writing it as a
     * one-element list.
     */
    private void transferJRoleHPData() throws Exception {
        EmbeddedTableData eb = TableDataDAOControl.getInstance().getCompanyRoleHomePageTableData();
        DataAccessObjectSession session = FSDAOManagerImpl.getInstance().createSession();
        try {
            session.beginTransaction();
            int iRC = eb.getRowCount();
            long id = 0;
            long roleId = 0;
            long hpId = 0;
            long v = 1;
            for (int i = 0; i < iRC; i++) {
                id = GeneralUtils.objectToNumber(eb.getValueAt(i, 0)).longValue();

                roleId = GeneralUtils.objectToNumber(eb.getValueAt(i, 1)).longValue();
                hpId = GeneralUtils.objectToNumber(eb.getValueAt(i, 2)).longValue();
                // Column 3 falls back to 1 when null.
                v = eb.getValueAt(i, 3) == null ? 1L : GeneralUtils.objectToNumber(eb.getValueAt(i, 3)).longValue();

                List<RoleHomePagePrivilege> rhppList = new ArrayList<RoleHomePagePrivilege>(1);
                RoleHomePagePrivilege rhpp = new RoleHomePagePrivilege(roleId, hpId, v);
                rhpp.setId(id);
                rhppList.add(rhpp);

                // The same + 1 shift and jroleIdSet check as in the other company role steps.
                roleId += 1;
                if (jroleIdSet.contains(roleId)) {
                    HSQLCompanyRoleDAO.getInstance().updateHomePagePrivileges(session, roleId, rhppList, null);
                }
            }
            session.commit();
        } catch (Exception e) {
            try {
                session.rollback();
            } catch (Exception other) {
                FRContext.getLogger().error("RollBack Failed : " + e.getMessage(), e);
            }
            throw e;
        } finally {
            session.closeTransaction();
        }
    }

    /**
     * Custom role home page privileges, with the role id translated after the privilege object is
     * built from the source id.
     */
    private void transferSRoleHPData() throws Exception {
        EmbeddedTableData eb = TableDataDAOControl.getInstance().getCustomRoleHomePageTableData();
        DataAccessObjectSession session = FSDAOManagerImpl.getInstance().createSession();
        try {
            session.beginTransaction();
            int iRC = eb.getRowCount();
            long id = 0;
            long roleId = 0;
            long hpId = 0;
            long v = 1;
            for (int i = 0; i < iRC; i++) {
                id = GeneralUtils.objectToNumber(eb.getValueAt(i, 0)).longValue();
                roleId = GeneralUtils.objectToNumber(eb.getValueAt(i, 1)).longValue();
                hpId = GeneralUtils.objectToNumber(eb.getValueAt(i, 2)).longValue();
                v = eb.getValueAt(i, 3) == null ? 1L : GeneralUtils.objectToNumber(eb.getValueAt(i, 3)).longValue();
                List<RoleHomePagePrivilege> rhppList = new ArrayList<RoleHomePagePrivilege>(1);
                RoleHomePagePrivilege rhpp = new RoleHomePagePrivilege(roleId, hpId, v);
                rhpp.setId(id);
                rhppList.add(rhpp);
                // Only the DAO call gets the translated id; the object keeps the source role id.
                roleId = getRoleIdByOldId(roleId);
                if (roleId > 0) {
                    HSQLCustomRoleDAO.getInstance().updateHomePagePrivileges(session, roleId, rhppList, null);
                }
            }
            session.commit();
        } catch (Exception e) {
            try {
                session.rollback();
            } catch (Exception other) {
                FRContext.getLogger().error("RollBack Failed : " + e.getMessage(), e);
            }
            throw e;
        } finally {
            session.closeTransaction();
        }
    }

    /**
     * Copies company role module privileges without opening a session. Each updateModulePrivileges
     * call goes straight to the DAO, so rows written before a failure stay.
     */
    private void transferJRoleModuleData() throws Exception {
        EmbeddedTableData eb = TableDataDAOControl.getInstance().getJRole_ModuleTableData();
        int iRC = eb.getRowCount();
        long id = 9;
        long roleId = 0;
        long moduleId = 0;
        long v = 1;
        long e = 0;
        for (int i = 0; i < iRC; i++) {
            id = GeneralUtils.objectToNumber(eb.getValueAt(i, 0)).longValue();
            roleId = GeneralUtils.objectToNumber(eb.getValueAt(i, 1)).longValue();
            // Column 2 is not read; the module id comes from column 3.
            moduleId = GeneralUtils.objectToNumber(eb.getValueAt(i, 3)).longValue();
            // Column 4 falls back to 1 and column 5 to 0 when null.
            v = eb.getValueAt(i, 4) == null ? 1L : GeneralUtils.objectToNumber(eb.getValueAt(i, 4)).longValue();
            e = eb.getValueAt(i, 5) == null ? 0L : GeneralUtils.objectToNumber(eb.getValueAt(i, 5)).longValue();

            List<RoleModulePrivilege> rmpList = new ArrayList<RoleModulePrivilege>(1);
            RoleModulePrivilege rmp = new RoleModulePrivilege(roleId, moduleId, v, e);
            rmp.setId(id);
            rmpList.add(rmp);

            // The same + 1 shift and jroleIdSet check as in the other company role steps.
            roleId += 1;
            if (jroleIdSet.contains(roleId)) {
                HSQLCompanyRoleDAO.getInstance().updateModulePrivileges(roleId, rmpList, null);
            }
        }
    }

    /**
     * Custom role module privileges, copied inside a session, with the role id translated through
     * sroleIDMap.
     */
    private void transferSRoleModuleData() throws Exception {
        EmbeddedTableData eb = TableDataDAOControl.getInstance().getSRole_ModuleTableData();
        DataAccessObjectSession session = FSDAOManagerImpl.getInstance().createSession();
        try {
            session.beginTransaction();
            int iRC = eb.getRowCount();
            long id = 9;
            long roleId = 0;
            long moduleId = 0;
            long v = 1;
            long e = 0;
            for (int i = 0; i < iRC; i++) {
                id = GeneralUtils.objectToNumber(eb.getValueAt(i, 0)).longValue();
                roleId = GeneralUtils.objectToNumber(eb.getValueAt(i, 1)).longValue();
                moduleId = GeneralUtils.objectToNumber(eb.getValueAt(i, 3)).longValue();
                v = eb.getValueAt(i, 4) == null ? 1L : GeneralUtils.objectToNumber(eb.getValueAt(i, 4)).longValue();
                e = eb.getValueAt(i, 5) == null ? 0L : GeneralUtils.objectToNumber(eb.getValueAt(i, 5)).longValue();
                List<RoleModulePrivilege> rmpList = new ArrayList<RoleModulePrivilege>(1);
                RoleModulePrivilege rmp = new RoleModulePrivilege(roleId, moduleId, v, e);
                rmp.setId(id);
                rmpList.add(rmp);
                roleId = getRoleIdByOldId(roleId);
                if (roleId > 0) {
                    HSQLCustomRoleDAO.getInstance().updateModulePrivileges(session, roleId, rmpList, null);
                }
            }
            session.commit();
        } catch (Exception ex) {
            try {
                session.rollback();
            } catch (Exception other) {
                FRContext.getLogger().error("RollBack Failed : " + ex.getMessage(), ex);
            }
            throw ex;
        } finally {
            session.closeTransaction();
        }
    }

    /**
     * Copies company role ES privileges. Only the entry type and id are carried, with none of the
     * flag columns the entry privilege steps read.
     */
    private void transferJRoleESData() throws Exception {
        EmbeddedTableData enr = TableDataDAOControl.getInstance().getJRoleESPrivilegeTableData();
        DataAccessObjectSession session = FSDAOManagerImpl.getInstance().createSession();
        try {
            session.beginTransaction();
            int iRC = enr.getRowCount();
            long roleID = 0;
            int type = 1;
            long entryId = 0;
            for (int i = 0; i < iRC; i++) {
                roleID = GeneralUtils.objectToNumber(enr.getValueAt(i, 1)).longValue();
                type = GeneralUtils.objectToNumber(enr.getValueAt(i, 2)).intValue();
                entryId = GeneralUtils.objectToNumber(enr.getValueAt(i, 3)).longValue();

                List<EntryTypeAndID> arrayList = new ArrayList<EntryTypeAndID>(1);
                EntryTypeAndID etai = EntryTypeAndID.getInstance(type, entryId);
                arrayList.add(etai);
                // The same + 1 shift and jroleIdSet check as in the other company role steps.
                roleID += 1;
                if (jroleIdSet.contains(roleID)) {
                    HSQLCompanyRoleDAO.getInstance().updateESPrivileges(session, roleID, arrayList, null);
                }
            }
            session.commit();
        } catch (Exception ex) {
            try {
                session.rollback();
            } catch (Exception other) {
                FRContext.getLogger().error("RollBack Failed : " + ex.getMessage(), ex);
            }
            throw ex;
        } finally {
            session.closeTransaction();
        }
    }

    /**
     * Custom role ES privileges, with the role id translated through sroleIDMap.
     */
    private void transferSRoleESData() throws Exception {
        EmbeddedTableData enr = TableDataDAOControl.getInstance().getSRoleESPrivilegeTableData();
        DataAccessObjectSession session = FSDAOManagerImpl.getInstance().createSession();
        try {
            session.beginTransaction();
            int iRC = enr.getRowCount();
            long roleID = 0;
            int type = 1;
            long entryId = 0;
            for (int i = 0; i < iRC; i++) {
                roleID = GeneralUtils.objectToNumber(enr.getValueAt(i, 1)).longValue();
                type = GeneralUtils.objectToNumber(enr.getValueAt(i, 2)).intValue();
                entryId = GeneralUtils.objectToNumber(enr.getValueAt(i, 3)).longValue();
                List<EntryTypeAndID> arrayList = new ArrayList<EntryTypeAndID>(1);
                EntryTypeAndID etai = EntryTypeAndID.getInstance(type, entryId);
                arrayList.add(etai);
                roleID = getRoleIdByOldId(roleID);
                if (roleID > 0) {
                    HSQLCustomRoleDAO.getInstance().updateESPrivileges(session, roleID, arrayList, null);
                }
            }
            session.commit();
        } catch (Exception ex) {
            try {
                session.rollback();
            } catch (Exception other) {
                FRContext.getLogger().error("RollBack Failed : " + ex.getMessage(), ex);
            }
            throw ex;
        } finally {
            session.closeTransaction();
        }
    }

    /**
     * 临时权限
     */
    private void transferForgedUserPrivilige() throws Exception {
        // Forged users are saved first, then their entry, module and role privileges, each step in
        // its own transaction.
        transferForgedUserData();//forged user表
        transferForgedEntryData();
        transferForgedModuleData();
        transferForgedRoleData();
    }

    //只需转换uid相对应的项
    private void transferForgedUserData() throws Exception {
        // The same source choice as transferUserData: SyncDaoControl once a transfer has been
        // marked done, TableDataDAOControl otherwise.
        EmbeddedTableData eb = null;
        if (FSConfig.getProviderInstance().isSyncTransferred()) {
            eb = SyncDaoControl.getInstance().getForgedUserTableData();
        } else {
            eb = TableDataDAOControl.getInstance().getForgedUserTableData();
        }
        DataAccessObjectSession session = FSDAOManagerImpl.getInstance().createSession();
        try {
            session.beginTransaction();
            int iRC = eb.getRowCount();
            for (int i = 0; i < iRC; i++) {
                Long ui = GeneralUtils.objectToNumber(eb.getValueAt(i, 1)).longValue();
                int type = GeneralUtils.objectToNumber(eb.getValueAt(i, 2)).intValue();
                // Column 1 gives the user id and column 2 the type. Each row is saved with id -1,
                // and the user id is not checked against userIdSet.
                session.save(new ForgedUser(-1, ui, type));
            }
            session.commit();
        } catch (Exception e) {
            try {
                session.rollback();
            } catch (Exception other) {
                FRContext.getLogger().error("RollBack Failed : " + e.getMessage(), e);
            }
            throw e;
        } finally {
            session.closeTransaction();
        }
    }

    //user module 权限
    private void transferForgedModuleData() throws Exception {
        // Copies per-user module privileges, one single-element set per row, inside one session.
        EmbeddedTableData eb = TableDataDAOControl.getInstance().getUserModulePriTableData();
        DataAccessObjectSession session = FSDAOManagerImpl.getInstance().createSession();

        try {
            session.beginTransaction();
            int iRC = eb.getRowCount();
            long id = 9;
            long ui = 0;
            long mi = 0;
            long v = 1;
            long e = 0;

            for (int i = 0; i < iRC; i++) {
                id = GeneralUtils.objectToNumber(eb.getValueAt(i, 0)).longValue();
                ui = GeneralUtils.objectToNumber(eb.getValueAt(i, 1)).longValue();
                // As in the role module steps, column 2 is skipped, and the module id is column 3.
                mi = GeneralUtils.objectToNumber(eb.getValueAt(i, 3)).longValue();
                v = eb.getValueAt(i, 4) == null ? 1L : GeneralUtils.objectToNumber(eb.getValueAt(i, 4)).longValue();
                e = eb.getValueAt(i, 5) == null ? 0L : GeneralUtils.objectToNumber(eb.getValueAt(i, 5)).longValue();

                Set<UserModulePrivilege> pSet = new HashSet<UserModulePrivilege>(1);
                UserModulePrivilege ump = UserModulePrivilege.getInstance(ui, mi, v, e);
                ump.setId(id);
                pSet.add(ump);
                // The user id is passed through unchanged and is not checked against userIdSet.
                HSQLUserDAO.getInstance().updateModulePrivileges(session, ui, pSet, null);
            }
            session.commit();
        } catch (Exception ex) {
            try {
                session.rollback();
            } catch (Exception other) {
                FRContext.getLogger().error("RollBack Failed : " + ex.getMessage(), ex);
            }
            throw ex;
        } finally {
            session.closeTransaction();
        }
    }

    //对应company role user 和custom role user
    private void transferForgedRoleData() throws Exception {
        // Copies per-user privileges over roles, encoding each target as its type followed by the
        // id from calRoleId.
        EmbeddedTableData eb = TableDataDAOControl.getInstance().getUserRolePriTableData();
        DataAccessObjectSession session = FSDAOManagerImpl.getInstance().createSession();
        try {
            session.beginTransaction();
            int iRC = eb.getRowCount();
            int type = 1;
            long ui = 0;
            long oldId = 0;
            String roleStr = null;
            for (int i = 0; i < iRC; i++) {
                ui = GeneralUtils.objectToNumber(eb.getValueAt(i, 1)).longValue();
                type = GeneralUtils.objectToNumber(eb.getValueAt(i, 2)).intValue();
                oldId = GeneralUtils.objectToNumber(eb.getValueAt(i, 3)).longValue();
                long newId = calRoleId(type, oldId);

                // Example: type 1 with source role 3 gives "14"; type 2 with source role -1001
                // re-saved as 40 gives "240".
                roleStr = type + "" + newId;
                Set<String> jIdSet = new HashSet<String>(1);
                jIdSet.add(roleStr);
                HSQLUserDAO.getInstance().updateDepAndCrolePrivilege(session, ui, jIdSet, null);
            }
            session.commit();
        } catch (Exception ex) {
            try {
                session.rollback();
            } catch (Exception other) {
                FRContext.getLogger().error("RollBack Failed : " + ex.getMessage(), ex);
            }
            throw ex;
        } finally {
            session.closeTransaction();
        }
    }

    //user entry 详细权限
    private void transferForgedEntryData() throws Exception {
        // Copies per-user entry privileges, one single-element set per row.
        EmbeddedTableData eb = TableDataDAOControl.getInstance().getUserEntryPriTableData();
        DataAccessObjectSession session = FSDAOManagerImpl.getInstance().createSession();
        try {
            session.beginTransaction();
            int iRC = eb.getRowCount();
            long ui = 0;
            int entryType = 1;
            long entryId = 0l;
            long v = 1;
            long e = 0;
            long s = 0;
            long r = 0;
            for (int i = 0; i < iRC; i++) {
                ui = GeneralUtils.objectToNumber(eb.getValueAt(i, 1)).longValue();
                entryType = GeneralUtils.objectToNumber(eb.getValueAt(i, 2)).intValue();
                entryId = GeneralUtils.objectToNumber(eb.getValueAt(i, 3)).longValue();
                // Null flags fall back to 1 for column 4 and to 0 for columns 5 to 7, matching the
                // role entry steps.
                v = eb.getValueAt(i, 4) == null ? 1L : GeneralUtils.objectToNumber(eb.getValueAt(i, 4)).longValue();
                e = eb.getValueAt(i, 5) == null ? 0L : GeneralUtils.objectToNumber(eb.getValueAt(i, 5)).longValue();

                s = eb.getValueAt(i, 6) == null ? 0L : GeneralUtils.objectToNumber(eb.getValueAt(i, 6)).longValue();
                r = eb.getValueAt(i, 7) == null ? 0L : GeneralUtils.objectToNumber(eb.getValueAt(i, 7)).longValue();

                Set<EntryTypeAndID> enSet = new HashSet<EntryTypeAndID>(1);
                EntryTypeAndID et = EntryTypeAndID.getInstance(entryType, entryId, v, e, s, r);
                enSet.add(et);

                // This call is given no session, so the write is not covered by the transaction
                // opened above.
                HSQLUserDAO.getInstance().updateEntryPrivileges(ui, enSet, null);
            }
            session.commit();
        } catch (Exception e) {
            try {
                session.rollback();
            } catch (Exception other) {
                FRContext.getLogger().error("RollBack Failed : " + e.getMessage(), e);
            }
            throw e;
        } finally {
            session.closeTransaction();
        }
    }

    /**
     * Translates a target role id by its type: type 1 adds 1, giving the company role id as
     * stored; type 2 looks the id up in sroleIDMap (-1 if absent); any other type returns the id
     * unchanged. Example: (1, 7) gives 8, (2, 12) gives 12, and (3, 7) gives 7.
     */
    private long calRoleId(int type, long oldId) throws Exception {
        if (type == 1) {
            oldId += 1L;
        } else if (type == 2) {
            oldId = getRoleIdByOldId(oldId);
        }
        return oldId;
    }

    /**
     * Copies favourites, resolving each row's user name to a user id through UserControl and
     * saving a FavoriteNode only for users that resolve.
     */
    private void transferFavoriteNode() throws Exception {
        EmbeddedTableData eb = TableDataDAOControl.getInstance().getFavoriteNodeTableData();
        DataAccessObjectSession session = FSDAOManagerImpl.getInstance().createSession();
        try {
            session.beginTransaction();
            int iRC = eb.getRowCount();
            long uid = 0, tid = 0;
            int ntype = 0;
            String uname = null;
            for (int i = 0; i < iRC; i++) {
                uname = GeneralUtils.objectToString(eb.getValueAt(i, 1));
                // Column 2 is the node type and column 3 the target id, both stored as read.
                ntype = GeneralUtils.objectToNumber(eb.getValueAt(i, 2)).intValue();
                tid = GeneralUtils.objectToNumber(eb.getValueAt(i, 3)).longValue();
                // The user is found by name, so it depends on users already being saved; a result
                // of 0 or less drops the favourite.
                uid = UserControl.getInstance().getUser(uname);
                if (uid > 0) {
                    session.save(new FavoriteNode(uid, ntype, tid));
                }
            }
            session.commit();
        } catch (Exception e) {
            try {
                session.rollback();
            } catch (Exception other) {
                FRContext.getLogger().error("RollBack Failed : " + e.getMessage(), e);
            }
            throw e;
        } finally {
            session.closeTransaction();
        }
    }

}
