package com.fr.general;

import com.fr.log.FineLoggerFactory;
import com.fr.module.BaseModule;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Starts the old-style modules by class name and keeps the started ones.
 */
public class ModuleContext {

    /**
     * Insertion order, so stopModules stops modules in the order they were started.
     */
    private static final Map<String, BaseModule> MODULES = new LinkedHashMap<String, BaseModule>();

    /**
     * Starts the module of the class once. A module whose class is absent or fails to start is
     * reported, and the caller goes on.
     */
    public static synchronized BaseModule startModule(String className) {
        BaseModule module = MODULES.get(className);
        if (module != null) {
            return module;
        }
        try {
            // Loaded through this class's loader, not the thread's context loader.
            module = (BaseModule) Class.forName(className).getDeclaredConstructor().newInstance();
            // Stored before start, so a module whose start asks for itself on this thread gets
            // this same instance; a module whose start throws stays stored, and later calls return
            // it without starting it again.
            MODULES.put(className, module);
            module.start();
            return module;
        } catch (ClassNotFoundException e) {
            FineLoggerFactory.getLogger().warn("Module " + className + " is absent");
        } catch (Throwable e) {
            FineLoggerFactory.getLogger().error("Module " + className + " failed to start: " + e, e);
        }
        // Null whenever the module could not be made or started.
        return null;
    }

    public static synchronized BaseModule getModule(String className) {
        return MODULES.get(className);
    }

    public static synchronized void stopModules() {
        for (BaseModule module : MODULES.values()) {
            // A stop that throws leaves later modules running and the map uncleared.
            module.stop();
        }
        MODULES.clear();
    }
}
