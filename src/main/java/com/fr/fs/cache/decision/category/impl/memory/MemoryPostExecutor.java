package com.fr.fs.cache.decision.category.impl.memory;

import com.fr.fs.cache.decision.category.PostExecutor;
import com.fr.general.GeneralContext;
import com.fr.stable.EnvChangedListener;

/**
 * The memory cache of the posts, which the back-end's post DAO answers directly: the memory policy holds nothing more of them, so building and clearing
 * it have nothing to do.
 */
public class MemoryPostExecutor implements PostExecutor {

    private static PostExecutor postCacheProvider = null;

    static {
        GeneralContext.addEnvChangedListener(new EnvChangedListener() {
            @Override
            public void envChanged() {
                postCacheProvider = null;
            }
        });
    }

    public static PostExecutor getInstance() {
        if (postCacheProvider == null) {
            synchronized (MemoryPostExecutor.class) {
                if (postCacheProvider == null) {
                    postCacheProvider = new MemoryPostExecutor();
                }
            }
        }
        return postCacheProvider;
    }

    @Override
    public void buildCache() throws Exception {
    }

    @Override
    public void rebuildCache() throws Exception {
    }

    @Override
    public void clearCache() throws Exception {
    }

    @Override
    public Class getClassKey() {
        return MemoryPostExecutor.class;
    }
}
