package com.fr.schedule.dao;

import com.fr.base.EmailManager;
import com.fr.schedule.util.ScheduleLogUtils;
import com.fr.stable.StringUtils;

/**
 * The settings of the schedule: where the notice goes that a task failed after all its retries,
 * the address of the setting {@code fr.schedule.failedPromptAddress}.
 */
public class ScheduleSettingsManager {

    private static final ScheduleSettingsManager INSTANCE = new ScheduleSettingsManager();

    public static ScheduleSettingsManager getInstance() {
        return INSTANCE;
    }

    public String getFailedPromptAddress() {
        // The property is read on every call, so a change takes effect at the next failed task.
        return System.getProperty("fr.schedule.failedPromptAddress");
    }

    /**
     * Logs that the task failed, and mails the notice when an address is set.
     */
    public void sendFailedPrompt(String taskName) {
        String text = "Schedule task " + taskName + " failed after all its retries.";
        // Logged before the address check, so the failure is recorded even when no mail goes out.
        ScheduleLogUtils.info(text);
        String address = getFailedPromptAddress();
        if (StringUtils.isBlank(address)) {
            return;
        }
        try {
            EmailManager.getInstance().send(address, null, null, null, text, text, null);
        } catch (Exception e) {
            ScheduleLogUtils.error(e);
        }
    }
}
