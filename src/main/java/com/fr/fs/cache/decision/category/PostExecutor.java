package com.fr.fs.cache.decision.category;

import com.fr.fs.cache.decision.executor.CacheExecutor;

/**
 * The cache of the posts.
 */
public interface PostExecutor extends CacheExecutor {
}
