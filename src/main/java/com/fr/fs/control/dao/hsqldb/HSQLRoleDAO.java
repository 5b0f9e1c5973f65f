/*
 * Reads and edits one role's privilege rows through the platform's DataAccessObjectSession, and
 * leaves the concrete entity classes and relation mappers to subclasses through the abstract
 * getters. The row kinds are entries, ES, modules, home pages, templates, data connections and
 * department-or-role grants. Reads build a DAOHashSet from a role-specific mapper. Most public
 * update methods open a session, begin a transaction, delegate to a public session-taking overload
 * and then commit, so callers can also run several overloads inside one transaction they own.
 * Transfer methods bulk-import prepared privilege objects, logging and skipping unique violations.
 * sortByEntryID moves entry-privilege rows along a rotation of entry ids and reports accepted
 * saves to the subclass's cache4Sort.
 */
package com.fr.fs.control.dao.hsqldb;

import com.fr.data.dao.DAOException;
import com.fr.data.dao.DAOHashSet;
import com.fr.data.dao.DataAccessObjectSession;
import com.fr.data.dao.DatabaseAction;
import com.fr.data.dao.RelationFCMapper;
import com.fr.data.dao.RelationObject;
import com.fr.data.dao.UniqueViolationException;
import com.fr.fs.PlateController;
import com.fr.fs.RoleCheckUtils;
import com.fr.fs.base.entity.RoleDataConnectionPrivilege;
import com.fr.fs.base.entity.RoleDepAndCRolePrivilege;
import com.fr.fs.base.entity.RoleESPrivilege;
import com.fr.fs.base.entity.RoleEntryPrivilege;
import com.fr.fs.base.entity.RoleHomePagePrivilege;
import com.fr.fs.base.entity.RoleModulePrivilege;
import com.fr.fs.base.entity.RoleTemplatePrivilege;
import com.fr.fs.cache.EntryTypeAndID;
import com.fr.fs.control.dao.RoleDAO;
import com.fr.fs.dao.PlatformDataAccessObject;
import com.fr.log.FineLoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 权限DAO.
 *
 */
public abstract class HSQLRoleDAO extends PlatformDataAccessObject implements RoleDAO {

    /**
     * 获取角色的Entry权限.
     * @param roleid
     * @return
     * @throws Exception
     */
    public Set<RoleEntryPrivilege> getEntryPrivileges(long roleid) throws Exception{
        // Each public getter below differs only in the mapper it passes to getPrivileges, so a
        // negative role id gives null rather than an empty set.
        return getPrivileges(roleid, getEntryRelation());
    }


    public Set<RoleDepAndCRolePrivilege> getDepAndCrolePrivileges(long roleid) throws Exception {
        return getPrivileges(roleid, getDepAndCroleRelation());
    }


    public Set<RoleESPrivilege> getESPrivileges(long roleid) throws Exception {
        return getPrivileges(roleid, getESRelation());
    }


    public Set<RoleModulePrivilege> getModulePrivileges(long roleid) throws Exception {
        return getPrivileges(roleid, getModuleRelation());
    }


    public Set<RoleHomePagePrivilege> getHomePagePrivileges(long roleid) throws Exception {
        return getPrivileges(roleid, getHomePageRelation());
    }


    public Set<RelationObject> getPrivilegesWithPlateName(long roleid, String plateName) throws Exception{
        // The plate name is used only to choose the mapper, so each plate's privileges are read
        // through their own relation.
        return getPrivileges(roleid, getRelationFCMapperWithPlateName(plateName));
    }

    /* (non-Javadoc)
     * @see com.fr.fs.control.dao.RoleDAO#getTemplatePrivileges(long)
     */
    public Set<RoleTemplatePrivilege> getTemplatePrivileges(long roleid) throws Exception{
        return getPrivileges(roleid, getTemplateRelation());
    }

    public Set<RoleDataConnectionPrivilege> getDataConnectionPrivileges(long roleid) throws Exception {
        return getPrivileges(roleid, getDataConnectionRelation());
    }

    /**
     * 获取对应的Entry RelationFCMapper.
     * @return EntryRelation.
     */
    protected abstract RelationFCMapper getEntryRelation();

    /**
     * 获取对应的di relation.
     * @return di RelationFieldClassMapping.
     */
    protected abstract RelationFCMapper getESRelation();

    /**
     * 获取对应的模块 relation.
     * @return 模块 RelationFieldClassMapping.
     */
    protected abstract RelationFCMapper getModuleRelation();

    /**
     * 获取对应的首页 relation.
     * @return 首页 RelationFieldClassMapping.
     */
    protected abstract RelationFCMapper getHomePageRelation();

    /**
     * 获取对应的Template RelationFCMapper.
     * @return Template RelationFCMapper.
     */
    protected abstract RelationFCMapper getTemplateRelation();

    /**
     * 数据连接权限.
     * @return 数据连接权限.
     */
    protected abstract RelationFCMapper getDataConnectionRelation();

    /**
     * 获取DepAndCrole Relation.
     * @return DepAndCrole relation.
     */
    protected abstract RelationFCMapper getDepAndCroleRelation();

    /**
     * 带有插件ID的方法.
     * @param plateName plateName
     * @return RelationFCMapperWithPlateName.
     */
    protected abstract RelationFCMapper getRelationFCMapperWithPlateName(String plateName);

