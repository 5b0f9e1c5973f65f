/*
 * A static registry that maps export keys to provider implementations written by plugins. register
 * stores a provider for a key, and getExporter looks it up, throwing ExportTypeNotFoundException
 * when none is present.
 */
package com.fr.file.exporter.factory;

import com.fr.exception.ExportTypeNotFoundException;
import com.fr.io.exporter.DesignExporterProvider;
import com.fr.io.exporter.ExporterKey;
import com.fr.module.tool.ActivatorToolBox;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 导出注册管理器
 * 具体导出由插件自己编写实现
 */
public class ExporterProviderManager {
    private static Map<ExporterKey, DesignExporterProvider<?>> factoryProviders;

    static {
        // Backed by a ConcurrentHashMap so registration and lookup may run on different threads.
        // The map is passed through ActivatorToolBox.sandbox before use.
        factoryProviders = ActivatorToolBox.sandbox(new ConcurrentHashMap<>());
    }

    /**
     * 注册导出类型
     *
     * @param key 导出类型
     * @param provider 导出实现
     */
    public static void register(ExporterKey key, DesignExporterProvider provider){
        // Registering again with an equal key replaces the earlier provider.
        factoryProviders.put(key, provider);
    }

    public static DesignExporterProvider getExporter(ExporterKey key) throws Exception{
        DesignExporterProvider exporter = factoryProviders.get(key);
        // An unknown key throws rather than returning null, so callers never receive a null
        // exporter.
        if(exporter == null) {
            throw new ExportTypeNotFoundException();
        }
        return exporter;
    }
}
