/*
 * Adapts the static methods of DepartmentCache to the DepartmentExecutor interface: each method
 * forwards its arguments to a DepartmentCache method and returns its result, holding no department
 * data itself. A single instance is created lazily by getInstance and dropped by an
 * environment-change listener so the next call makes a new one.
 */
package com.fr.fs.cache.decision.category.impl.memory;

import com.fr.fs.base.entity.Department;
import com.fr.fs.cache.DepartmentCache;
import com.fr.fs.cache.DepartmentTreeNode;
import com.fr.fs.cache.decision.category.DepartmentExecutor;
import com.fr.general.GeneralContext;
import com.fr.stable.EnvChangedListener;

public class MemoryDepartmentExecutor implements DepartmentExecutor {

    private static DepartmentExecutor departmentCacheProvider = null;

    // 缓存注册监听器
    static {
        GeneralContext.addEnvChangedListener(new EnvChangedListener() {
            @Override
            public void envChanged() {
                // Only the executor reference is dropped; DepartmentCache's contents are not
                // cleared here.
                departmentCacheProvider = null;
            }
        });
    }

    public static DepartmentExecutor getInstance(){
        if(departmentCacheProvider == null){
            synchronized (MemoryDepartmentExecutor.class){
                if(departmentCacheProvider == null){
                    departmentCacheProvider = new MemoryDepartmentExecutor();
                }
            }
        }

        return departmentCacheProvider;
    }

    @Override
    public void buildCache(){
        // buildCache and rebuildCache declare no checked exceptions, unlike removeCache,
        // clearCache and the two find methods.
        DepartmentCache.initCacheTree();
    }

    @Override
    public void rebuildCache(){
        DepartmentCache.reInit();
    }

    @Override
    public void cache(Department department){
        DepartmentCache.cache(department);
    }

    @Override
    public void cacheNewName(long oldID, String name){
        DepartmentCache.cacheNewName(oldID, name);
    }

    @Override
    public DepartmentTreeNode getRootNode(){
        return DepartmentCache.getRootNode();
    }

    @Override
    public Department getDepartment(long dpid){
        return DepartmentCache.getDepartment(dpid);
    }

    @Override
    public Long[] getDpidsByPid(long pid){
        return DepartmentCache.getDpidsByPid(pid);
    }

    @Override
    public Department getDepartmentByNameAndPid(String name, long pid){
        return DepartmentCache.getDepartmentByNameAndPid(name, pid);
    }

    @Override
    public  String getShowDepartmentName(long departmentID, String departmentName) {
        return DepartmentCache.getShowDepartmentName(departmentID, departmentName);
    }

    @Override
    public Long[] getDepartmentPath(long child){
        return DepartmentCache.getDepartmentPath(child);
    }

    @Override
    public boolean removeCache(long dpID) throws Exception {
        // The boolean comes from DepartmentCache unchanged.
        return DepartmentCache.removeCache(dpID);
    }

    @Override
    public Department findDepartmentByNameAndParentName(String name, String parentName) throws Exception {
        return DepartmentCache.findDepartmentByNameAndParentName(name, parentName);
    }

    @Override
    public Department findDepartmentByNameAndPID(String name) throws Exception {
        // Only the name is forwarded, to the one-argument getDepartmentByNameAndPid; this method
        // takes and passes no parent id.
        return DepartmentCache.getDepartmentByNameAndPid(name);
    }

    @Override
    public void clearCache() throws Exception {
        DepartmentCache.clearCache();
    }

    @Override
    public Class getClassKey() {
        // Returns this class literal rather than getClass(), so a subclass would report the same
        // key.
        return MemoryDepartmentExecutor.class;
    }
}
