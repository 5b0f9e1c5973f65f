/*
 * Adapts the static methods of CompanyRoleCache to the CompanyRoleExecutor interface: every method
 * forwards its arguments unchanged to the CompanyRoleCache method of the same or a matching name
 * and returns its result. Only one instance is handed out at a time, created lazily by getInstance
 * and dropped by an environment-change listener so that the next call creates a fresh one. No role
 * data is held here; all cached state lives in CompanyRoleCache.
 */
package com.fr.fs.cache.decision.category.impl.memory;

import com.fr.data.dao.RelationObject;
import com.fr.fs.base.entity.CompanyRole;
import com.fr.fs.base.entity.RoleDataConnectionPrivilege;
import com.fr.fs.base.entity.RoleDepAndCRolePrivilege;
import com.fr.fs.base.entity.RoleESPrivilege;
import com.fr.fs.base.entity.RoleEntryPrivilege;
import com.fr.fs.base.entity.RoleHomePagePrivilege;
import com.fr.fs.base.entity.RoleModulePrivilege;
import com.fr.fs.base.entity.RoleTemplatePrivilege;
import com.fr.fs.cache.CompanyRoleCache;
import com.fr.fs.cache.EntryTypeAndID;
import com.fr.fs.cache.decision.category.CompanyRoleExecutor;
import com.fr.general.GeneralContext;
import com.fr.stable.EnvChangedListener;

import java.util.List;
import java.util.Set;

public class MemoryCompanyRoleExecutor implements CompanyRoleExecutor {
    /**
     * Set only by getInstance and reset to null by the listener below.
     */
    private static CompanyRoleExecutor companyRoleCacheProvider = null;

    // 缓存注册监听器
    static {
        // Dropping the instance instead of clearing data means the next getInstance builds a new
        // executor; the listener does not touch CompanyRoleCache itself.
        GeneralContext.addEnvChangedListener(new EnvChangedListener() {
            @Override
            public void envChanged() {
                companyRoleCacheProvider = null;
            }
        });
    }

    public static CompanyRoleExecutor getInstance(){
        // Double-checked creation: the outer test keeps the usual path free of locking, and the
        // second test under the class lock stops two racing threads from each creating an
        // instance.
        if(companyRoleCacheProvider == null){
            synchronized (MemoryCompanyRoleExecutor.class){
                if(companyRoleCacheProvider == null){
                    companyRoleCacheProvider = new MemoryCompanyRoleExecutor();
                }
            }
        }

        return companyRoleCacheProvider;
    }

    @Override
    public List<CompanyRole> getAllCompanyRole() {
        return CompanyRoleCache.getAllCompanyRole();
    }

    @Override
    public boolean containCache(long id){
        return CompanyRoleCache.containCache(id);
    }

    @Override
    public void buildCache() throws Exception{
        // buildCache corresponds to CompanyRoleCache.initCache; any exception it throws reaches
        // the caller unchanged.
        CompanyRoleCache.initCache();
    }

    @Override
    public void rebuildCache() throws Exception{
        // rebuildCache goes to reInitCache, a different entry point from the initCache used by
        // buildCache.
        CompanyRoleCache.reInitCache();
    }

    @Override
    public void cacheNew(CompanyRole crole) throws Exception {
        CompanyRoleCache.cacheNew(crole);
    }

    @Override
    public void removeCache(long id){
        CompanyRoleCache.removeCache(id);
    }

    @Override
    public List<EntryTypeAndID> getAllEntryPrivileges(long id){

        // Each privilege getter passes the role id straight through; what an unknown id yields is
        // decided by CompanyRoleCache.
        return CompanyRoleCache.getAllEntryPrivileges(id);
    }

    @Override
    public List<String> getAllESPrivilegeDescriptions(long id){
        return CompanyRoleCache.getAllESPrivilegeDescriptions(id);
    }

    @Override
    public List<RoleModulePrivilege> getAllModulePrivileges (long id){
        return CompanyRoleCache.getAllModulePrivileges(id);
    }

    @Override
    public List<RoleHomePagePrivilege> getAllHomePagePrivileges (long id){
        return CompanyRoleCache.getAllHomePagePrivileges(id);
    }

