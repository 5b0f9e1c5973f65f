package com.fr.fs.schedule.trigger;

import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import org.quartz.CronTrigger;
import org.quartz.Trigger;

/**
 * Fires at the times of a Quartz cron expression, such as "0 0 8 ? * MON-FRI".
 */
public class CronITrigger extends ITrigger {

    /**
     * The JSON type name that analyzeJSON reads to build this kind of rule.
     */
    public static final String TYPE = "cron";

    private String expression;

    public String getType() {
        return TYPE;
    }

    protected void parseJSON(JSONObject jo) throws JSONException {
        // Required: a rule without "expression" fails with a JSONException.
        expression = jo.getString("expression");
    }

    public JSONObject createJSONConfig() throws JSONException {
        return super.createJSONConfig().put("expression", expression);
    }

    public Trigger createTrigger() throws Exception {
        // Quartz parses the expression here and throws when it is not valid cron; the null group
        // is Quartz's default group.
        CronTrigger trigger = new CronTrigger(uniqueName(), null, expression);
        trigger.setStartTime(startDate());
        // A null end time lets the rule fire without end.
        trigger.setEndTime(getEndTime());
        return trigger;
    }
}
