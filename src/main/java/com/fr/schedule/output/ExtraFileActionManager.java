package com.fr.schedule.output;

import com.fr.schedule.output.fun.FileActionProvider;
import com.fr.schedule.plugin.ExtraPlatformScheduleClassManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Gives the plug-ins that store output file actions of their own.
 */
public class ExtraFileActionManager {

    /**
     * The registered providers, in their registration order.
     */
    public static List<FileActionProvider> getProviders() {
        Set<FileActionProvider> providers = ExtraPlatformScheduleClassManager.getInstance().getArray(FileActionProvider.XML_TAG);
        // A fresh list on each call, so callers may change it without touching the manager's set,
        // which is immutable and empty here.
        return new ArrayList<FileActionProvider>(providers);
    }
}
