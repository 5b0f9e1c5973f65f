package com.fr.fs.schedule.trigger;

import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;

/**
 * Fires at its start and then again after every interval (milliseconds), the repeat count times
 * more, or without end for a count of -1.
 */
public class SimpleITrigger extends ITrigger {

    public static final String TYPE = "simple";

    /**
     * Milliseconds between firings.
     */
    private long repeatInterval;
    /**
     * Rules not built from JSON repeat without end.
     */
    private int repeatCount = SimpleTrigger.REPEAT_INDEFINITELY;

    public String getType() {
        return TYPE;
    }

    protected void parseJSON(JSONObject jo) throws JSONException {
        // Required: without "repeatInterval" the rule fails with a JSONException.
        repeatInterval = jo.getLong("repeatInterval");
        repeatCount = jo.optInt("repeatCount", SimpleTrigger.REPEAT_INDEFINITELY);
    }

    public JSONObject createJSONConfig() throws JSONException {
        return super.createJSONConfig().put("repeatInterval", repeatInterval).put("repeatCount", repeatCount);
    }

    public Trigger createTrigger() {
        // Fires count + 1 times, fewer if the end time comes first: a count of 2 and an interval
        // of 3600000 from 8:00 fire at 8:00, 9:00 and 10:00.
        return new SimpleTrigger(uniqueName(), null, startDate(), getEndTime(), repeatCount, repeatInterval);
    }
}
