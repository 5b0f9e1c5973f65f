package com.fr.fs.cache.decision.category;

import com.fr.fs.cache.decision.executor.CacheExecutor;

/**
 * The cache of the users signed in.
 */
public interface LoginUserExecutor extends CacheExecutor {
}
