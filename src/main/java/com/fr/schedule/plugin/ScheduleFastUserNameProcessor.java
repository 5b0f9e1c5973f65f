package com.fr.schedule.plugin;

import com.fr.schedule.task.ScheduleTask;

import java.util.Map;

/**
 * A plug-in that decides, before a user's run, whether that user's run goes on.
 */
public interface ScheduleFastUserNameProcessor {

    String XML_TAG = "ScheduleFastUserNameProcessor";

    /**
     * The parameters map is raw, so its key and value types are not fixed by this interface.
     */
    ResultOfFormula needFastUserNameExtra(ScheduleTask task, Map parameters, String userName, CallBack callBack);
}
