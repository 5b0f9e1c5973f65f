package com.fr.fs.cache.decision.category.impl.memory;

import com.fr.fs.cache.decision.category.PostExecutor;

/**
 * The memory cache of the posts, which the back-end's post DAO answers directly: the memory policy holds nothing more of them, so building and clearing
 * it have nothing to do.
 */
public class MemoryPostExecutor extends AbstractMemoryEmptyExecutor implements PostExecutor {

    /**
     * Made on first use and renewed after a workspace switch. This class holds no post data of its
     * own.
     */
    private static final MemoryExecutorInstance<PostExecutor> postCacheProvider =
            new MemoryExecutorInstance<PostExecutor>(MemoryPostExecutor.class, MemoryPostExecutor::new);

    public static PostExecutor getInstance() {
        return postCacheProvider.get();
    }
}
