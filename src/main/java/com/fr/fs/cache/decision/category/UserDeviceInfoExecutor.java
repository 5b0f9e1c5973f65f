package com.fr.fs.cache.decision.category;

import com.fr.fs.cache.decision.executor.CacheExecutor;

/**
 * The cache of the users' device bindings.
 */
public interface UserDeviceInfoExecutor extends CacheExecutor {
}
