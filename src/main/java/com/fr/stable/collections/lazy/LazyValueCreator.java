package com.fr.stable.collections.lazy;

/**
 * Creates a value when it is first asked for.
 */
public interface LazyValueCreator<T> {

    /**
     * May throw anything; callers handle a failed creation.
     */
    T create() throws Exception;
}