    //////protected abstract类
    protected abstract Class getRoleClass();
    /**
     * These classes are instantiated with newInstance in the update methods, so each needs an
     * accessible no-arg constructor, or InstantiationException or IllegalAccessException escapes;
     * getRoleClass just above is the owner class both for DAOHashSet and for the role-existence
     * checks.
     */
    protected abstract Class getRoleEntryPrivilegeClass();
    protected abstract Class getRoleESPrivilegeClass();
    protected abstract Class getRoleDepAndCrolePrivilegeClass();
    protected abstract Class getRoleModulePrivilegeClass();
    protected abstract Class getRoleHomePagePrivilegeClass();
    protected abstract Class getRoleTemplatePrivilegeClass();
    protected abstract Class getRoleDataConnectionPrivilegeClass();

    /**
     * 获取由 Relation_FieldClass_Mapping确切指定的权限.
     * @param roleid 角色ID.
     * @param mapper 关联Mapper.
     * @return 权限obj set.
     */
    private Set getPrivileges(long roleid, RelationFCMapper mapper) throws Exception{
        // Only negative ids are rejected here; zero passes through to the query.
        if(roleid < 0) {
            return null;
        }

        // The session is created outside the try, so a failure in createSession leaves nothing for
        // the finally block to close.
        DataAccessObjectSession session = createSession();

        try {
            // The owner is given as the role class plus the boxed id, and toSet is called inside
            // the try, before finally closes the session.
            DAOHashSet privileges = new DAOHashSet(session, mapper, getRoleClass(), new Long(roleid));
            return privileges.toSet();
        } finally {
            closeSession(session);
        }
    }


    public void updateDepAndCrolePrivilege(long roleid, List<String> addList, List<String> removeList) throws Exception{
        if(roleid < 0) {
            return;
        }

        DataAccessObjectSession session = null;
        try {
            // The session is assigned inside the try, so if createSession throws, catch and
            // finally receive a null session.
            session = createSession();
            session.beginTransaction();
            // The overload loads the role first and throws DAOException when it is missing, which
            // lands in the catch below and rolls the transaction back.
            updateDepAndCrolePrivilege(session, roleid, addList, removeList);
            session.commit();
        } catch (Exception e) {
            rollbackSession(session);
            // The original exception is rethrown after the rollback, so callers see the real cause
            // rather than a wrapper.
            throw e;
        } finally {
            closeSession(session);
        }
    }


    public void updateEntryPrivileges(long roleid, List<EntryTypeAndID> addList, List<EntryTypeAndID> removeList) throws Exception{
        if(roleid < 0) {
            return;
        }

        DataAccessObjectSession session = null;
        try {
            session = createSession();
            session.beginTransaction();
            // The overload repeats the negative-id check and the role-existence check, because it
            // is also public and may be called with a caller's own session.
            updateEntryPrivileges(session, roleid, addList, removeList);
            session.commit();
        } catch (Exception e) {
            rollbackSession(session);
            throw e;
        } finally {
            closeSession(session);
        }
    }


    public void updateESPrivileges(long roleid, List<EntryTypeAndID> addList, List<EntryTypeAndID> removeList) throws Exception {
        if(roleid < 0) {
            return;
        }

        // createDAOSession has already begun the transaction and loaded the role; a failure inside
        // it is rolled back there and propagates before this try starts.
        DataAccessObjectSession session = createDAOSession(roleid);
        try {
            // This overload loads the role once more, so the existence check runs twice on this
            // path.
            updateESPrivileges(session, roleid, addList, removeList);
            session.commit();
        } catch (Exception e) {
            rollbackSession(session);
            throw e;
        } finally {
            closeSession(session);
        }
    }


    public void updateDataConnectionPrivileges(long roleid, List<String> addList, List<String> removeList) throws Exception {
        if(roleid < 0) {
            return;
        }

        DataAccessObjectSession session = null;
        try {
            session = createSession();
            session.beginTransaction();
            // The session overload stores data-connection privileges with view fixed at 1,
            // whatever the caller intended.
            updateDataConnPrivileges(session, roleid, addList, removeList);
            session.commit();
        } catch (Exception e) {
            rollbackSession(session);
            throw e;
        } finally {
            closeSession(session);
        }
    }

    /* (non-Javadoc)
     * @see com.fr.fs.control.dao.RoleDAO#updateTemplatePrivileges(long, java.util.List, java.util.List)
     */
    public void updateTemplatePrivileges(long roleid, List<RoleTemplatePrivilege> add, List<RoleTemplatePrivilege> remove) throws Exception {
        // A null session means RoleCheckUtils judged the id negative, and nothing is written;
        // otherwise the update, commit and close run one after another on a straight path.
        DataAccessObjectSession session = createDAOSession(roleid);
        if (session == null) {
            return;
        }

        updateTemplatePrivileges(session, roleid, add, remove);

        session.commit();
        closeSession(session);
    }

    /* (non-Javadoc)
     * @see com.fr.fs.control.dao.RoleDAO#removeAllTemplatePrivileges()
     */
    public void removeAllTemplatePrivileges() throws Exception{
        DataAccessObjectSession session = createSession();
        session.beginTransaction();
        // The delete is given only the entity class, with no role filter, unlike
        // removeTemplatePrivileges, which filters by roleId.
        session.delete(getRoleTemplatePrivilegeClass());
        session.commit();
        closeSession(session);
    }

