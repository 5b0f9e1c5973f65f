package com.fr.fs.schedule.trigger;

import org.quartz.SimpleTrigger;
import org.quartz.Trigger;

/**
 * Fires once, at its start.
 */
public class OnceITrigger extends ITrigger {

    /**
     * Also the type that analyzeJSON falls back to.
     */
    public static final String TYPE = "once";

    public String getType() {
        return TYPE;
    }

    public Trigger createTrigger() {
        // Fires once at the start; the end time is not used.
        return new SimpleTrigger(uniqueName(), null, startDate());
    }
}
