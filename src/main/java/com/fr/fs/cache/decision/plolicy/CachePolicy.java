/*
 * Declares a factory for CacheCreator objects; the MEMORY constant returns a new
 * MemoryCacheCreator on each create call.
 */
package com.fr.fs.cache.decision.plolicy;

import com.fr.fs.cache.decision.executor.CacheCreator;
import com.fr.fs.cache.decision.executor.impl.MemoryCacheCreator;

/**
 * 定义一个缓存策略
 */
public interface CachePolicy {

    public CachePolicy MEMORY = new CachePolicy() {
        @Override
        public CacheCreator create() {
            return new MemoryCacheCreator();
        }
    };
    public CacheCreator create();
}
