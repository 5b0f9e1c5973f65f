package com.fr.schedule.task;

import com.fr.base.Parameter;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.CompatiableIDFCMapper;
import com.fr.data.dao.FCValueMapper;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;
import com.fr.fs.schedule.trigger.ITrigger;
import com.fr.fs.web.ShowType;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.schedule.output.ScheduledOutput;
import com.fr.schedule.task.model.TriggerGroup;
import com.fr.schedule.task.model.UserGroup;
import com.fr.schedule.util.ExecuteType;
import com.fr.schedule.util.ScheduleLogUtils;
import com.fr.schedule.util.TaskConfig;
import com.fr.web.platform.TransmitParameters;

import java.sql.Types;

/**
 * A scheduled task: the template it runs, with which parameters and users, when (its trigger
 * group), on what condition, how often a failed run is retried, and its output.
 */
public class ScheduleTask extends TaskConfig implements Cloneable {

    public static final String TABLE_NAME = "fr_schedule_task";

    public static final ObjectTableMapper OBJECT_MAPPER = new ObjectTableMapper(
            ScheduleTask.class, new Table(TABLE_NAME),
            new FieldColumnMapper[]{
                    new PrimaryKeyFCMapper("id", Types.INTEGER, new ColumnSize(20), false, true),
                    new CommonFieldColumnMapper("name", Types.VARCHAR, new ColumnSize(255), false),
                    new CommonFieldColumnMapper("description", Types.VARCHAR, new ColumnSize(1023), true),
                    new CommonFieldColumnMapper("groupId", Types.BIGINT, new ColumnSize(20), true),
                    new CommonFieldColumnMapper("reportletPath", Types.VARCHAR, new ColumnSize(1023), true),
                    new CommonFieldColumnMapper("showType", Types.INTEGER, "showType", new ColumnSize(10), true, new FCValueMapper() {
                        // Stored as the enum's int. A null column reads back as PAGE, so a stored
                        // null and PAGE load alike.
                        public Object field2Value(Object field) {
                            return field == null ? null : ((ShowType) field).toInt();
                        }

                        public Object value2Field(Object value) {
                            return value == null ? ShowType.PAGE : ShowType.parse(((Number) value).intValue());
                        }
                    }),
                    new CommonFieldColumnMapper("startTime", Types.VARCHAR, new ColumnSize(50), true),
                    new CommonFieldColumnMapper("endTime", Types.VARCHAR, new ColumnSize(50), true),
                    new CommonFieldColumnMapper("repeatTime", Types.VARCHAR, new ColumnSize(50), true),
                    new CommonFieldColumnMapper("repeatTimes", Types.VARCHAR, new ColumnSize(50), true),
                    new CommonFieldColumnMapper("executeType", Types.INTEGER, "executeType", new ColumnSize(10), true, new FCValueMapper() {
                        public Object field2Value(Object field) {
                            return field == null ? null : ((ExecuteType) field).toInt();
                        }

                        public Object value2Field(Object value) {
                            // A null column loads as NONE, the same default the no-argument
                            // constructor sets.
                            return value == null ? ExecuteType.NONE : ExecuteType.parse(((Number) value).intValue());
                        }
                    }),
                    new CommonFieldColumnMapper("executeFormula", Types.VARCHAR, new ColumnSize(1023), true),
                    new CommonFieldColumnMapper("executeClass", Types.VARCHAR, new ColumnSize(255), true),
                    new CommonFieldColumnMapper("triggerGroup", Types.VARCHAR, "triggerGroup", new ColumnSize(4000), true, new FCValueMapper() {
                        public Object field2Value(Object field) {
                            try {
                                // Stored as JSON text, which must fit the column's 4000
                                // characters.
                                return field == null ? null : ((TriggerGroup) field).createJSONConfig().toString();
                            } catch (JSONException e) {
                                // A JSON failure surfaces as IllegalArgumentException, so a bad
                                // stored value fails the load instead of yielding a null group.
                                throw new IllegalArgumentException(e);
                            }
                        }

                        public Object value2Field(Object value) {
                            try {
                                // A null column is passed on as a null array rather than skipped.
                                // What that becomes is left to TriggerGroup.
                                return TriggerGroup.analyzeJSON(value == null ? null : new JSONArray(value.toString()));
                            } catch (JSONException e) {
                                throw new IllegalArgumentException(e);
                            }
                        }
                    }),
                    new CommonFieldColumnMapper("userGroup", Types.VARCHAR, "userGroup", new ColumnSize(4000), true, new FCValueMapper() {
                        public Object field2Value(Object field) {
                            try {
                                return field == null ? null : ((UserGroup) field).createJSONConfig().toString();
                            } catch (JSONException e) {
                                throw new IllegalArgumentException(e);
                            }
                        }

                        public Object value2Field(Object value) {
                            try {
                                // As with the trigger group, a null column reaches parseJson as
                                // null.
                                return UserGroup.parseJson(value == null ? null : new JSONObject(value.toString()));
                            } catch (JSONException e) {
                                throw new IllegalArgumentException(e);
                            }
                        }
                    }),
                    new CommonFieldColumnMapper("taskParameters", Types.VARCHAR, "parameters", new ColumnSize(4000), true, new FCValueMapper() {
                        public Object field2Value(Object field) {
                            return field == null ? null : ((TransmitParameters) field).createJSONConfig().toString();
                        }

                        public Object value2Field(Object value) {
                            try {
                                return TransmitParameters.parseJSON(value == null ? null : new JSONArray(value.toString()));
                            } catch (JSONException e) {
                                throw new IllegalArgumentException(e);
                            }
                        }
                    }),
                    new CommonFieldColumnMapper("fileClearCount", Types.INTEGER, new ColumnSize(10), true),
                    new CommonFieldColumnMapper("inTriggerOnceState", Types.BOOLEAN, new ColumnSize(10), true),
                    new CompatiableIDFCMapper(ScheduledOutput.class, "scheduledOutput", Types.BIGINT, "outputId", new ColumnSize(20), true)
            }, 0);

