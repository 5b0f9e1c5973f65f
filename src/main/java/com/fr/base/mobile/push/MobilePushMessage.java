package com.fr.base.mobile.push;

import com.fr.json.JSONObject;

/**
 * A message pushed to users' mobile devices: its ids, title and custom content.
 */
public class MobilePushMessage {

    private final String id;
    private final String type;
    private final String title;
    /**
     * Kept as given, not copied, so changes made through getCustomContent show in this message.
     */
    private final JSONObject customContent;

    public MobilePushMessage(String id, String type, String title, JSONObject customContent) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.customContent = customContent;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public JSONObject getCustomContent() {
        return customContent;
    }
}
