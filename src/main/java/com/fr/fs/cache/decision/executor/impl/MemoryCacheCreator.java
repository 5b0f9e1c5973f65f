/*
 * Supplies the in-memory executors for the cache creator. Each build hook takes an executor from
 * its Memory class's getInstance() and stores it under that executor's own getClassKey(). Each
 * getter looks the executor up by the Memory class literal and casts it to the category interface.
 * AbstractCacheCreator.buildCache calls all ten hooks while its map is empty.
 */
package com.fr.fs.cache.decision.executor.impl;

import com.fr.fs.cache.decision.category.CompanyRoleExecutor;
import com.fr.fs.cache.decision.category.CustomRoleExecutor;
import com.fr.fs.cache.decision.category.DepartmentExecutor;
import com.fr.fs.cache.decision.category.EntryExecutor;
import com.fr.fs.cache.decision.category.HomePageExecutor;
import com.fr.fs.cache.decision.category.LoginUserExecutor;
import com.fr.fs.cache.decision.category.ModuleExecutor;
import com.fr.fs.cache.decision.category.PostExecutor;
import com.fr.fs.cache.decision.category.UserDeviceInfoExecutor;
import com.fr.fs.cache.decision.category.UserExecutor;
import com.fr.fs.cache.decision.category.impl.memory.MemoryCompanyRoleExecutor;
import com.fr.fs.cache.decision.category.impl.memory.MemoryCustomRoleExecutor;
import com.fr.fs.cache.decision.category.impl.memory.MemoryDepartmentExecutor;
import com.fr.fs.cache.decision.category.impl.memory.MemoryEntryExecutor;
import com.fr.fs.cache.decision.category.impl.memory.MemoryHomePageExecutor;
import com.fr.fs.cache.decision.category.impl.memory.MemoryLoginUserExecutor;
import com.fr.fs.cache.decision.category.impl.memory.MemoryModuleExecutor;
import com.fr.fs.cache.decision.category.impl.memory.MemoryPostExecutor;
import com.fr.fs.cache.decision.category.impl.memory.MemoryUserDeviceInfoExecutor;
import com.fr.fs.cache.decision.category.impl.memory.MemoryUserExecutor;
import com.fr.fs.cache.decision.executor.AbstractCacheCreator;

/**
 * 工厂模式，根据缓存的不同方式，返回各种不同的实现
 */
public class MemoryCacheCreator extends AbstractCacheCreator {

    /**
     * Finds the executor only if MemoryUserExecutor's getClassKey() returned
     * MemoryUserExecutor.class; until buildCache has filled the map, this and every other getter
     * here returns null.
     */
    @Override
    public UserExecutor getUserExecutor() {
        return (UserExecutor) get(MemoryUserExecutor.class);
    }

    @Override
    public CompanyRoleExecutor getCompanyRoleExecutor() {
        return (CompanyRoleExecutor) get(MemoryCompanyRoleExecutor.class);
    }

    /**
     * The explicit cast throws ClassCastException if the stored object does not implement
     * CustomRoleExecutor.
     */
    @Override
    public CustomRoleExecutor getCustomRoleExecutor() {
        return (CustomRoleExecutor) get(MemoryCustomRoleExecutor.class);
    }

    @Override
    public DepartmentExecutor getDepartmentExecutor() {
        return (DepartmentExecutor) get(MemoryDepartmentExecutor.class);
    }

    @Override
    public HomePageExecutor getHomePageExecutor() {
        return (HomePageExecutor) get(MemoryHomePageExecutor.class);
    }

    @Override
    public UserDeviceInfoExecutor getUserDeviceInfoExecutor() {
        return (UserDeviceInfoExecutor) get(MemoryUserDeviceInfoExecutor.class);
    }

    @Override
    public EntryExecutor getEntryExecutor() {
        return (EntryExecutor) get(MemoryEntryExecutor.class);
    }

    @Override
    public LoginUserExecutor getLoginUserExecutor() {
        return (LoginUserExecutor) get(MemoryLoginUserExecutor.class);
    }

    @Override
    public ModuleExecutor getModuleExecutor() {
        return (ModuleExecutor) get(MemoryModuleExecutor.class);
    }

    /**
     * Each getter pairs with the build hook of the same category below, so changing a Memory
     * class's getClassKey() breaks the matching getter here.
     */
    @Override
    public PostExecutor getPostExecutor() {
        return (PostExecutor) get(MemoryPostExecutor.class);
    }

    /**
     * Stores the executor under the key it reports itself; if two executors reported the same key,
     * the later put would replace the earlier one.
     */
    @Override
    public void buildUserExecutor() {
        UserExecutor executor = MemoryUserExecutor.getInstance();
        put(executor.getClassKey(), executor);
    }

    @Override
    public void buildCompanyRoleExecutor() {
        CompanyRoleExecutor executor = MemoryCompanyRoleExecutor.getInstance();
        put(executor.getClassKey(), executor);
    }

    @Override
    public void buildCustomRoleExecutor() {
        CustomRoleExecutor executor = MemoryCustomRoleExecutor.getInstance();
        put(executor.getClassKey(), executor);
    }

    @Override
    public void buildDepartmentExecutor() {
        DepartmentExecutor executor = MemoryDepartmentExecutor.getInstance();
        put(executor.getClassKey(), executor);
    }

    /**
     * No hook clears the map first, so calling one again puts the same key and replaces the stored
     * executor.
     */
    @Override
    public void buildHomePageExecutor() {
        HomePageExecutor executor = MemoryHomePageExecutor.getInstance();
        put(executor.getClassKey(), executor);
    }

    @Override
    public void buildUserDeviceInfoExecutor() {
        UserDeviceInfoExecutor executor = MemoryUserDeviceInfoExecutor.getInstance();
        put(executor.getClassKey(), executor);
    }

    @Override
    public void buildEntryExecutor() {
        EntryExecutor executor = MemoryEntryExecutor.getInstance();
        put(executor.getClassKey(), executor);
    }

    @Override
    public void buildLoginUserExecutor() {
        LoginUserExecutor executor = MemoryLoginUserExecutor.getInstance();
        put(executor.getClassKey(), executor);
    }

    @Override
    public void buildModuleExecutor() {
        ModuleExecutor executor = MemoryModuleExecutor.getInstance();
        put(executor.getClassKey(), executor);
    }

    /**
     * This is the last hook buildCache calls; once it returns, buildCache builds every stored
     * executor's cache.
     */
    @Override
    public void buildPostExecutor() {
        PostExecutor executor = MemoryPostExecutor.getInstance();
        put(executor.getClassKey(), executor);
    }
}
