/*
 * Keeps home pages in a static in-memory map keyed by page id, filled from HomePageDAO by
 * initHomePageCache and changed one page at a time by cache and removeCache. Readers either look
 * up a single id or copy the map's values into a new list, array or JSON array, so the map itself
 * is never handed out. An environment-change listener empties the map, which then stays empty
 * until initHomePageCache, reInit or cache runs again. Loads hold both the class lock and the
 * map's monitor, and the bulk readers take the map's monitor, so getAllHomePages, getHomePageCount
 * and getAllHomePageInfo never see a reload half done.
 */
package com.fr.fs.cache.decision.category.impl.memory;

import com.fr.fs.base.entity.HomePage;
import com.fr.fs.dao.HomePageDAO;
import com.fr.general.GeneralContext;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.EnvChangedListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class HomePageCache {
    public static final long DEFAULT_HOMEPAGE_ID = 0L;

    private static HomePageDAO hDao = HomePageDAO.getInstance();
    /**
     * A ConcurrentHashMap, so getHomePage and containCache can read without any lock while other
     * threads write; the bulk methods also lock it to keep clear of a reload.
     */
    private static final Map<Long, HomePage> HOME_PAGE_MAP = new ConcurrentHashMap<Long, HomePage>();

    // 缓存注册监听器
    static {
        // Clearing rather than reloading means callers see an empty cache after an environment
        // change until a load runs.
        GeneralContext.addEnvChangedListener(new EnvChangedListener() {
            @Override
            public void envChanged() {
                HOME_PAGE_MAP.clear();
            }
        });
    }

    public HomePageCache() {
    }

    /**
     * 初始化.
     *
     * @throws Exception 异常
     */
    public static synchronized void initHomePageCache() throws Exception {
        synchronized (HOME_PAGE_MAP) {
            try {
                // Nothing is removed first, so pages missing from the DAO result stay cached and
                // pages with a matching id are overwritten; reInit clears beforehand to get an
                // exact copy.
                List<HomePage> homePageList = hDao.findAll();
                for (HomePage homePage : homePageList) {
                    HOME_PAGE_MAP.put(homePage.getId(), homePage);
                }
            } catch (Exception e) {
                // A failed load empties the whole map, including pages cached before this call, so
                // no partial load is left behind; the exception then reaches the caller.
                HOME_PAGE_MAP.clear();
                throw e;
            }
        }
    }

    public static synchronized void reInit() throws Exception {
        synchronized (HOME_PAGE_MAP) {
            HOME_PAGE_MAP.clear();

            initHomePageCache();
        }
    }

    /**
     * 看看有没有.
     *
     * @param id 看看有没有
     * @return true false
     */
    public static boolean containCache(long id) {
        // Takes no lock, so while reInit runs it can return false for an id that the reload is
        // about to put back.
        return HOME_PAGE_MAP.get(id) != null;
    }

    public static int getHomePageCount() {
        synchronized (HOME_PAGE_MAP) {
            int count = HOME_PAGE_MAP.size();

            return count;
        }
    }

    /**
     * 获取所有主页.
     *
     * @return 所有主页
     */
    public static List<HomePage> getAllHomePages() {
        synchronized (HOME_PAGE_MAP) {
            Set<Map.Entry<Long, HomePage>> entrySet = HOME_PAGE_MAP.entrySet();
            // Callers get their own list, so changing it leaves the cache alone; order follows the
            // map's iteration, which ConcurrentHashMap does not define, and an empty cache gives
            // an empty list.
            List<HomePage> homePageList = new ArrayList<HomePage>(HOME_PAGE_MAP.size());
            for (Map.Entry<Long, HomePage> entry : entrySet) {
                homePageList.add(entry.getValue());
            }
            return homePageList;
        }
    }

    public static HomePage[] getAllHomePagesSorted() {
        synchronized (HOME_PAGE_MAP) {
            // Reads through MemoryHomePageExecutor's singleton rather than HOME_PAGE_MAP, then
            // sorts a fresh array with SORTINFOComparator so the caller gets pages by sort index,
            // then id.
            List<HomePage> infoList = MemoryHomePageExecutor.getInstance().getAllHomePages();
            HomePage[] pages = infoList.toArray(new HomePage[infoList.size()]);
            Arrays.sort(pages, SORTINFOComparator.getInstance());

            return pages;
        }
    }

    public static JSONArray getAllHomePageInfo() throws JSONException {
        synchronized (HOME_PAGE_MAP) {
            // An empty cache yields an empty array; a JSONException from any one page aborts the
            // whole call.
            JSONArray info = new JSONArray();
            for (Map.Entry<Long, HomePage> homePageMap : HOME_PAGE_MAP.entrySet()) {
                info.put(homePageMap.getValue().createJSONConfig());
            }

            return info;
        }
    }

    /**
     * 返回需要的主页.
     *
     * @param id 主页id
     * @return 主页
     */
    public static HomePage getHomePage(long id) {
        HomePage homePage = HOME_PAGE_MAP.get(id);
        if (homePage != null) {
            return homePage;
        }

        return null;
    }

    public static JSONObject getHomePageInfo(long id) throws Exception {
        HomePage homePage = HOME_PAGE_MAP.get(id);
        if (homePage != null) {
            return homePage.createJSONConfig();
        }

        return null;

    }

    /**
     * 缓存进来.
     *
     * @param page page
     */
    public static synchronized void cache(HomePage page) {
        // A null page is ignored; otherwise put replaces any page already stored under the same
        // id.
        if (page == null) {
            return;
        }
        HOME_PAGE_MAP.put(page.getId(), page);
    }


    /**
     * 由id删除
     *
     * @param id 需要删除的id
     */
    public static synchronized void removeCache(long id) {
        // Negative ids return at once, and an id with no cached page is also a no-op, so removing
        // twice is harmless.
        if (id < 0) {
            return;
        }

        HomePage page = HOME_PAGE_MAP.get(id);

        if (page != null) {
            HOME_PAGE_MAP.remove(id);
        }
    }

    /**
     * Orders pages by sort index, lowest first, as the entry tree orders its nodes. A sort index
     * of 0 means unset and is treated as Integer.MAX_VALUE, so unset pages come last. Ties are
     * broken by ascending id.
     */
    private static class SORTINFOComparator implements Comparator{
        
        private static SORTINFOComparator SC = new SORTINFOComparator();
        
        public static SORTINFOComparator getInstance(){
            return SC;
        }
        
        @Override
        public int compare(Object o1, Object o2) {

            // Only o1 is tested but o2 is cast in the same branch, so both arguments must be
            // folder nodes or neither; each node is reduced to its folder and then compared as a
            // home page.
            if(o1 instanceof EntryTreeFolderNode){
                o1 = ((EntryTreeFolderNode) o1).getFolder();
                o2 = ((EntryTreeFolderNode) o2).getFolder();
            }

            if(o1 instanceof HomePage && o2 instanceof HomePage){
                HomePage dp1 = (HomePage) o1;
                HomePage dp2 = (HomePage)o2;
                
                // Example: sort indexes 3 and 5 give 3 - 5 = -2, so the method returns -1 and the
                // page with 3 sorts first. Sort indexes 0 and 5 give MAX_VALUE - 5 > 0, so it
                // returns 1 and the unset page sorts last.
                long sort1 = (dp1.getSortindex() == 0 ? Integer.MAX_VALUE : dp1.getSortindex())
                                            - (dp2.getSortindex() == 0 ? Integer.MAX_VALUE : dp2.getSortindex());
                
                if(sort1 > 0 ){
                    return 1;
                } else if(sort1 == 0){
                    long sort2 = (dp1.getId() - dp2.getId());
                    if(sort2 > 0){
                        return 1;
                    } else if (sort2 == 0){
                        return 0;
                    } else {
                        return -1;
                    }

                } else {
                    return -1;
                }
            }
            
            // Any pair that is not two home pages after unwrapping compares as equal, and because
            // Arrays.sort on objects is stable such elements keep their input order.
            return 0;
        }
    }

}