    /* (non-Javadoc)
     * @see com.fr.fs.control.dao.RoleDAO#removeTemplatePrivileges(long)
     */
    public void removeTemplatePrivileges(long roleid) throws Exception{
        DataAccessObjectSession session = createDAOSession(roleid);
        if (session == null) {
            return;
        }
        HashMap fields = new HashMap(1);
        // Field-name spelling differs between entity classes ("roleId" here and for ES, entry and
        // data-connection rows, "roleid" for module, home-page and grant rows); each map must use
        // the name its class is queried by.
        fields.put("roleId", roleid);
        session.deleteByFields(getRoleTemplatePrivilegeClass(), fields);
        session.commit();
        closeSession(session);
    }


    public void updateModulePrivileges(long roleid, List<RoleModulePrivilege> add, List<RoleModulePrivilege> remove) throws Exception{
        DataAccessObjectSession session = createDAOSession(roleid);
        if (session == null) {
            return;
        }
        updateModulePrivileges(session, roleid, add, remove);
        session.commit();
        closeSession(session);
    }


    public void updateHomePagePrivileges(long roleid, List<RoleHomePagePrivilege> add, List<RoleHomePagePrivilege> remove) throws Exception{
        DataAccessObjectSession session = createDAOSession(roleid);
        if (session == null) {
            return;
        }
        updateHomePagePrivileges(session, roleid, add, remove);
        session.commit();
        closeSession(session);
    }


    public void updatePlatePrivileges(long roleid, List<RoleEntryPrivilege> adds, List<RoleEntryPrivilege> removes, String plateName) throws Exception {
        // The plate name chooses both the relation mapper and, further down, the factory that
        // builds each privilege object.
        RelationFCMapper mapper = this.getRelationFCMapperWithPlateName(plateName);
        this.updatePrivilegesWithPlateName(roleid, mapper, adds, removes, plateName);
    }

    /**
     * 根据权限的类型更新.
     * @param roleid 角色ID.
     * @param mapper 对应类.
     * @param add 增加的权限
     * @param remove 删除的权限.
     */
    private void updatePrivilegesWithPlateName(long roleid, RelationFCMapper mapper, List add, List remove, String plateName) throws Exception{
        DataAccessObjectSession session = createDAOSession(roleid);
        if (session == null) {
            return;
        }
        // The set is bound to this session, mapper and role, and nothing else is saved in this
        // method, so its add and remove calls are what the commit at the end persists.
        DAOHashSet privileges = new DAOHashSet(session, mapper, getRoleClass(), new Long(roleid));

        if(add != null) {
            int size = add.size();
            for(int i=0;i<size;i++) {
                // Elements are the plate's privileges, as the callers' lists hold; each gives its entry id.
                long id = ((RoleEntryPrivilege)add.get(i)).getEntryid();
                // Only the entry id is taken from each caller object; the factory builds the
                // stored object from that id and the plate name, so other fields of the list
                // element are not carried over.
                privileges.add(PlateController.createPrivilegeObject4Plate(id,plateName));
            }
        }
        if(remove != null) {
            int size = remove.size();
            for(int i=0;i<size;i++) {
                long id = ((RoleEntryPrivilege)remove.get(i)).getEntryid();
                // Removal matches against a freshly built object, so which row goes is decided by
                // that object's equality with the set's members, not by the caller's instance.
                privileges.remove(PlateController.createPrivilegeObject4Plate(id,plateName));
            }
        }

        session.commit();
        closeSession(session);
    }

    /**
     * 更新FResource节点权限.
     *
     * @param roleid 角色ID.
     * @param set 保存服务器前端所有的权限
     * @throws Exception 导入权限出现异常.
     */
    public void transferEntryPrivileges(long roleid, Set<RoleEntryPrivilege> set) throws Exception{
        // The roleid argument is used only for this sign check; each transferred object carries
        // its own role id.
        if (roleid < 0) {
            return;
        }
        DataAccessObjectSession session = null;
        try {
            // DatabaseAction.TRANSFER selects the import flavour of session, which the ordinary
            // update paths do not use.
            session = createSession(DatabaseAction.TRANSFER);
            session.beginTransaction();
            if (set != null) {
                Iterator<RoleEntryPrivilege> iterator = set.iterator();
                while (iterator.hasNext()) {
                    RoleEntryPrivilege rep = iterator.next();
                    // The catch sits around each item, so a duplicate is logged and skipped while
                    // the rest still go in: with three items where the second already exists, the
                    // first and third are transferred, one error is logged and the transaction
                    // commits. Any other exception leaves the loop and rolls back the whole
                    // import.
                    try {
                        session.transfer(rep);
                    } catch (UniqueViolationException e) {
                        FineLoggerFactory.getLogger().error(e.getMessage(), e);
                    }
                }
            }
            session.commit();
        } catch (Exception e){
            rollbackSession(session);
            throw e;
        } finally {
            closeSession(session);
        }
    }

    /**
     * 更新节点权限.
     * @param roleid 角色ID.
     * @param set 保存服务器前端所有的权限
     * @throws Exception 导入权限出现异常.
     */
    public void transferModulePrivileges(long roleid, Set<RoleModulePrivilege> set) throws Exception{
        // Same import pattern as transferEntryPrivileges, applied to module privilege rows; only
        // duplicates are tolerated per item.
        if (roleid < 0) {
            return;
        }
        DataAccessObjectSession session = null;
        try {
            session = createSession(DatabaseAction.TRANSFER);
            session.beginTransaction();
            if (set != null) {
                Iterator<RoleModulePrivilege> iterator = set.iterator();
                while (iterator.hasNext()) {
                    RoleModulePrivilege rep = iterator.next();
                    try {
                        session.transfer(rep);
                    } catch (UniqueViolationException e) {
                        FineLoggerFactory.getLogger().error(e.getMessage(), e);
                    }
                }
            }
            session.commit();
        } catch (Exception e){
            rollbackSession(session);
            throw e;
        } finally {
            closeSession(session);
        }
    }

