package com.fr.schedule.output;

import com.fr.data.dao.ObjectTableMapper;

/**
 * A push of the task's result to the users' mobile devices.
 */
public class PushOutputFileAction extends AbstractUserMessageAction {

    private static final long serialVersionUID = 1L;
    public static final String TABLE_NAME = "fr_schedule_pushaction";
    public static final String JSON_TAG = "pushOutputFileAction";

    /**
     * Built by the shared user-message mapper on this class's own table. Only the table and the
     * tag differ from the sibling message actions.
     */
    public static final ObjectTableMapper OBJECT_MAPPER = createObjectMapper(PushOutputFileAction.class, TABLE_NAME);

    public ObjectTableMapper objectTableMapper2Register() {
        return OBJECT_MAPPER;
    }

    public String getJsonTag() {
        return JSON_TAG;
    }

    protected AbstractUserMessageAction createAction() {
        return new PushOutputFileAction();
    }
}
