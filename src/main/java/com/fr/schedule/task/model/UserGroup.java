package com.fr.schedule.task.model;

import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The users a task's results go to: each with a name, and the e-mail address and mobile number
 * the results are sent to.
 */
public class UserGroup implements Cloneable {

    /**
     * Each user is kept as the JSON object that was read, with keys "username", "email" and
     * "mobile", and createJSONConfig writes it back unchanged.
     */
    private List<JSONObject> users = new ArrayList<JSONObject>();

    /**
     * The group of {"users": [{"username", "email", "mobile"}, ...]}; a null object gives a group
     * of no users.
     */
    public static UserGroup parseJson(JSONObject jo) {
        UserGroup group = new UserGroup();
        JSONArray ja = jo == null ? null : jo.optJSONArray("users");
        if (ja != null) {
            for (int i = 0; i < ja.length(); i++) {
                group.users.add(ja.optJSONObject(i));
            }
        }
        return group;
    }

    public JSONObject createJSONConfig() throws JSONException {
        JSONArray ja = JSONArray.create();
        for (JSONObject user : users) {
            ja.put(user);
        }
        return JSONObject.create().put("users", ja);
    }

    /**
     * The users' e-mail addresses joined by commas, leaving out users with none.
     */
    public String getEmailString() {
        List<String> emails = new ArrayList<String>();
        for (JSONObject user : users) {
            String email = user.optString("email");
            // Blank addresses are dropped, so no empty entries or doubled commas end up in the
            // joined text.
            if (StringUtils.isNotBlank(email)) {
                emails.add(email);
            }
        }
        return StringUtils.join(emails.toArray(), ",");
    }

    public Set<String> getUserNameSet() {
        // A LinkedHashSet drops repeated names and keeps the order in which each name first
        // appears.
        Set<String> names = new LinkedHashSet<String>();
        for (JSONObject user : users) {
            names.add(user.optString("username"));
        }
        return names;
    }

    public String[] getUserNameArray() {
        Set<String> names = getUserNameSet();
        return names.toArray(new String[names.size()]);
    }

    /**
     * The names of the users, for the actions of a run.
     */
    public String[] getUserArray() {
        // Gives the same names as getUserNameArray, with repeats already removed.
        return getUserNameArray();
    }
}