    /**
     * 更新节点权限.
     * @param roleid
     * @param set set
     * @throws Exception 通信异常.
     */
    public void transferHomePagePrivileges(long roleid, Set<RoleHomePagePrivilege> set) throws Exception{
        // Same import pattern, applied to home-page rows; a null set commits an empty transaction.
        if (roleid < 0) {
            return;
        }
        DataAccessObjectSession session = null;
        try {
            session = createSession(DatabaseAction.TRANSFER);
            session.beginTransaction();
            if (set != null) {
                Iterator<RoleHomePagePrivilege> iterator = set.iterator();
                while (iterator.hasNext()) {
                    RoleHomePagePrivilege rep = iterator.next();
                    try {
                        session.transfer(rep);
                    } catch (UniqueViolationException e) {
                        FineLoggerFactory.getLogger().error(e.getMessage(), e);
                    }
                }
            }
            session.commit();
        } catch (Exception e){
            rollbackSession(session);
            throw e;
        } finally {
            closeSession(session);
        }
    }


    /**
     * 更新节点权限.
     * @param roleid 角色ID
     * @param set set
     * @throws Exception 通信异常.
     */
    public void transferRoleESPrivileges(long roleid, Set<RoleESPrivilege> set) throws Exception {
        // Same import pattern, applied to ES rows.
        if (roleid < 0) {
            return;
        }
        DataAccessObjectSession session = null;
        try {
            session = createSession(DatabaseAction.TRANSFER);
            session.beginTransaction();
            if (set != null) {
                Iterator<RoleESPrivilege> iterator = set.iterator();
                while (iterator.hasNext()) {
                    RoleESPrivilege rep = iterator.next();
                    try {
                        session.transfer(rep);
                    } catch (UniqueViolationException e) {
                        FineLoggerFactory.getLogger().error(e.getMessage(), e);
                    }
                }
            }
            session.commit();
        } catch (Exception e){
            rollbackSession(session);
            throw e;
        } finally {
            closeSession(session);
        }
    }

    /**
     * 上传数据连接权限.
     * @param roleid 角色ID
     * @param set 角色表
     * @throws Exception 通信异常.
     */
    public void transferRoleDataConnectionPrivileges(long roleid, Set<RoleDataConnectionPrivilege> set) throws Exception{
        // Same import pattern, applied to data-connection rows.
        if (roleid < 0) {
            return;
        }
        DataAccessObjectSession session = null;
        try {
            session = createSession(DatabaseAction.TRANSFER);
            session.beginTransaction();
            if (set != null) {
                Iterator<RoleDataConnectionPrivilege> iterator = set.iterator();
                while (iterator.hasNext()) {
                    RoleDataConnectionPrivilege rep = iterator.next();
                    try {
                        session.transfer(rep);
                    } catch (UniqueViolationException e) {
                        FineLoggerFactory.getLogger().error(e.getMessage(), e);
                    }
                }
            }
            session.commit();
        } catch (Exception e){
            rollbackSession(session);
            throw e;
        } finally {
            closeSession(session);
        }
    }

    /**
     * 上传模板权限.
     * @param roleid 角色ID.
     * @param set 角色表.
     * @throws Exception 数据库操作出粗.
     */
    public void transferRoleTemplatePrivileges(long roleid, Set<RoleTemplatePrivilege> set) throws Exception{
        // Same import pattern, applied to template rows.
        if (roleid < 0) {
            return;
        }
        DataAccessObjectSession session = null;
        try {
            session = createSession(DatabaseAction.TRANSFER);
            session.beginTransaction();
            if (set != null) {
                Iterator<RoleTemplatePrivilege> iterator = set.iterator();
                while (iterator.hasNext()) {
                    RoleTemplatePrivilege rep = iterator.next();
                    try {
                        session.transfer(rep);
                    } catch (UniqueViolationException e) {
                        FineLoggerFactory.getLogger().error(e.getMessage(), e);
                    }
                }
            }
            session.commit();
        } catch (Exception e){
            rollbackSession(session);
            throw e;
        } finally {
            closeSession(session);
        }
    }

    @Override
    public void transferRoleDepAndCRolePrivileges(long roleid, Set<RoleDepAndCRolePrivilege> set) throws Exception {
        // Same import pattern, applied to department-or-role grant rows.
        if (roleid < 0) {
            return;
        }
        DataAccessObjectSession session = null;
        try {
            session = createSession(DatabaseAction.TRANSFER);
            session.beginTransaction();
            if (set != null) {
                Iterator<RoleDepAndCRolePrivilege> iterator = set.iterator();
                while (iterator.hasNext()) {
                    RoleDepAndCRolePrivilege rep = iterator.next();

                    try {
                        session.transfer(rep);
                    } catch (UniqueViolationException e) {
                        FineLoggerFactory.getLogger().error(e.getMessage(), e);
                    }
                }
            }
            session.commit();
        } catch (Exception e){
            rollbackSession(session);
            throw e;
        } finally {
            closeSession(session);
        }
    }

