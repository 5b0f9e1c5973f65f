package com.fr.fs.control;

import com.fr.fs.base.entity.HomePage;
import com.fr.fs.cache.decision.DecisionCacheManager;

/**
 * The home pages users may be shown after sign-in.
 */
public class HomePageControl {

    private static final HomePageControl INSTANCE = new HomePageControl();

    public static HomePageControl getInstance() {
        return INSTANCE;
    }

    private HomePageControl() {
    }

    public HomePage getHomePage(long id) {
        // Read from the decision cache, not from storage.
        return DecisionCacheManager.getCacheExecutor().getHomePageExecutor().getHomePage(id);
    }
}
