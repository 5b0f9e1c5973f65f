package com.fr.fs.cache.decision.category;

import com.fr.fs.base.entity.HomePage;
import com.fr.fs.cache.decision.executor.CacheExecutor;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;

import java.util.List;

/**
 * The cache of the home pages.
 */
public interface HomePageExecutor extends CacheExecutor {

    boolean containCache(long id);

    int getHomePageCount();

    List<HomePage> getAllHomePages();

    /**
     * This gives an array, while getAllHomePages gives a List.
     */
    HomePage[] getAllHomePagesSorted();

    /**
     * The JSON views (this and getHomePageInfo) may throw while they are built.
     */
    JSONArray getAllHomePageInfo() throws JSONException;

    HomePage getHomePage(long id);

    JSONObject getHomePageInfo(long id) throws Exception;

    void cache(HomePage page);

    void removeCache(long id);
}
