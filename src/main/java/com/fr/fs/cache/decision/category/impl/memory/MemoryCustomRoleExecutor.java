/*
 * Adapts the static methods of CustomRoleCache to the CustomRoleExecutor interface: every method
 * forwards its arguments unchanged to a CustomRoleCache method and returns its result. Most
 * refresh operations come in two overloads, one keyed by role id and one by role name, each going
 * to the matching CustomRoleCache overload. A single instance is created lazily by getInstance and
 * dropped by an environment-change listener so the next call makes a new one. No role data is held
 * here; all cached state lives in CustomRoleCache.
 */
package com.fr.fs.cache.decision.category.impl.memory;

import com.fr.data.dao.RelationObject;
import com.fr.fs.base.entity.CustomRole;
import com.fr.fs.base.entity.RoleDataConnectionPrivilege;
import com.fr.fs.base.entity.RoleDepAndCRolePrivilege;
import com.fr.fs.base.entity.RoleESPrivilege;
import com.fr.fs.base.entity.RoleEntryPrivilege;
import com.fr.fs.base.entity.RoleHomePagePrivilege;
import com.fr.fs.base.entity.RoleModulePrivilege;
import com.fr.fs.base.entity.RoleTemplatePrivilege;
import com.fr.fs.cache.CustomRoleCache;
import com.fr.fs.cache.EntryTypeAndID;
import com.fr.fs.cache.decision.category.CustomRoleExecutor;
import com.fr.general.GeneralContext;
import com.fr.json.JSONException;
import com.fr.stable.EnvChangedListener;

import java.util.List;
import java.util.Set;

public class MemoryCustomRoleExecutor implements CustomRoleExecutor {
    /**
     * Set only by getInstance and reset to null by the listener below.
     */
    private static CustomRoleExecutor customRoleCacheProvider = null;

    // 缓存注册监听器
    static {
        // Only the executor reference is dropped; CustomRoleCache's contents are not cleared by
        // this listener.
        GeneralContext.addEnvChangedListener(new EnvChangedListener() {
            @Override
            public void envChanged() {
                customRoleCacheProvider = null;
            }
        });
    }

    public static CustomRoleExecutor getInstance(){
        // Double-checked creation: the outer test avoids locking once an instance exists, and the
        // inner test under the class lock stops two threads from each creating one.
        if(customRoleCacheProvider == null){
            synchronized (MemoryCustomRoleExecutor.class){
                if(customRoleCacheProvider == null){
                    customRoleCacheProvider = new MemoryCustomRoleExecutor();
                }
            }
        }

        return customRoleCacheProvider;
    }

    @Override
    public boolean containCache(long id){
        return CustomRoleCache.containCache(id);
    }

    @Override
    public void buildCache() throws Exception {
        // buildCache corresponds to CustomRoleCache.initCache; exceptions from it propagate to the
        // caller.
        CustomRoleCache.initCache();
    }

    @Override
    public void cacheNew(CustomRole role) throws Exception{
        CustomRoleCache.cacheNew(role);
    }

    @Override
    public void cacheUpdate(CustomRole role) throws Exception{
        // cacheUpdate and cacheNew go to separate CustomRoleCache methods of the same names, so
        // choosing between them is the caller's job.
        CustomRoleCache.cacheUpdate(role);
    }

    @Override
    public String getSRoleName(long roleid){
        return CustomRoleCache.getSRoleName(roleid);
    }

    @Override
    public void rebuildCache() throws Exception {
        // rebuildCache goes to reInitCache, not to initCache as buildCache does.
        CustomRoleCache.reInitCache();
    }

    @Override
    public void removeCache(long id){
        CustomRoleCache.removeCache(id);
    }

    @Override
    public List<EntryTypeAndID> getAllEntryPrivileges(long id){
        // Each privilege getter passes the role id straight through; what an unknown id yields is
        // decided by CustomRoleCache.
        return CustomRoleCache.getAllEntryPrivileges(id);
    }

    @Override
    public Set<RoleDataConnectionPrivilege> getAllDataConnectionPrivileges(long id){
        return CustomRoleCache.getAllDataConnectionPrivileges(id);
    }

    @Override
    public List<RoleTemplatePrivilege> getAllTemplatePrivileges(long id){
        return CustomRoleCache.getAllTemplatePrivileges(id);
    }

    @Override
    public List<String> getAllDepAndCRolePrivilegeDescriptions(long id){
        return CustomRoleCache.getAllDepAndCRolePrivilegeDescriptions(id);
    }

    @Override
    public List<RoleDepAndCRolePrivilege> getAllDepAndCRolePrivileges(long id) {
        return CustomRoleCache.getAllDepAndCRolePrivileges(id);
    }

    @Override
    public List getAllDepAndCRolePrivileges(long id, boolean needDescriptions) throws JSONException {
        // The boolean overload returns an untyped List and can throw JSONException, unlike the
        // one-argument form that returns typed privileges.
        return CustomRoleCache.getAllDepAndCRolePrivileges(id, needDescriptions);
    }

    @Override
    public List<String> getAllESPrivilegeDescriptions(long id){
        return CustomRoleCache.getAllESPrivilegeDescriptions(id);
    }

    @Override
    public List<RoleModulePrivilege> getAllModulePrivileges(long id){
        return CustomRoleCache.getAllModulePrivileges(id);
    }

