package com.fr.fs.cache.decision.category.impl.memory;

import com.fr.fs.base.entity.HomePage;
import com.fr.fs.cache.decision.category.HomePageExecutor;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;

import java.util.List;

/**
 * Singleton adapter that forwards every HomePageExecutor call to the static HomePageCache.
 */
public class MemoryHomePageExecutor implements HomePageExecutor {

    /**
     * This executor holds no state of its own; every call reads or writes the static
     * HomePageCache. The holder only decides which adapter object callers get, and renews it after
     * a workspace switch.
     */
    private static final MemoryExecutorInstance<HomePageExecutor> homePageCacheProvider =
            new MemoryExecutorInstance<HomePageExecutor>(MemoryHomePageExecutor.class, MemoryHomePageExecutor::new);

    public static HomePageExecutor getInstance() {
        return homePageCacheProvider.get();
    }

    @Override
    public boolean containCache(long id) {
        return HomePageCache.containCache(id);
    }

    @Override
    public int getHomePageCount() {
        return HomePageCache.getHomePageCount();
    }

    @Override
    public List<HomePage> getAllHomePages() {
        return HomePageCache.getAllHomePages();
    }

    @Override
    public HomePage[] getAllHomePagesSorted() {
        return HomePageCache.getAllHomePagesSorted();
    }

    @Override
    public JSONArray getAllHomePageInfo() throws JSONException {
        return HomePageCache.getAllHomePageInfo();
    }

    @Override
    public HomePage getHomePage(long id) {
        return HomePageCache.getHomePage(id);
    }

    @Override
    public JSONObject getHomePageInfo(long id) throws Exception {
        return HomePageCache.getHomePageInfo(id);
    }

    @Override
    public void cache(HomePage page) {
        HomePageCache.cache(page);
    }

    @Override
    public void removeCache(long id) {
        HomePageCache.removeCache(id);
    }

    @Override
    public void buildCache() throws Exception {
        HomePageCache.initHomePageCache();
    }

    @Override
    public void rebuildCache() throws Exception {
        HomePageCache.reInit();
    }

    /**
     * Removes every cached page by its id and does not fill the cache again, unlike rebuildCache.
     */
    @Override
    public void clearCache() throws Exception {
        for (HomePage page : HomePageCache.getAllHomePages()) {
            HomePageCache.removeCache(page.getId());
        }
    }

    /**
     * Always this class, even for a subclass, because the creator keeps the executor under this
     * key.
     */
    @Override
    public Class getClassKey() {
        return MemoryHomePageExecutor.class;
    }
}
