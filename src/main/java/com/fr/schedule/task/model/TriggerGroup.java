package com.fr.schedule.task.model;

import com.fr.fs.schedule.trigger.ITrigger;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The firing rules of a task; the task fires by each of them.
 */
public class TriggerGroup implements Cloneable {

    /**
     * Rules keep the order they were added in; createJSONConfig and createTriggers both follow
     * that order.
     */
    private List<ITrigger> triggers = new ArrayList<ITrigger>();

    /**
     * The group of the rules in the array; a null array gives an empty group.
     */
    public static TriggerGroup analyzeJSON(JSONArray ja) throws JSONException {
        TriggerGroup group = new TriggerGroup();
        if (ja != null) {
            for (int i = 0; i < ja.length(); i++) {
                // The group keeps the array's order, so a round trip through createJSONConfig
                // gives back the same order.
                group.addTrigger(ITrigger.analyzeJSON(ja.getJSONObject(i)));
            }
        }
        return group;
    }

    public JSONArray createJSONConfig() throws JSONException {
        JSONArray ja = JSONArray.create();
        for (ITrigger trigger : triggers) {
            ja.put(trigger.createJSONConfig());
        }
        return ja;
    }

    public void addTrigger(ITrigger trigger) {
        triggers.add(trigger);
    }

    public List<ITrigger> getTriggers() {
        // This is the group's own list, not a copy, so changes made through it change the group.
        return triggers;
    }

    /**
     * A new Quartz trigger for each rule, in order.
     */
    public List createTriggers() throws Exception {
        List list = new ArrayList();
        for (ITrigger trigger : triggers) {
            // The list lines up with getTriggers: item i is made from rule i.
            list.add(trigger.createTrigger());
        }
        return list;
    }
}
