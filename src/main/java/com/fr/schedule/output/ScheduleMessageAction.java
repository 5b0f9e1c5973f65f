package com.fr.schedule.output;

import com.fr.data.dao.ObjectTableMapper;

/**
 * A message put in the users' platform message box.
 */
public class ScheduleMessageAction extends AbstractUserMessageAction {

    private static final long serialVersionUID = 1L;
    public static final String TABLE_NAME = "fr_schedule_messageaction";
    public static final String JSON_TAG = "scheduleMessageAction";

    /**
     * Uses the same shared mapper as the other user-message actions, on its own table, and differs
     * from them only in table and tag.
     */
    public static final ObjectTableMapper OBJECT_MAPPER = createObjectMapper(ScheduleMessageAction.class, TABLE_NAME);

    public ObjectTableMapper objectTableMapper2Register() {
        return OBJECT_MAPPER;
    }

    public String getJsonTag() {
        return JSON_TAG;
    }

    protected AbstractUserMessageAction createAction() {
        return new ScheduleMessageAction();
    }
}
