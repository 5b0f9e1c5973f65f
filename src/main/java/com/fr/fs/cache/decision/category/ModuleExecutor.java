package com.fr.fs.cache.decision.category;

import com.fr.fs.cache.decision.executor.CacheExecutor;

/**
 * The cache of the platform's management modules.
 */
public interface ModuleExecutor extends CacheExecutor {
}