    @Override
    public List<RoleTemplatePrivilege> getAllTemplatePrivileges (long id){
        return CompanyRoleCache.getAllTemplatePrivileges(id);
    }

    @Override
    public Set<RoleDataConnectionPrivilege> getAllDataConnectionPrivileges(long id){
        return CompanyRoleCache.getAllDataConnectionPrivileges(id);
    }

    @Override
    public List<RoleDepAndCRolePrivilege> getAllDepAndCRolePrivileges (long id){
        return CompanyRoleCache.getAllDepAndCRolePrivileges(id);
    }

    @Override
    public List<String> getAllDepAndCRolePrivilegeDescriptions (long id){
        return CompanyRoleCache.getAllDepAndCRolePrivilegeDescriptions(id);
    }

    @Override
    public List getAllPrivilegesWithPlateName(long roleid, String plateName){
        // An untyped List, returned exactly as CompanyRoleCache produces it, so callers must know
        // its element type.
        return CompanyRoleCache.getAllPrivilegesWithPlateName(roleid, plateName);
    }

    @Override
    public boolean containModulePrivilege(long roleid, long moduleid){
        // The contain checks return CompanyRoleCache's answer as is; nothing is cached or combined
        // here.
        return CompanyRoleCache.containModulePrivilege(roleid, moduleid);
    }

    @Override
    public boolean containHomePagePrivilege(long roleid, long hpid){
        return CompanyRoleCache.containHomePagePrivilege(roleid, hpid);
    }

    @Override
    public boolean containEntryPrivilege(long roleid, int type, long entryid){
        return CompanyRoleCache.containEntryPrivilege(roleid, type, entryid);
    }

    @Override
    public boolean containPlatePrivilege(long roleid, long plateid, String plateName){
        return CompanyRoleCache.containPlatePrivilege(roleid, plateid, plateName);
    }

    @Override
    public void refreshModulePrivileges(long roleid, Set<RoleModulePrivilege> privileges){
        // Each refresh method passes the role id and the caller's own set object to
        // CompanyRoleCache without copying it.
        CompanyRoleCache.refreshModulePrivileges(roleid, privileges);
    }

    @Override
    public void refreshHomePagePrivileges(long roleid, Set<RoleHomePagePrivilege> privileges){
        CompanyRoleCache.refreshHomePagePrivileges(roleid, privileges);
    }

    @Override
    public void refreshTemplatePrivileges(long roleid, Set<RoleTemplatePrivilege> privileges){
        CompanyRoleCache.refreshTemplatePrivileges(roleid, privileges);
    }

    @Override
    public void refreshEntryPrivileges(long roleid, Set<RoleEntryPrivilege> privileges){
        CompanyRoleCache.refreshEntryPrivileges(roleid, privileges);
    }

    @Override
    public void refreshDepAndCrolePrivileges(long roleid, Set<RoleDepAndCRolePrivilege> privileges){
        CompanyRoleCache.refreshDepAndCrolePrivileges(roleid, privileges);
    }

    @Override
    public void refreshDataConnectionPrivileges(long roleid, Set<RoleDataConnectionPrivilege> privileges){
        CompanyRoleCache.refreshDataConnectionPrivileges(roleid, privileges);
    }

    @Override
    public void refreshESPrivileges(long roleid, Set<RoleESPrivilege> privileges){
        CompanyRoleCache.refreshESPrivileges(roleid, privileges);
    }

    @Override
    public void refreshPrivilegesWithPlateName(long roleid, Set<RelationObject> privileges, String platename){
        CompanyRoleCache.refreshPrivilegesWithPlateName(roleid, privileges, platename);
    }

    @Override
    public void refreshEntryPrivileges(long oldID, int type, long entryID, long newID){
        // This four-argument overload passes oldID, type, entryID and newID in that order; it
        // shares the name of the set-based refreshEntryPrivileges but takes no privilege set.
        CompanyRoleCache.refreshEntryPrivileges(oldID, type, entryID, newID);
    }

    @Override
    public void clearCache() throws Exception{
        CompanyRoleCache.clearCache();
    }

    @Override
    public Class getClassKey() {
        // Returns this class literal rather than getClass(), so a subclass would report the same
        // key.
        return MemoryCompanyRoleExecutor.class;
    }

}
