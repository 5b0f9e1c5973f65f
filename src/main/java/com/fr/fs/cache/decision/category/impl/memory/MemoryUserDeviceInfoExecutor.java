package com.fr.fs.cache.decision.category.impl.memory;

import com.fr.fs.cache.decision.category.UserDeviceInfoExecutor;

/**
 * The memory cache of the users' device bindings, which FSConfig keeps itself: the memory policy holds nothing more of them, so building and clearing
 * it have nothing to do.
 */
public class MemoryUserDeviceInfoExecutor extends AbstractMemoryEmptyExecutor implements UserDeviceInfoExecutor {

    /**
     * Made on first use and renewed after a workspace switch. This class holds no device-binding
     * data of its own.
     */
    private static final MemoryExecutorInstance<UserDeviceInfoExecutor> userDeviceInfoCacheProvider =
            new MemoryExecutorInstance<UserDeviceInfoExecutor>(MemoryUserDeviceInfoExecutor.class, MemoryUserDeviceInfoExecutor::new);

    public static UserDeviceInfoExecutor getInstance() {
        return userDeviceInfoCacheProvider.get();
    }
}
