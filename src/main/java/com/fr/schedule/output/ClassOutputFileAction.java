package com.fr.schedule.output;

import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;
import com.fr.general.GeneralUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;

import java.io.File;
import java.sql.Types;

/**
 * Hands the output files to an action class named by the task. The class has a public no-argument
 * constructor and implements OutputFileAction; when it extends AbstractOutputFileAction it also
 * gets the run's parameters, result book, task name and users.
 */
public class ClassOutputFileAction extends AbstractOutputFileAction {

    private static final long serialVersionUID = 1L;
    public static final String TABLE_NAME = "fr_schedule_classaction";
    public static final String JSON_TAG = "classOutputFileAction";

    /**
     * Returned by objectTableMapper2Register. It stores the id and a class name of up to 255
     * characters.
     */
    public static final ObjectTableMapper OBJECT_MAPPER = new ObjectTableMapper(
            ClassOutputFileAction.class, new Table(TABLE_NAME),
            new FieldColumnMapper[]{
                    new PrimaryKeyFCMapper("id", Types.INTEGER, new ColumnSize(20), false, true),
                    new CommonFieldColumnMapper("className", Types.VARCHAR, new ColumnSize(255), true)
            }, 0);

    private String className;

    public ObjectTableMapper objectTableMapper2Register() {
        return OBJECT_MAPPER;
    }

    public String getJsonTag() {
        return JSON_TAG;
    }

    public JSONObject createJSONConfig() throws JSONException {
        JSONObject jo = JSONObject.create();
        jo.put("id", getId());
        jo.put("className", className);
        return jo;
    }

    public OutputFileAction analyzeJSON(JSONObject jo) {
        ClassOutputFileAction action = new ClassOutputFileAction();
        // As with the message actions, the id is not taken from the JSON.
        action.setClassName(jo.optString("className"));
        return action;
    }

    public void doFileAction(File[] fileArray) throws Exception {
        // The class is loaded and made anew on every run, so it needs a public no-argument
        // constructor. A class that is not an OutputFileAction fails the cast with
        // ClassCastException, and the exception goes to the caller.
        OutputFileAction action = (OutputFileAction) GeneralUtils.classForName(className).newInstance();
        // Only subclasses of AbstractOutputFileAction get the run's state. Other actions see only
        // the files.
        if (action instanceof AbstractOutputFileAction) {
            AbstractOutputFileAction target = (AbstractOutputFileAction) action;
            target.setParameters(getParameters());
            target.setBook(getBook());
            target.setTaskName(getTaskName());
            target.setUserArray(getUserArray());
        }
        // The target picks its own files first, so an action that filters by suffix gets only the
        // matching files.
        action.doFileAction(action.getFilesToDealWith(fileArray));
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
