package com.fr.fs.cache.decision.category.impl.memory;

import com.fr.general.GeneralContext;
import com.fr.stable.EnvChangedListener;

import java.util.function.Supplier;

/**
 * The one instance of a memory executor: made on first use and dropped when the server switches to
 * another workspace, so that the next use makes a fresh one.
 */
final class MemoryExecutorInstance<T> implements EnvChangedListener {

    /**
     * Creation monitor. Each executor passes its own class here, so each executor type locks on
     * its own class.
     */
    private final Class<?> lock;
    private final Supplier<T> factory;
    private T instance = null;

    MemoryExecutorInstance(Class<?> lock, Supplier<T> factory) {
        this.lock = lock;
        this.factory = factory;
        // Registered for the whole life of the holder, so every workspace switch reaches
        // envChanged.
        GeneralContext.addEnvChangedListener(this);
    }

    @Override
    public void envChanged() {
        // Only drops the reference, so the next get() calls the factory again for the new
        // workspace.
        instance = null;
    }

    /**
     * Lazy creation with a double check under the executor's class lock, so concurrent first
     * callers share one instance.
     */
    T get() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = factory.get();
                }
            }
        }
        return instance;
    }
}
