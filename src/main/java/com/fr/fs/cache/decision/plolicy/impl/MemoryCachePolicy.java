/*
 * Implements CachePolicy the same way as the MEMORY constant: every create call builds a fresh
 * MemoryCacheCreator with its own empty executor map.
 */
package com.fr.fs.cache.decision.plolicy.impl;

import com.fr.fs.cache.decision.executor.CacheCreator;
import com.fr.fs.cache.decision.executor.impl.MemoryCacheCreator;
import com.fr.fs.cache.decision.plolicy.CachePolicy;

/**
 * 内存缓存策略
 */
public class MemoryCachePolicy implements CachePolicy {

    public MemoryCachePolicy() {
    }

    public CacheCreator create() {
        return new MemoryCacheCreator();
    }


}