    private DataAccessObjectSession createDAOSession(long roleid) throws Exception{
        // When the id is judged negative, no session is created and null is returned; callers
        // treat that null as "do nothing".
        if(RoleCheckUtils.isNegativeID(roleid)){
            return null;
        }

        DataAccessObjectSession session = null;
        try{
            session = createSession();
            session.beginTransaction();
            // The role must exist before any privilege change. A missing role throws DAOException,
            // which the catch below rolls back and rethrows; on success the session comes back
            // with its transaction open, and the caller owns commit and close.
            Object role = session.load(getRoleClass(), roleid);

            if(role == null){
                throw new DAOException("The Role is not existed!");
            }
        }catch(Exception e){
            rollbackSession(session);
            throw e;
        }

        return session;
    }

    /**
     * 做节点排序时的权限辅助类.
     */
    protected static class CRN{
        /**
         * Pairs an existing entry-privilege row with the entry id it should move to during a sort.
         */
        private RoleEntryPrivilege rp;//原角色权限点NODE
        private long newID;//排序后的新ID

        protected CRN(RoleEntryPrivilege rp, long newID){
            this.rp = rp;
            this.newID = newID;
        }
    }

    /**
     * 做节点排序时的权限辅助类.
     */
    protected static class RE {//RoleEntryPrivilege
        /**
         * The fields are copied at construction, so a key stays stable even after doSortByEntryID
         * changes the entry id on the underlying row object.
         */
        private long roleid;
        private int type;
        private long entryid;

        protected RE(RoleEntryPrivilege rp) {
            this.roleid = rp.getRoleId();
            this.type = rp.getType();
            this.entryid = rp.getEntryid();
        }

