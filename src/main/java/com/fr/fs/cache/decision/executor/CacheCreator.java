package com.fr.fs.cache.decision.executor;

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

/**
 * Creates and holds the set of caches of one cache policy.
 */
public interface CacheCreator {

    /**
     * One getter and one build method for each kind of cache. A new kind needs both, plus a place
     * in buildCache and clearCache.
     */
    UserExecutor getUserExecutor();

    CompanyRoleExecutor getCompanyRoleExecutor();

    CustomRoleExecutor getCustomRoleExecutor();

    DepartmentExecutor getDepartmentExecutor();

    HomePageExecutor getHomePageExecutor();

    UserDeviceInfoExecutor getUserDeviceInfoExecutor();

    EntryExecutor getEntryExecutor();

    LoginUserExecutor getLoginUserExecutor();

    ModuleExecutor getModuleExecutor();

    PostExecutor getPostExecutor();

    void buildUserExecutor();

    void buildCompanyRoleExecutor();

    void buildCustomRoleExecutor();

    void buildDepartmentExecutor();

    void buildHomePageExecutor();

    void buildUserDeviceInfoExecutor();

    void buildEntryExecutor();

    void buildLoginUserExecutor();

    void buildModuleExecutor();

    void buildPostExecutor();

    /**
     * Registers the executors on the first call, then fills every cache.
     */
    void buildCache() throws Exception;

    /**
     * Empties every registered cache.
     */
    void clearCache() throws Exception;
}
