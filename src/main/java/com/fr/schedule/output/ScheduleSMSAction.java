package com.fr.schedule.output;

import com.fr.data.dao.ObjectTableMapper;

/**
 * A text message sent to the users' mobile numbers.
 */
public class ScheduleSMSAction extends AbstractUserMessageAction {

    private static final long serialVersionUID = 1L;
    public static final String TABLE_NAME = "fr_schedule_smsaction";
    public static final String JSON_TAG = "scheduleSMSAction";

    /**
     * Shares the user-message mapper with the push and message actions. Only this table name and
     * the JSON tag set it apart.
     */
    public static final ObjectTableMapper OBJECT_MAPPER = createObjectMapper(ScheduleSMSAction.class, TABLE_NAME);

    public ObjectTableMapper objectTableMapper2Register() {
        return OBJECT_MAPPER;
    }

    public String getJsonTag() {
        return JSON_TAG;
    }

    protected AbstractUserMessageAction createAction() {
        return new ScheduleSMSAction();
    }
}
