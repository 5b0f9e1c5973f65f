package com.fr.fs.cache.decision;

import com.fr.fs.FSConfig;
import com.fr.fs.cache.decision.executor.CacheCreator;
import com.fr.fs.cache.decision.plolicy.CachePolicy;
import com.fr.general.GeneralContext;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.EnvChangedListener;

/**
 * Gives the platform's caches: the creator of the cache policy that FSConfig names, built on first
 * use. A change of policy makes a new creator.
 */
public class DecisionCacheManager {

    /**
     * Both fields are guarded by the class monitor, which is shared by getCacheExecutor and the
     * environment listener.
     */
    private static CachePolicy policy;
    private static CacheCreator creator;

    static {
        GeneralContext.addEnvChangedListener(new EnvChangedListener() {
            @Override
            public void envChanged() {
                // Dropping both fields makes the next getCacheExecutor read the policy again and
                // build a new creator.
                synchronized (DecisionCacheManager.class) {
                    creator = null;
                    policy = null;
                }
            }
        });
    }

    private DecisionCacheManager() {
    }

    /**
     * Returns the caches of the current policy. The first call for a policy registers and builds
     * them; a failing build is logged and the registered caches are returned all the same, so they
     * fill themselves on demand.
     */
    public static synchronized CacheCreator getCacheExecutor() {
        CachePolicy current = FSConfig.getProviderInstance().getCachePolicy();
        // The policy is compared by reference, so a different policy object always makes a new
        // creator.
        if (creator == null || current != policy) {
            policy = current;
            // The creator is stored before it is built. After a failed build it stays in place and
            // is not built again for the same policy.
            creator = current.create();
            try {
                creator.buildCache();
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
        return creator;
    }
}