    /**
     * Starts at -1 until an id is set, and createJSONConfig writes it as it stands.
     */
    private long id = -1;
    private long groupId;
    private boolean inTriggerOnceState;
    /**
     * The failed runs retried so far; kept in memory only.
     */
    private transient int counts;
    /**
     * The trigger of one run out of turn (a retry or a run now); kept in memory only.
     */
    private transient ITrigger iTrigger;

    /**
     * These are the same defaults the column mappers give a null showType or executeType.
     */
    public ScheduleTask() {
        setShowType(ShowType.PAGE);
        setExecuteType(ExecuteType.NONE);
    }

    /**
     * Copies the settings only. The new task keeps id -1, groupId 0 and inTriggerOnceState false,
     * and starts with no retry count or trigger.
     */
    public ScheduleTask(TaskConfig config) {
        setName(config.getName());
        setDescription(config.getDescription());
        setTaskParameters(config.getTaskParameters());
        setScheduledOutput(config.getScheduledOutput());
        setReportletPath(config.getReportletPath());
        setStartTime(config.getStartTime());
        setEndTime(config.getEndTime());
        setShowType(config.getShowType());
        setRepeatTime(config.getRepeatTime());
        setRepeatTimes(config.getRepeatTimes());
        setExecuteType(config.getExecuteType());
        setExecuteFormula(config.getExecuteFormula());
        setExecuteClass(config.getExecuteClass());
        setTriggerGroup(config.getTriggerGroup());
        setUserGroup(config.getUserGroup());
        setFileClearCount(config.getFileClearCount());
    }

    /**
     * groupId and inTriggerOnceState are not written. A null showType or executeType is written as
     * PAGE or NONE, so both keys are always present.
     */
    public JSONObject createJSONConfig() throws JSONException {
        JSONObject jo = JSONObject.create();
        jo.put("id", id);
        jo.put("name", getName());
        jo.put("description", getDescription());
        jo.put("reportletPath", getReportletPath());
        jo.put("showType", getShowType() == null ? ShowType.PAGE.toInt() : getShowType().toInt());
        jo.put("startTime", getStartTime());
        jo.put("endTime", getEndTime());
        jo.put("repeatTime", getRepeatTime());
        jo.put("repeatTimes", getRepeatTimes());
        jo.put("executeType", getExecuteType() == null ? ExecuteType.NONE.toInt() : getExecuteType().toInt());
        jo.put("executeFormula", getExecuteFormula());
        jo.put("executeClass", getExecuteClass());
        jo.put("fileClearCount", getFileClearCount());
        // The group, parameter and output keys are left out entirely when their value is null,
        // rather than written as null.
        if (getTriggerGroup() != null) {
            jo.put("triggerGroup", getTriggerGroup().createJSONConfig());
        }
        if (getUserGroup() != null) {
            jo.put("userGroup", getUserGroup().createJSONConfig());
        }
        if (getTaskParameters() != null) {
            // The key is transmitParameters, not the taskParameters name of the table column.
            jo.put("transmitParameters", getTaskParameters().createJSONConfig());
        }
        if (getScheduledOutput() != null) {
            jo.put("scheduledOutput", getScheduledOutput().createJSONConfig());
        }
        return jo;
    }

    /**
     * A copy of this task for one run out of turn; it keeps the retry count and shares the
     * output, so the run and its retries act on the stored settings.
     */
    public ScheduleTask clone4Exe() {
        try {
            // Object.clone is shallow: counts and iTrigger are copied as values, and the trigger
            // group, user group and parameters are shared, so a change to them in the copy changes
            // this task.
            return (ScheduleTask) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen while the class implements Cloneable. Only this path returns null.
            ScheduleLogUtils.error(e);
            return null;
        }
    }

    /**
     * The task's parameters, or null when it has none.
     */
    public Parameter[] getParametersToArray() {
        if (getTaskParameters() == null) {
            return null;
        }
        // A parse failure is logged and also returns null, so callers cannot tell it from a task
        // with no parameters.
        try {
            return getTaskParameters().getParameters();
        } catch (JSONException e) {
            ScheduleLogUtils.error(e);
            return null;
        }
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isInTriggerOnceState() {
        return inTriggerOnceState;
    }

    public void setInTriggerOnceState(boolean inTriggerOnceState) {
        this.inTriggerOnceState = inTriggerOnceState;
    }

    public int getCounts() {
        return counts;
    }

    public void setCounts(int counts) {
        this.counts = counts;
    }

    public ITrigger getITrigger() {
        return iTrigger;
    }

    public void setITrigger(ITrigger iTrigger) {
        this.iTrigger = iTrigger;
    }
}