        public int hashCode() {
            final int prime = 31;
            int result = 1;
            // Each long is folded to an int by xoring its two halves. For entryid 5, roleid 2 and
            // type 1: 31*1+5=36, 31*36+2=1118, 31*1118+1=34659.
            result = prime * result + (int) (entryid ^ (entryid >>> 32));
            result = prime * result + (int) (roleid ^ (roleid >>> 32));
            result = prime * result + type;
            return result;
        }

        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            // Comparing getClass means an instance of a subclass never equals an RE.
            if (getClass() != obj.getClass())
                return false;
            final RE other = (RE) obj;
            if (entryid != other.entryid)
                return false;
            if (roleid != other.roleid)
                return false;
            if (type != other.type)
                return false;
            return true;
        }
    }
    /**
     * 做菜单排序时处理缓存.
     * @param roleid
     * @param type
     * @param beforeEntryID
     * @param afterEntryID
     */
    protected abstract void cache4Sort(long roleid, int type, long beforeEntryID, long afterEntryID);

    /**
     * 菜单排序保存.
     * @param type
     * @param entryID 菜单ID的数组,按排序好的顺序
     * @param session
     * @throws Exception
     */
    public void sortByEntryID(int type, long[] entryID, DataAccessObjectSession session) throws Exception{
        // With fewer than two ids there is no rotation to apply.
        if(entryID.length < 2 ){
            return;
        }
        HashMap<RE, CRN> map = new HashMap<RE, CRN>();
        // Builds a rotation: rows at each id are paired with the next id, and the last id wraps to
        // the first. For {10, 20, 30}, rows at 10 go to 20, at 20 to 30 and at 30 to 10.
        for (int i = 0; i < entryID.length - 1; i++) {
            // Rows come from every role with this type and entry id; RE includes the role, so rows
            // of different roles do not collide, while a repeated id in the array overwrites the
            // earlier pairing for the same key.
            List l = this.findByEntryTypeAndID(type, entryID[i], session);
            if (l != null) {
                for (int j = 0; j < l.size(); j++) {
                    RoleEntryPrivilege rp = (RoleEntryPrivilege) l.get(j);
                    RE re = new RE(rp);
                    CRN crn = new CRN(rp, entryID[i + 1]);
                    map.put(re, crn);
                }
            }
        }
        // The last id is handled outside the loop so that its rows wrap to entryID[0].
        List l = this.findByEntryTypeAndID(type, entryID[entryID.length - 1], session);
        if (l != null) {
            for (int j = 0; j < l.size(); j++) {
                RoleEntryPrivilege rp = (RoleEntryPrivilege) l.get(j);
                RE re = new RE(rp);
                CRN crn = new CRN(rp, entryID[0]);
                map.put(re, crn);
            }
        }
        this.doSortByEntryID(map, session, type);
    }

    private void doSortByEntryID(HashMap<RE, CRN> map, DataAccessObjectSession session, int type) {
        Iterator<Map.Entry<RE, CRN>> it = map.entrySet().iterator();
        List<RE> list = new ArrayList<RE>();
        while (it.hasNext()) {
            java.util.Map.Entry<RE, CRN> entry = it.next();
            // Keys already reached while walking an earlier chain are skipped, so each chain is
            // processed from the first of its keys that the HashMap iteration yields.
            if (list.contains(entry.getKey())) {
                continue;
            }
            CRN crn = null;
            CRN temp = entry.getValue();
            // Walks from the starting row to the row sitting at its target id (same role and
            // type), then on to that row's target, until the target has no row or was already
            // visited; crn ends as the last row reached.
            while (temp != null) {
                crn = temp;
                list.add(new RE(temp.rp));
                RE re = new RE(temp.rp);
                re.entryid = temp.newID;
                temp = map.get(re);
                // Stopping at a visited target keeps a full cycle from looping forever; in the
                // {10,20,30} case with rows at all three ids, the walk stops when it comes back
                // round to 10.
                if (temp != null && list.contains(re)) {
                    temp = null;
                }
            }
            CRN cr = entry.getValue();
            long beforeID = cr.rp.getEntryid();
            // Only the last row of the chain is saved. It takes its target entry id and the
            // starting row's primary id. Example with rows A at 10 and B at 20 and start A: the
            // chain is A then B, B's target 30 has no row, so B's object is saved at entry 30
            // under A's id, and cache4Sort receives 10 and 30.
            crn.rp.setEntryid(crn.newID);
            crn.rp.setId(cr.rp.getId());
            // cache4Sort runs only when saveOrUpdate returns true.
            if (session.saveOrUpdate(crn.rp)) {
                this.cache4Sort(crn.rp.getRoleId(), type, beforeID, crn.newID);
            }
        }
    }


    /**
     * 删除角色的部门和角色权限.
     * @param roleid
     * @param removeList
     * @param session session.
     */
    private void removeDepAndCRolePrivilege(long roleid, List<String> removeList, DataAccessObjectSession session) {
        if(removeList != null) {
            for(String str : removeList) {
                HashMap keys = new HashMap(4);
                long did = 0;
                // The first character encodes the grant type: "142" means type 1 and id 42, "2-7"
                // means type 2 and id -7, "-5" means type 0 and id -5. Any other string leaves
                // type out of the keys and keeps did at 0.
                if(str.startsWith("1")) {
                    keys.put("type", 1L);
                    // A non-numeric remainder throws NumberFormatException, which is unchecked and
                    // propagates out of the update.
                    did = new Long(str.substring(1));
                }else if (str.startsWith("2")) {
                    keys.put("type", 2L);
                    if(str.substring(1).startsWith("-")){
                        // Negating the parsed digits after the '-' gives the same value as parsing
                        // "-7" directly.
                        did = 0 - (new Long(str.substring(2))).longValue();
                    }else{
                        did = new Long(str.substring(1));
                    }

                }else {
                    if(str.startsWith("-")){
                        keys.put("type", 0L);
                        did = 0 - (new Long(str.substring(1))).longValue();
                    }
                }

                keys.put("roleid", roleid);
                keys.put("deporcroleid", did);

                session.deleteByFields(getRoleDepAndCrolePrivilegeClass(), keys);
            }
        }
    }

    /**
     * 添加角色.
     * @param roleid 角色ID.
     * @param addList 添加部门列表.
     * @param session session.
     * @throws InstantiationException 没有实例化异常.
     * @throws IllegalAccessException IllegalAccessException.
     */
    private void addDepAndCRolePrivilege(long roleid, List<String> addList, DataAccessObjectSession session) throws InstantiationException, IllegalAccessException {
        if (addList != null) {
            int size = addList.size();
            for (int i = 0; i < size; i++) {
                // A fresh instance is created per string, so the caller's strings are the only
                // input.
                RoleDepAndCRolePrivilege priv = (RoleDepAndCRolePrivilege) getRoleDepAndCrolePrivilegeClass().newInstance();
                String strID = addList.get(i);
                priv.setRoleid(roleid);

                long d = 0;
                // Same prefix encoding as removal for "1" and "2", but any other string is parsed
                // whole and setType is not called: "7" gives id 7, and "-5" gives id -5 with no
                // type set, whereas removal maps "-5" to type 0.
                if (strID.startsWith("1")) {
                    priv.setType(1);
                    d = Long.parseLong(strID.substring(1));
                } else if (strID.startsWith("2")) {
                    priv.setType(2);
                    if (strID.substring(1).startsWith("-")) {
                        d = 0 - (new Long(strID.substring(2))).longValue();
                    } else {
                        d = new Long(strID.substring(1));
                    }
                } else {
                    d = Long.parseLong(strID);
                }

                priv.setDeporcroleid(d);
                try {
                    // An already-existing grant is silently skipped, so adding a duplicate is a
                    // no-op rather than an error.
                    session.save(priv);
                } catch (UniqueViolationException e) {
                    //什么都不干.
                }
            }
        }
    }


    /**
     * 根据类型，ID获得权限.
     * @param type 类型.
     * @param entryid 功能ID.
     * @param session session.
     * @return 获得权限.
     */
    protected List findByEntryTypeAndID(int type, long entryid, DataAccessObjectSession session) {
        // The values are boxed as Long and Integer to match the field types the query compares; no
        // role filter is applied, so rows for all roles come back.
        HashMap fields = new HashMap(2);
        fields.put("entryid", new Long(entryid));
        fields.put("type", new Integer(type));
        return session.listByFieldValues(getRoleEntryPrivilegeClass(), fields);
    }

    /**
     * 更新角色的模块权限.
     * @param session session.
     * @param roleid 角色ID.
     * @param add 添加的权限.
     * @param remove 删除的权限.
     * @throws Exception 异常.
     */
    public void updateModulePrivileges(DataAccessObjectSession session, long roleid, List<RoleModulePrivilege> add,
                                       List<RoleModulePrivilege> remove) throws Exception{
        // Unlike the ES, entry and data-connection overloads, this one does not load the role; a
        // null session makes it a no-op.
        if(session == null) {
            return;
        }

        // Removals run before additions, so a privilege present in both lists ends up stored.
        if(remove != null) {
            int size = remove.size();
            for(int i = 0;i < size;i++) {
                RoleModulePrivilege obj = (RoleModulePrivilege)remove.get(i);
                HashMap fullkey = new HashMap(4);
                fullkey.put("roleid", roleid);
                fullkey.put("moduleid", obj.getModuleid());
                fullkey.put("view", obj.getView());
                fullkey.put("authorized", obj.getAuthorized());
                // Deletion matches all four fields, so a row for the same module with a different
                // view or authorized value stays.
                session.deleteByFields(getRoleModulePrivilegeClass(), fullkey);
            }
        }

        if(add != null) {
            int size = add.size();
            for(int i = 0; i < size; i++) {
                RoleModulePrivilege obj = (RoleModulePrivilege)add.get(i);
                // The caller's object is copied into a new instance of the subclass's entity class
                // instead of being saved itself.
                RoleModulePrivilege newObj = (RoleModulePrivilege)getRoleModulePrivilegeClass().newInstance();
                newObj.setRoleId(roleid);
                newObj.setModuleid(obj.getModuleid());
                newObj.setView(obj.getView());
                newObj.setAuthorized(obj.getAuthorized());
                try{
                    session.save(newObj);
                } catch (UniqueViolationException e) {
                    //什么都不做.
                }
            }
        }
    }
    /**
     * 更新角色的ADI权限.
     * @param session session
     * @param roleid roleid.
     * @param add 添加
     * @param remove 删除的权限.
     * @throws Exception 异常.
     */
    public void updateESPrivileges(DataAccessObjectSession session, long roleid, List<EntryTypeAndID> add,
                               List<EntryTypeAndID> remove) throws Exception{
        if(session == null) {
            return;
        }

        // The role is loaded again even when the caller already checked it, so a missing role
        // always aborts before any row changes.
        if(session.load(getRoleClass(), roleid) ==  null){
            throw new DAOException("The Role is not existed!");
        }

        if(remove != null) {
            int size = remove.size();
            for(int i = 0;i < size;i++) {
                EntryTypeAndID obj = (EntryTypeAndID)remove.get(i);
                HashMap fullkey = new HashMap(4);
                fullkey.put("roleId", roleid);
                fullkey.put("type", obj.getType());
                fullkey.put("entryid", obj.getId());
                session.deleteByFields(getRoleESPrivilegeClass(), fullkey);
            }
        }

        if(add != null) {
            int size = add.size();
            for(int i = 0; i < size; i++) {
                EntryTypeAndID obj = (EntryTypeAndID)add.get(i);
                // Only type and id are copied from each EntryTypeAndID; no view or edit flags are
                // set on ES rows.
                RoleESPrivilege privilege = (RoleESPrivilege)getRoleESPrivilegeClass().newInstance();
                privilege.setRoleId(roleid);
                privilege.setType(obj.getType());
                privilege.setEntryID(obj.getId());
                try {
                    session.save(privilege);
                } catch (UniqueViolationException e) {
                    //什么都不做.
                }
            }
        }
    }

    /**
     * 更新角色的授权权限.
     * @param session session.
     * @param roleid 角色.
     * @param add 添加的权限.
     * @param remove 删除的权限.
     * @throws Exception 异常.
     */
    public void updateDepAndCrolePrivilege(DataAccessObjectSession session, long roleid, List<String> add,
                                           List<String> remove) throws Exception{
        if(session == null) {
            return;
        }

        // A missing role throws before any grant is removed or added.
        if(session.load(getRoleClass(), roleid) ==  null){
            throw new DAOException("The Role is not existed!");
        }

        // Removal runs before addition, so a string in both lists leaves the grant present,
        // subject to the differing type decoding of the two helpers.
        removeDepAndCRolePrivilege(roleid, remove, session);
        addDepAndCRolePrivilege(roleid, add, session);
    }

    /**
     * 更新角色的权限.
     * @param session session.
     * @param roleid 角色.
     * @param add 添加的权限.
     * @param remove 删除的权限.
     * @throws Exception 异常.
     */
    public void updateEntryPrivileges(DataAccessObjectSession session, long roleid, List<EntryTypeAndID> add,
                                      List<EntryTypeAndID> remove) throws Exception{
        // A negative id or null session returns quietly, while a missing role throws DAOException.
        if(roleid < 0) {
            return;
        }

        if(session == null) {
            return;
        }

        if(session.load(getRoleClass(), roleid) ==  null){
            throw new DAOException("The Role is not existed!");
        }

        if(remove != null) {
            Iterator<EntryTypeAndID> it = remove.iterator();
            while(it.hasNext()) {
                EntryTypeAndID obj = it.next();
                HashMap fullkey = new HashMap(4);
                fullkey.put("roleId", roleid);
                fullkey.put("type", obj.getType());
                fullkey.put("entryid", obj.getId());
                // Deletion keys on role, type and entry id only, so every access-flag combination
                // for that entry is removed.
                session.deleteByFields(getRoleEntryPrivilegeClass(), fullkey);
            }
        }

        if(add != null) {
            int size = add.size();
            for(int i = 0; i < size; i++) {
                EntryTypeAndID objTemp = (EntryTypeAndID)add.get(i);

                RoleEntryPrivilege obj = (RoleEntryPrivilege)getRoleEntryPrivilegeClass().newInstance();
                obj.setRoleId(roleid);
                obj.setType(objTemp.getType());
                obj.setEntryid(objTemp.getId());
                // The view, edit, export and authorized flags are copied from the request object
                // onto the new row.
                obj.setView(objTemp.getView());
                obj.setEdit(objTemp.getEdit());
                obj.setExport(objTemp.getExport());
                obj.setAuthorized(objTemp.getAuthorized());
                try{
                    session.save(obj);
                } catch (UniqueViolationException e) {
                    //什么都不做.
                }
            }
        }
    }

    /**
     * 更新角色的home page的权限
     * @param session session.
     * @param roleid 角色.
     * @param add 添加的权限.
     * @param remove 删除的权限.
     * @throws Exception 异常.
     */
    public void updateHomePagePrivileges(DataAccessObjectSession session, long roleid, List<RoleHomePagePrivilege> add,
                                      List<RoleHomePagePrivilege> remove) throws Exception{
        if(session == null) {
            return;
        }

        if(remove != null) {
            for (RoleHomePagePrivilege obj : remove) {
                HashMap fullkey = new HashMap(4);
                fullkey.put("roleid", roleid);
                // Removal includes view, so it deletes a row only when the given view matches the
                // stored one.
                fullkey.put("homepageid", obj.getHomePageId());
                fullkey.put("view", obj.getView());
                session.deleteByFields(getRoleHomePagePrivilegeClass(), fullkey);
            }
        }

        if(add != null) {
            // One key map is reused across iterations; both keys are overwritten each time, so no
            // stale value carries over.
            HashMap keys = new HashMap(2);
            for (RoleHomePagePrivilege objTemp : add) {
                RoleHomePagePrivilege obj = (RoleHomePagePrivilege) getRoleHomePagePrivilegeClass().newInstance();
                obj.setRoleId(roleid);
                obj.setHomePageId(objTemp.getHomePageId());
                obj.setView(objTemp.getView());
                keys.put("roleid", roleid);
                keys.put("homepageid", objTemp.getHomePageId());
                try {
                    // The match uses role and home-page id but not view, so re-adding a home page
                    // with another view targets the same key instead of a second one.
                    session.saveOrUpdateByFields(obj,keys);
                } catch (UniqueViolationException e) {
                    //什么都不做.
                }
            }
        }
    }

    /**
     * 更新企业数据库连接权限.
     * @param session session
     * @param roleid roleid.
     * @param add 添加.
     * @param remove 删除.
     * @throws Exception 异常.
     */
    public void updateDataConnPrivileges(DataAccessObjectSession session, long roleid, List<String> add,
            List<String> remove) throws Exception {
        if(session == null) {
            return;
        }
        if(session.load(getRoleClass(), roleid) ==  null) {
            throw new DAOException("The Role is not existed!");
        }

        if(remove != null) {
            int size = remove.size();
            for(int i=0;i<size;i++) {
                // String.valueOf turns a null element into the text "null", which is then used as
                // the name.
                String obj = String.valueOf(remove.get(i));
                HashMap fullkey = new HashMap(4);
                fullkey.put("roleId", roleid);
                fullkey.put("name", obj);
                // View is fixed at 1 on removal and on addition, so this path only manages view
                // rows with value 1.
                fullkey.put("view", 1);
                session.deleteByFields(getRoleDataConnectionPrivilegeClass(), fullkey);
            }
        }

        if(add != null) {
            int size = add.size();
            for(int i=0;i<size;i++) {
                String obj = String.valueOf(add.get(i));
                RoleDataConnectionPrivilege objNew = (RoleDataConnectionPrivilege)getRoleDataConnectionPrivilegeClass().newInstance();
                objNew.setRoleId(roleid);
                objNew.setName(obj);
                objNew.setView(1L);
                try {
                    session.save(objNew);
                } catch (UniqueViolationException e) {
                    //什么都不做
                }
            }
        }
    }

    /**
     * 更新角色的模板权限.
     * @param session session.
     * @param roleid roleid.
     * @param add 添加的权限.
     * @param remove 删除的权限.
     * @throws Exception 异常.
     */
    public void updateTemplatePrivileges(DataAccessObjectSession session, long roleid, List<RoleTemplatePrivilege> add, List<RoleTemplatePrivilege> remove) throws Exception{
        if(session == null){
            return;
        }

        if(remove != null){
            int size = remove.size();
            for(int i=0;i<size;i++){
                RoleTemplatePrivilege obj = remove.get(i);
                HashMap fullkey = new HashMap(4);
                fullkey.put("roleId", roleid);
                // Removal matches path, page, write and design exactly, so a row differing in any
                // one flag is kept.
                fullkey.put("path", obj.getPath());
                fullkey.put("page", obj.getPage());
                fullkey.put("write", obj.getWrite());
                fullkey.put("design", obj.getDesign());
                session.deleteByFields(getRoleTemplatePrivilegeClass(), fullkey);
            }
        }

        if(add != null){
            int size = add.size();
            for(int i=0;i<size;i++){
                RoleTemplatePrivilege obj = add.get(i);
                // The caller's template object is copied into a new instance, so only path, page,
                // write and design reach the stored row.
                RoleTemplatePrivilege objNew = (RoleTemplatePrivilege)getRoleTemplatePrivilegeClass().newInstance();
                objNew.setRoleId(roleid);
                objNew.setPath(obj.getPath());
                objNew.setPage(obj.getPage());
                objNew.setWrite(obj.getWrite());
                objNew.setDesign(obj.getDesign());
                try{
                    session.save(objNew);
                } catch (UniqueViolationException e) {
                    //什么都不做
                }
            }
        }
    }
}