    @Override
    public List<RoleHomePagePrivilege> getAllHomePagePrivileges (long id){
        return CustomRoleCache.getAllHomePagePrivileges(id);
    }

    @Override
    public List<String> getAllPrivilegesWithPlateName(long roleid, String plateName){
        return CustomRoleCache.getAllPrivilegesWithPlateName(roleid, plateName);
    }

    @Override
    public List<CustomRole> getAllCustomRole() {
        return CustomRoleCache.getAllCustomRole();
    }

    @Override
    public void refreshCustomRoleName(long roleid, String name){
        CustomRoleCache.refreshCustomRoleName(roleid, name);
    }

    @Override
    public void refreshModulePrivileges(long roleid, Set<RoleModulePrivilege> privileges){
        CustomRoleCache.refreshModulePrivileges(roleid, privileges);
    }

    @Override
    public void refreshModulePrivileges(String roleName, Set<RoleModulePrivilege> privileges){
        // The String overloads key the refresh by role name and reach CustomRoleCache's name-based
        // overloads; the long versions key by id.
        CustomRoleCache.refreshModulePrivileges(roleName, privileges);
    }

    @Override
    public void refreshHomePagePrivileges(long roleid, Set<RoleHomePagePrivilege> privileges){
        CustomRoleCache.refreshHomePagePrivileges(roleid, privileges);
    }

    @Override
    public void refreshHomePagePrivileges(String roleName, Set<RoleHomePagePrivilege> privileges){
        CustomRoleCache.refreshHomePagePrivileges(roleName, privileges);
    }

    @Override
    public void refreshPrivilegesWithPlateName(long oldID, Set<RelationObject> roleDepAndCRolePrivilegeSet, String platename){
        // Any RelationObject set is accepted and passed through, together with the plate name,
        // without copying.
        CustomRoleCache.refreshPrivilegesWithPlateName(oldID, roleDepAndCRolePrivilegeSet, platename);
    }


    @Override
    public void refreshEntryPrivileges(long roleid, Set<RoleEntryPrivilege> privileges){
        CustomRoleCache.refreshEntryPrivileges(roleid, privileges);
    }

    @Override
    public void refreshEntryPrivileges(String roleName, Set<RoleEntryPrivilege> privileges){
        CustomRoleCache.refreshEntryPrivileges(roleName, privileges);
    }

    @Override
    public void refreshTemplatePrivileges(long roleid, Set<RoleTemplatePrivilege> privileges){
        CustomRoleCache.refreshTemplatePrivileges(roleid, privileges);
    }

    @Override
    public void refreshTemplatePrivileges(String roleName, Set<RoleTemplatePrivilege> privileges){
        CustomRoleCache.refreshTemplatePrivileges(roleName, privileges);
    }

    @Override
    public void refreshDepAndCRolePrivileges(long roleid, Set<RoleDepAndCRolePrivilege> privileges){
        CustomRoleCache.refreshDepAndCRolePrivileges(roleid, privileges);
    }

    @Override
    public void refreshDepAndCRolePrivileges(String roleName, Set<RoleDepAndCRolePrivilege> privileges){
        CustomRoleCache.refreshDepAndCRolePrivileges(roleName, privileges);
    }

    @Override
    public void refreshDataConnectionPrivileges(long roleid, Set<RoleDataConnectionPrivilege> privileges){
        CustomRoleCache.refreshDataConnectionPrivileges(roleid, privileges);
    }

    @Override
    public void refreshDataConnectionPrivileges(String roleName, Set<RoleDataConnectionPrivilege> privileges){
        CustomRoleCache.refreshDataConnectionPrivileges(roleName, privileges);
    }

    @Override
    public void refreshESPrivileges(long roleid, Set<RoleESPrivilege> privileges){
        // ES privileges can be refreshed by id only; this class has no name-keyed overload for
        // them.
        CustomRoleCache.refreshESPrivileges(roleid, privileges);
    }

    @Override
    public boolean containModulePrivilege(long roleid, long moduleid) {
        // The contain checks return CustomRoleCache's answer unchanged.
        return CustomRoleCache.containModulePrivilege(roleid, moduleid);
    }

    @Override
    public boolean containHomePagePrivilege(long roleid, long hpid) {
        return CustomRoleCache.containHomePagePrivilege(roleid, hpid);
    }

    @Override
    public boolean containPlatePrivilege(long roleid, long plateid, String platename) {
        return CustomRoleCache.containPlatePrivilege(roleid, plateid, platename);
    }

    @Override
    public boolean containEntryPrivilege(long roleid, int type, long entryid) {
        return CustomRoleCache.containEntryPrivilege(roleid, type, entryid);
    }

    @Override
    public void refreshEntryPrivileges(long oldID, int msgType, long oldEntryId, long newEntryId){
        // Arguments are passed positionally, so oldID, msgType, oldEntryId and newEntryId reach
        // CustomRoleCache in the order given.
        CustomRoleCache.refreshEntryPrivileges(oldID, msgType, oldEntryId, newEntryId);
    }

    @Override
    public void resetSortIndex(){
        // Takes no arguments; all of the work is done by CustomRoleCache.resetSortIndex.
        CustomRoleCache.resetSortIndex();
    }

    @Override
    public void clearCache() throws Exception{
        CustomRoleCache.clearCache();
    }

    @Override
    public Class getClassKey() {
        // Returns this class literal rather than getClass(), so a subclass would report the same
        // key.
        return MemoryCustomRoleExecutor.class;
    }
}
