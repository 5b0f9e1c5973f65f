/*
 * Adapts the static methods of EntryCache to the EntryExecutor interface, forwarding each call and
 * returning the result. A single instance is created lazily by getInstance and dropped by an
 * environment-change listener so the next call makes a new one.
 */
package com.fr.fs.cache.decision.category.impl.memory;

import com.fr.fs.cache.decision.category.EntryExecutor;
import com.fr.fs.web.platform.entry.Entry;
import com.fr.general.GeneralContext;
import com.fr.stable.EnvChangedListener;

public class MemoryEntryExecutor implements EntryExecutor {

    private static EntryExecutor entryCacheProvider = null;

    // 缓存注册监听器
    static {
        GeneralContext.addEnvChangedListener(new EnvChangedListener() {
            @Override
            public void envChanged() {
                entryCacheProvider = null;
            }
        });
    }

    @Override
    public EntryTreeFolderNode getRootNode(){
        // EntryCache and EntryTreeFolderNode are used without imports, so they come from this
        // package.
        return EntryCache.getRootNode();
    }

    @Override
    public void buildCache() throws Exception{
        EntryCache.initCacheTree();
    }

    @Override
    public EntryTreeFolderNode getFolderTreeNode(long folderID){
        return EntryCache.getFolderTreeNode(folderID);
    }


    @Override
    public void removeCache(int type, long id){
        EntryCache.removeCache(type, id);
    }

    @Override
    public boolean cache(Entry entry){
        return EntryCache.cache(entry);
    }


    @Override
    public Entry getCacheEntry(int entryType, long id){
        return EntryCache.getCacheEntry(entryType, id);
    }


    public static EntryExecutor getInstance(){
        // Double-checked creation under the class lock stops two racing threads from each creating
        // an instance.
        if(entryCacheProvider == null){
            synchronized (MemoryEntryExecutor.class){
                if(entryCacheProvider == null){
                    entryCacheProvider = new MemoryEntryExecutor();
                }
            }
        }

        return entryCacheProvider;
    }

    @Override
    public void rebuildCache() throws Exception {
        EntryCache.reInit();
    }

    @Override
    public void clearCache() throws Exception {
        //TODO 这里没有实现清缓存的逻辑
    }

    @Override
    public Class getClassKey() {
        return MemoryEntryExecutor.class;
    }

}
