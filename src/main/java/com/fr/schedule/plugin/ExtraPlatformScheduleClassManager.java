package com.fr.schedule.plugin;

import java.util.Collections;
import java.util.Set;

/**
 * The plug-in extensions of the schedule, by extension point name. No plug-in system runs in this server, so
 * every point is empty.
 */
public class ExtraPlatformScheduleClassManager {

    private static final ExtraPlatformScheduleClassManager INSTANCE = new ExtraPlatformScheduleClassManager();

    public static ExtraPlatformScheduleClassManager getInstance() {
        return INSTANCE;
    }

    /**
     * The extensions registered for the point; none.
     */
    public <T> Set<T> getArray(String tag) {
        // An immutable empty set, so callers must copy it before adding to it, as
        // ExtraFileActionManager does.
        return Collections.emptySet();
    }

    /**
     * The single extension registered for the point, or null when there is none.
     */
    public <T> T getSingle(String tag) {
        // Always null here, so callers must handle a point that has no extension.
        return null;
    }
}
