package com.fr.fs.cache.decision.category.impl.memory;

import com.fr.fs.cache.decision.category.UserDeviceInfoExecutor;
import com.fr.general.GeneralContext;
import com.fr.stable.EnvChangedListener;

/**
 * The memory cache of the users' device bindings, which FSConfig keeps itself: the memory policy holds nothing more of them, so building and clearing
 * it have nothing to do.
 */
public class MemoryUserDeviceInfoExecutor implements UserDeviceInfoExecutor {

    private static UserDeviceInfoExecutor userDeviceInfoCacheProvider = null;

    static {
        GeneralContext.addEnvChangedListener(new EnvChangedListener() {
            @Override
            public void envChanged() {
                userDeviceInfoCacheProvider = null;
            }
        });
    }

    public static UserDeviceInfoExecutor getInstance() {
        if (userDeviceInfoCacheProvider == null) {
            synchronized (MemoryUserDeviceInfoExecutor.class) {
                if (userDeviceInfoCacheProvider == null) {
                    userDeviceInfoCacheProvider = new MemoryUserDeviceInfoExecutor();
                }
            }
        }
        return userDeviceInfoCacheProvider;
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
        return MemoryUserDeviceInfoExecutor.class;
    }
}
