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
public class ScheduleTask implements Cloneable {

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
                            return value == null ? ExecuteType.NONE : ExecuteType.parse(((Number) value).intValue());
                        }
                    }),
                    new CommonFieldColumnMapper("executeFormula", Types.VARCHAR, new ColumnSize(1023), true),
                    new CommonFieldColumnMapper("executeClass", Types.VARCHAR, new ColumnSize(255), true),
                    new CommonFieldColumnMapper("triggerGroup", Types.VARCHAR, "triggerGroup", new ColumnSize(4000), true, new FCValueMapper() {
                        public Object field2Value(Object field) {
                            try {
                                return field == null ? null : ((TriggerGroup) field).createJSONConfig().toString();
                            } catch (JSONException e) {
                                throw new IllegalArgumentException(e);
                            }
                        }

                        public Object value2Field(Object value) {
                            try {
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

    private long id = -1;
    private String name;
    private String description;
    private long groupId;
    private TransmitParameters taskParameters;
    private ScheduledOutput scheduledOutput;
    private String reportletPath;
    private String startTime;
    private String endTime;
    private ShowType showType = ShowType.PAGE;
    private String repeatTime;
    private String repeatTimes;
    private ExecuteType executeType = ExecuteType.NONE;
    private String executeFormula;
    private String executeClass;
    private TriggerGroup triggerGroup;
    private UserGroup userGroup;
    private int fileClearCount;
    private boolean inTriggerOnceState;
    /**
     * The failed runs retried so far; kept in memory only.
     */
    private transient int counts;
    /**
     * The trigger of one run out of turn (a retry or a run now); kept in memory only.
     */
    private transient ITrigger iTrigger;

    public ScheduleTask() {
    }

    public ScheduleTask(TaskConfig config) {
        this.name = config.getName();
        this.description = config.getDescription();
        this.taskParameters = config.getTaskParameters();
        this.scheduledOutput = config.getScheduledOutput();
        this.reportletPath = config.getReportletPath();
        this.startTime = config.getStartTime();
        this.endTime = config.getEndTime();
        this.showType = config.getShowType();
        this.repeatTime = config.getRepeatTime();
        this.repeatTimes = config.getRepeatTimes();
        this.executeType = config.getExecuteType();
        this.executeFormula = config.getExecuteFormula();
        this.executeClass = config.getExecuteClass();
        this.triggerGroup = config.getTriggerGroup();
        this.userGroup = config.getUserGroup();
        this.fileClearCount = config.getFileClearCount();
    }

    public JSONObject createJSONConfig() throws JSONException {
        JSONObject jo = JSONObject.create();
        jo.put("id", id);
        jo.put("name", name);
        jo.put("description", description);
        jo.put("reportletPath", reportletPath);
        jo.put("showType", showType == null ? ShowType.PAGE.toInt() : showType.toInt());
        jo.put("startTime", startTime);
        jo.put("endTime", endTime);
        jo.put("repeatTime", repeatTime);
        jo.put("repeatTimes", repeatTimes);
        jo.put("executeType", executeType == null ? ExecuteType.NONE.toInt() : executeType.toInt());
        jo.put("executeFormula", executeFormula);
        jo.put("executeClass", executeClass);
        jo.put("fileClearCount", fileClearCount);
        if (triggerGroup != null) {
            jo.put("triggerGroup", triggerGroup.createJSONConfig());
        }
        if (userGroup != null) {
            jo.put("userGroup", userGroup.createJSONConfig());
        }
        if (taskParameters != null) {
            jo.put("transmitParameters", taskParameters.createJSONConfig());
        }
        if (scheduledOutput != null) {
            jo.put("scheduledOutput", scheduledOutput.createJSONConfig());
        }
        return jo;
    }

    /**
     * A copy of this task for one run out of turn; it keeps the retry count and shares the
     * output, so the run and its retries act on the stored settings.
     */
    public ScheduleTask clone4Exe() {
        try {
            return (ScheduleTask) super.clone();
        } catch (CloneNotSupportedException e) {
            ScheduleLogUtils.error(e);
            return null;
        }
    }

    /**
     * The task's parameters, or null when it has none.
     */
    public Parameter[] getParametersToArray() {
        if (taskParameters == null) {
            return null;
        }
        try {
            return taskParameters.getParameters();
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public TransmitParameters getTaskParameters() {
        return taskParameters;
    }

    public void setTaskParameters(TransmitParameters taskParameters) {
        this.taskParameters = taskParameters;
    }

    public ScheduledOutput getScheduledOutput() {
        return scheduledOutput;
    }

    public void setScheduledOutput(ScheduledOutput scheduledOutput) {
        this.scheduledOutput = scheduledOutput;
    }

    public String getReportletPath() {
        return reportletPath;
    }

    public void setReportletPath(String reportletPath) {
        this.reportletPath = reportletPath;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public ShowType getShowType() {
        return showType;
    }

    public void setShowType(ShowType showType) {
        this.showType = showType;
    }

    public String getRepeatTime() {
        return repeatTime;
    }

    public void setRepeatTime(String repeatTime) {
        this.repeatTime = repeatTime;
    }

    public String getRepeatTimes() {
        return repeatTimes;
    }

    public void setRepeatTimes(String repeatTimes) {
        this.repeatTimes = repeatTimes;
    }

    public ExecuteType getExecuteType() {
        return executeType;
    }

    public void setExecuteType(ExecuteType executeType) {
        this.executeType = executeType;
    }

    public String getExecuteFormula() {
        return executeFormula;
    }

    public void setExecuteFormula(String executeFormula) {
        this.executeFormula = executeFormula;
    }

    public String getExecuteClass() {
        return executeClass;
    }

    public void setExecuteClass(String executeClass) {
        this.executeClass = executeClass;
    }

    public TriggerGroup getTriggerGroup() {
        return triggerGroup;
    }

    public void setTriggerGroup(TriggerGroup triggerGroup) {
        this.triggerGroup = triggerGroup;
    }

    public UserGroup getUserGroup() {
        return userGroup;
    }

    public void setUserGroup(UserGroup userGroup) {
        this.userGroup = userGroup;
    }

    public int getFileClearCount() {
        return fileClearCount;
    }

    public void setFileClearCount(int fileClearCount) {
        this.fileClearCount = fileClearCount;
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
