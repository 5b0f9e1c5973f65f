package com.fr.fs.schedule.trigger;

import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import org.quartz.Trigger;

import java.util.Date;
import java.util.UUID;

/**
 * One firing rule of a task, turned into a Quartz trigger when the task is scheduled. The start
 * type 1 starts at once, 2 at the start time; the end time, when set, ends the rule.
 */
public abstract class ITrigger implements Cloneable {

    /**
     * The start types are stored in JSON as these numbers, so changing them changes saved rules.
     */
    public static final long START_NOW = 1L;
    public static final long START_AT_TIME = 2L;

    /**
     * Rules not built from JSON start at once.
     */
    private long startType = START_NOW;
    private Date startTime;
    private Date endTime;

    /**
     * The JSON type name of this kind of rule.
     */
    public abstract String getType();

    /**
     * A new Quartz trigger of this rule, with a name no other trigger has, and no job yet.
     */
    public abstract Trigger createTrigger() throws Exception;

    /**
     * The rule of the JSON: "type" is "once", "simple" or "cron"; start and end times are
     * milliseconds.
     */
    public static ITrigger analyzeJSON(JSONObject jo) throws JSONException {
        // A missing or unknown type gives a rule that fires once, never an error.
        String type = jo.optString("type", OnceITrigger.TYPE);
        ITrigger trigger;
        if (SimpleITrigger.TYPE.equals(type)) {
            trigger = new SimpleITrigger();
        } else if (CronITrigger.TYPE.equals(type)) {
            trigger = new CronITrigger();
        } else {
            trigger = new OnceITrigger();
        }
        // Start type and times are read here for every type; parseJSON adds only the fields of the
        // subtype.
        trigger.setStartType(jo.optLong("startType", START_NOW));
        if (jo.has("startTime")) {
            // Milliseconds since 1970 UTC, as createJSONConfig writes them.
            trigger.setStartTime(new Date(jo.getLong("startTime")));
        }
        if (jo.has("endTime")) {
            trigger.setEndTime(new Date(jo.getLong("endTime")));
        }
        trigger.parseJSON(jo);
        return trigger;
    }

    /**
     * Rules with no fields of their own read nothing more.
     */
    protected void parseJSON(JSONObject jo) throws JSONException {
    }

    public JSONObject createJSONConfig() throws JSONException {
        JSONObject jo = JSONObject.create();
        jo.put("type", getType());
        jo.put("startType", startType);
        // Unset times are left out, so reading this JSON back leaves them unset.
        if (startTime != null) {
            jo.put("startTime", startTime.getTime());
        }
        if (endTime != null) {
            jo.put("endTime", endTime.getTime());
        }
        return jo;
    }

    /**
     * When the rule starts: now for START_NOW or when no start time is set.
     */
    protected Date startDate() {
        // A new Date on each call, so a START_NOW rule starts when its trigger is made, not when
        // it was read.
        return startType == START_AT_TIME && startTime != null ? startTime : new Date();
    }

    protected String uniqueName() {
        // The random UUID keeps two triggers of the same rule from having the same Quartz name.
        return getType() + "_" + UUID.randomUUID();
    }

    public long getStartType() {
        return startType;
    }

    public void setStartType(long startType) {
        this.startType = startType;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    /**
     * Shallow: the copy shares the Date objects of the start and end times.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
