/*
 * Turns task settings posted as JSON into stored ScheduleTask records and Quartz jobs, and runs
 * the later lifecycle of those tasks: listing, one-off runs, restarts after failure, pausing and
 * deletion. addOrUpdateTask picks addTask or updateTask. Each parses the fields, builds the output
 * settings with getScheduledOutput, saves through a DAO session, registers triggers through
 * scheduleTask and then stores extra output actions. A regular job is keyed by the task name as
 * job name and the reportlet path as job group, so deletion, pausing and rescheduling all look the
 * job up by that pair. Restarts and one-off runs use a cloned task with a OnceITrigger and a
 * timestamp-suffixed job name, so they sit beside the regular job rather than replacing it.
 */
package com.fr.schedule.entry;

import com.fr.fs.schedule.ScheduleContext;
import com.fr.fs.schedule.job.AnalyReportletJob;
import com.fr.fs.schedule.job.FormletJob;
import com.fr.fs.schedule.job.ViewReportletJob;
import com.fr.fs.schedule.job.WriteReportletJob;
import com.fr.fs.schedule.trigger.OnceITrigger;
import com.fr.fs.web.ShowType;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.schedule.dao.ScheduleSettingsManager;
import com.fr.schedule.output.ClassOutputFileAction;
import com.fr.schedule.output.EmailNotification;
import com.fr.schedule.output.FTPTransmission;
import com.fr.schedule.output.FileActionList;
import com.fr.schedule.output.FileRepository;
import com.fr.schedule.output.PrintRWorkbookAction;
import com.fr.schedule.output.PushOutputFileAction;
import com.fr.schedule.output.ScheduleSMSAction;
import com.fr.schedule.output.ScheduledOutput;
import com.fr.schedule.output.fun.impl.AbstractExtraOutputFileActionProvider;
import com.fr.schedule.task.ScheduleTask;
import com.fr.schedule.task.model.TriggerGroup;
import com.fr.schedule.task.model.UserGroup;
import com.fr.schedule.util.ExecuteType;
import com.fr.schedule.util.ScheduleLogUtils;
import com.fr.schedule.util.ScheduleState;
import com.fr.schedule.util.ScheduleUtils;
import com.fr.schedule.util.TaskConfig;
import com.fr.stable.CodeUtils;
import com.fr.stable.StableUtils;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import com.fr.web.platform.TransmitParameters;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;

/**
 * 调度服务器端接口
 */
public class EntryManager {
    /**
     * 返回属于指定groupId的所有的Task
     *
     * @return Task集合
     */
    public static JSONArray getTasks(long groupId) {
        // A task whose createJSONConfig throws is logged and skipped, so the array can hold fewer
        // entries than the task list.
        JSONArray array = JSONArray.create();

        // 打开会话
        List<ScheduleTask> tasks = ScheduleContext.createDAOSession().listByFieldValue(ScheduleTask.class, "groupId", new Long(groupId));

        // 解析task集合组成json返回
        for (int i = 0; i < tasks.size(); i++) {
            ScheduleTask task = tasks.get(i);
            try {
                array.put(task.createJSONConfig());
            } catch (JSONException e) {
                ScheduleLogUtils.error(e);
            }
        }
        return array;
    }

    /**
     * 添加或编辑Task
     * @param task 具体的任务配置
     * @return 返回添加成功的Task任务
     */
    public static ScheduleTask addOrUpdateTask(JSONObject task) {
        try {
            ScheduleTask t = null;
            // The key's presence alone decides the branch; updateTask then loads the record by
            // optLong("id").
            if (task.has("id")) {
                t = updateTask(task);
            } else {
                t = addTask(task);
            }
            extraOutputFileAction2DB(t);
            return t;
        } catch (Exception ex) {
            // Any failure, including one thrown after the record was already saved, is logged here
            // and turned into a null return instead of reaching the caller.
            ScheduleLogUtils.error(ex);
        }

        return null;
    }

    /**
     * Hands each extra output provider the id of the task's file action list, so it can store its
     * own rows under that id; a null task does nothing.
     */
    private static void extraOutputFileAction2DB(ScheduleTask t) {
        if (t == null) {
            return;
        }
        FileActionList fileActionList = t.getScheduledOutput().getOutputFileActionList();
        List<AbstractExtraOutputFileActionProvider> actions = fileActionList.getExtraOutputFileActionList();
        for (AbstractExtraOutputFileActionProvider action : actions) {
            action.action2DB(fileActionList.getId());
        }
    }

    /**
     * Reads the "old...ID" keys written by getAllOutputActionID; optLong yields 0 for an absent
     * key, so the > 0 tests skip outputs that were never recorded.
     */
    private static void deleteOldOutputInfo(JSONObject task) {
        if (task.optLong("oldFileActionListID") > 0) {
            ScheduleContext.createDAOSession().deleteByPrimaryKey(FileActionList.class, task.optLong("oldFileActionListID"));
        }
        if (task.optLong("oldEmailNotificationID") > 0) {
            ScheduleContext.createDAOSession().deleteByPrimaryKey(EmailNotification.class, task.optLong("oldEmailNotificationID"));
        }
        if (task.optLong("oldClassOutputFileActionID") > 0) {
            ScheduleContext.createDAOSession().deleteByPrimaryKey(ClassOutputFileAction.class, task.optLong("oldClassOutputFileActionID"));
        }
        if (task.optLong("oldFtpTransmissionID") > 0) {
            ScheduleContext.createDAOSession().deleteByPrimaryKey(FTPTransmission.class, task.optLong("oldFtpTransmissionID"));
        }
        if (task.optLong("oldPushOutputFileActionID") > 0) {
            ScheduleContext.createDAOSession().deleteByPrimaryKey(PushOutputFileAction.class, task.optLong("oldPushOutputFileActionID"));
        }
        if (task.optLong("oldPrintRWorkbookActionID") > 0) {
            ScheduleContext.createDAOSession().deleteByPrimaryKey(PrintRWorkbookAction.class, task.optLong("oldPrintRWorkbookActionID"));
        }
        if (task.optLong("oldScheduleSMSActionID") > 0) {
            ScheduleContext.createDAOSession().deleteByPrimaryKey(ScheduleSMSAction.class, task.optLong("oldScheduleSMSActionID"));
        }
    }

    /**
     * Records the primary keys of the output rows attached to the task so they can be deleted once
     * the task points at new ones. If the scheduled output or its action list is absent, the
     * resulting exception is logged and only the keys put before it remain.
     */
    private static void getAllOutputActionID(ScheduleTask task, JSONObject taskConfig) {
        try {
            if (task.getScheduledOutput().getOutputFileActionList() != null) {
                taskConfig.put("oldFileActionListID", task.getScheduledOutput().getOutputFileActionList().getId());
            }
            if (task.getScheduledOutput().getOutputFileActionList().getEmailNotification() != null) {
                taskConfig.put("oldEmailNotificationID", task.getScheduledOutput().getOutputFileActionList().getEmailNotification().getId());
            }
            if (task.getScheduledOutput().getOutputFileActionList().getClassOutputFileAction() != null) {
                taskConfig.put("oldClassOutputFileActionID", task.getScheduledOutput().getOutputFileActionList().getClassOutputFileAction().getId());
            }
            if (task.getScheduledOutput().getOutputFileActionList().getFtpTransmission() != null) {
                taskConfig.put("oldFtpTransmissionID", task.getScheduledOutput().getOutputFileActionList().getFtpTransmission().getId());
            }
            if (task.getScheduledOutput().getOutputFileActionList().getPushOutputFileAction() != null) {
                taskConfig.put("oldPushOutputFileActionID", task.getScheduledOutput().getOutputFileActionList().getPushOutputFileAction().getId());
            }
            if (task.getScheduledOutput().getOutputFileActionList().getPrintRWorkbookAction() != null) {
                taskConfig.put("oldPrintRWorkbookActionID", task.getScheduledOutput().getOutputFileActionList().getPrintRWorkbookAction().getId());
            }
            if (task.getScheduledOutput().getOutputFileActionList().getScheduleSMSAction() != null) {
                taskConfig.put("oldScheduleSMSActionID", task.getScheduledOutput().getOutputFileActionList().getScheduleSMSAction().getId());
            }
        } catch (Exception e) {
            com.fr.log.FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * 添加
     *
     * @param task 任务的配置
     * @throws Exception 操作出错时抛出
     */
    public static ScheduleTask addTask(JSONObject task) throws Exception {
        String name = task.optString("name");
        String resultURL = task.optString("resultURL");
        String repeatTime = task.optString("repeatTime");
        String repeatTimes = task.optString("repeatTimes");
        String executeFormula = task.optString("executeFormula");
        String executeClass = task.optString("executeClass");
        String reportletPath = task.optString("reportletPath");
        String startTime = task.optString("startTime");
        String endTime = task.optString("endTime");
        // The JSON key fileClearCount is stored through setFileClearCount.
        int extractionTimes = task.optInt("fileClearCount");

        // Unlike updateTask, which uses optInt, this reads executeType with getInt rather than an
        // opt method with a default.
        ExecuteType executeType = ExecuteType.parse(task.getInt("executeType"));
        ShowType showType = ShowType.parse(task.optInt("showType"));
        // A ".frm" path forces FORM whatever showType says, which makes getReportJobClass pick
        // FormletJob.
        if (reportletPath.endsWith(".frm")) {
            showType = ShowType.FORM;
        }

        // Legacy parameter entries are rewritten by parseParametersJSON before TransmitParameters
        // parses them.
        TransmitParameters tp = TransmitParameters.parseJSON(
                parseParametersJSON(task.optJSONArray("transmitParameters")));

        // 解析triggerGroup
        TriggerGroup triggerGroup = TriggerGroup.analyzeJSON(task.optJSONArray("triggerGroup"));

        UserGroup ug = UserGroup.parseJson(task.optJSONObject("userGroup"));

        // Passing null means the result is null when the request has no "scheduledOutput" key.
        ScheduledOutput so = getScheduledOutput(task, name, resultURL, ug, null);


        TaskConfig taskConfig = new TaskConfig();
        taskConfig.setName(name);
        // New tasks always get an empty description, which scheduleTask copies onto the Quartz
        // job.
        taskConfig.setDescription("");
        taskConfig.setTaskParameters(tp);
        taskConfig.setScheduledOutput(so);
        taskConfig.setReportletPath(reportletPath);
        taskConfig.setStartTime(startTime);
        taskConfig.setEndTime(endTime);
        taskConfig.setShowType(showType);
        taskConfig.setRepeatTime(repeatTime);
        taskConfig.setRepeatTimes(repeatTimes);
        taskConfig.setExecuteType(executeType);
        taskConfig.setExecuteFormula(executeFormula);
        taskConfig.setExecuteClass(executeClass);
        taskConfig.setTriggerGroup(triggerGroup);
        taskConfig.setUserGroup(ug);
        taskConfig.setFileClearCount(extractionTimes);
        // 构成ScheduleTask且保存到数据库
        ScheduleTask scheduleTask = new ScheduleTask(taskConfig);
        // The record is saved before scheduleTask reads getId() into the job data map.
        ScheduleContext.createDAOSession().saveOrUpdate(scheduleTask);


        // 创建trigger调度
        scheduleTask(scheduleTask, name, reportletPath, true);

        // Extra output actions are stored only after the task has been saved and scheduled.
        extraOutputFileAction2DB(scheduleTask);

        return scheduleTask;
    }

    /**
     * 更新一条任务的配置
     *
     * @param task 任务的配置
     * @return 更新后的Task任务
     * @throws Exception 当过程出错时抛出.
     */
    public static ScheduleTask updateTask(JSONObject task) throws Exception {
        String name = task.optString("name");
        String resultURL = task.optString("resultURL");
        String repeatTime = task.optString("repeatTime");
        String repeatTimes = task.optString("repeatTimes");
        String executeFormula = task.optString("executeFormula");
        String executeClass = task.optString("executeClass");
        String reportletPath = task.optString("reportletPath");
        String startTime = task.optString("startTime");
        String endTime = task.optString("endTime");
        int extractionTimes = task.optInt("fileClearCount");


        // The update path tolerates a missing executeType by reading it with optInt.
        ExecuteType executeType = ExecuteType.parse(task.optInt("executeType"));
        TriggerGroup triggerGroup = TriggerGroup.analyzeJSON(task.optJSONArray("triggerGroup"));


        ShowType showType = ShowType.parse(task.optInt("showType"));
        if (reportletPath.endsWith(".frm")) {
            showType = ShowType.FORM;
        }
        TransmitParameters tp = TransmitParameters.parseJSON(
                parseParametersJSON(task.optJSONArray("transmitParameters")));

        UserGroup ug = UserGroup.parseJson(task.optJSONObject("userGroup"));

        ScheduledOutput so = getScheduledOutput(task, name, resultURL, ug, null);

        // 任务ID
        long id = task.optLong("id");
        // 从数据库中查找
        Object obj = ScheduleContext.createDAOSession().load(ScheduleTask.class, id);
        ScheduleTask scheduleTask = (ScheduleTask) obj;

        // The old name and path must be read before the setters below, because the existing Quartz
        // job is keyed by them and scheduleTask deletes it under that pair.
        String oldName = scheduleTask.getName();
        String oldReportletPath = scheduleTask.getReportletPath();

        // The ids of the current output rows are captured before setScheduledOutput replaces them,
        // so they can be deleted once the new settings are in place.
        JSONObject them = JSONObject.create();
        getAllOutputActionID(scheduleTask, them);

        // 更新信息
        scheduleTask.setName(name);
        scheduleTask.setTriggerGroup(triggerGroup);
        // Resets the restart counter that reStartTask compares with repeatTimes.
        scheduleTask.setCounts(0);
        scheduleTask.setTaskParameters(tp);
        scheduleTask.setReportletPath(reportletPath);
        scheduleTask.setShowType(showType);
        scheduleTask.setScheduledOutput(so);
        scheduleTask.setRepeatTime(repeatTime);
        scheduleTask.setRepeatTimes(repeatTimes);
        scheduleTask.setExecuteType(executeType);
        scheduleTask.setExecuteFormula(executeFormula);
        scheduleTask.setExecuteClass(executeClass);
        scheduleTask.setStartTime(startTime);
        scheduleTask.setEndTime(endTime);
        scheduleTask.setUserGroup(ug);
        scheduleTask.setFileClearCount(extractionTimes);

        ScheduleContext.createDAOSession().saveOrUpdate(scheduleTask);

        // Rescheduling happens after the save; the old output rows are removed only after this, so
        // a scheduling failure leaves them in place.
        scheduleTask(scheduleTask, oldName, oldReportletPath, false);

        //删除旧的输出
        deleteOldOutputInfo(them);

        //额外输出
        extraOutputFileAction2DB(scheduleTask);


        return scheduleTask;
    }

    /**
     * The so argument is returned unchanged when the request has no "scheduledOutput" key; callers
     * pass null.
     */
    private static ScheduledOutput getScheduledOutput(JSONObject task, String name, String resultURL, UserGroup ug,
                                                      ScheduledOutput so) {
        if (task.has("scheduledOutput")) {
            so = ScheduledOutput.analyzeJSON(task.optJSONObject("scheduledOutput"));

            EmailNotification emailNotification = so.getOutputFileActionList().getEmailNotification();
            if (emailNotification != null) {
                // Email recipients come from the user group, not from the output JSON.
                emailNotification.setToAddress(ug.getEmailString());
                // Encoded once, as the mounted result entry's link is, so the same handler reads the same name.
                emailNotification.setResultURL(resultURL + "?op=sch&taskName=" + CodeUtils.encodeURIComponent(name));
            }
        }
        return so;
    }

    /**
     * 解析参数的json, 主要是把以前存过的json信息转化为现在的
     *
     * @param jsonArray 参数的json
     * @return 解析后的json
     */
    public static JSONArray parseParametersJSON(JSONArray jsonArray) {
        // Converts legacy entries whose inputstyle is 1 into the TableColumn form. For example,
        // {"name":"area","inputstyle":1,"value":"ds1","colname":2} becomes
        // {"type":"TableColumn","value":{"columnIndex":2,"tableDataName":"ds1"},"name":"area"}.
        // Other entries are copied as they are, and an entry whose conversion throws is logged and
        // dropped.
        JSONArray retJa = JSONArray.create();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject parameter = jsonArray.optJSONObject(i);
            if (parameter.optInt("inputstyle") == 1) {
                String tableDataName = parameter.optString("value");
                int columnIndex = parameter.optInt("colname");
                JSONObject item = JSONObject.create();
                try {
                    item.put("type", "TableColumn");
                    JSONObject value = JSONObject.create();
                    item.put("value", value.put("columnIndex", columnIndex)
                            .put("tableDataName", tableDataName));
                    item.put("name", parameter.optString("name"));

                    retJa.put(item);
                } catch (Exception e) {
                    com.fr.log.FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }

            } else {
                retJa.put(parameter);
            }
        }
        return retJa;
    }

    /**
     * 新添一个定时调度任务
     *
     * @param scheduleTask 任务
     * @throws Exception
     */
    private static void scheduleTask(ScheduleTask scheduleTask, String oldName, String oldReportletPath, boolean isAdd) throws Exception {
        // 创建job及其各项属性

        JobDetail job = new JobDetail(scheduleTask.getName(), scheduleTask.getReportletPath(),
                getReportJobClass(scheduleTask.getShowType()));
        // The job carries the task's description, which addTask always sets to empty.
        job.setDescription(scheduleTask.getDescription());

        // The job data map carries the task id and reportlet path under these keys.
        job.getJobDataMap().put("__task__", scheduleTask.getId());
        job.getJobDataMap().put("__reportletpath__", scheduleTask.getReportletPath());


        // 所有的trigger
        List allTrigger = scheduleTask.getTriggerGroup().createTriggers();

        // 开始调度
        Scheduler sched = ScheduleContext.getScheduler();

        // On update the job under the old name and path is deleted first; Quartz's deleteJob also
        // unschedules its triggers, so a renamed task or one with a new path leaves no stale job
        // behind.
        if (!isAdd) {
            sched.deleteJob(oldName, oldReportletPath);
        }

        // Only the first trigger stores the job together with itself; later triggers refer to the
        // already stored job by name and group. With an empty trigger list no job is stored.
        for (int i = 0; i < allTrigger.size(); i++) {
            Trigger trigger = (Trigger) allTrigger.get(i);
            // 设置关联的job
            trigger.setJobName(job.getName());
            trigger.setJobGroup(job.getGroup());
            // Appending the index keeps trigger names unique within the job. For example, two
            // triggers both named "T" become "T0" and "T1".
            trigger.setName(trigger.getName() + i);
            if (i == 0) {
                sched.scheduleJob(job, trigger);
            } else {
                sched.scheduleJob(trigger);
            }
        }
    }

    /**
     * 迁移下来的task需要重新启动起来
     *
     * @param scheduleTask
     */
    public static void transferTask(ScheduleTask scheduleTask) throws Exception {
        // 嵌入到fs中才启动
        if (ScheduleUtils.isSupportEdit(scheduleTask)) {
            // isAdd is true, so no existing job is deleted first; if one is already stored under
            // the same name and path, Quartz's scheduleJob throws and the exception propagates.
            scheduleTask(scheduleTask, scheduleTask.getName(), scheduleTask.getReportletPath(), true);
        }

    }

    /**
     * 重新启动task
     *
     * @param scheduleTask 调度任务
     * @param isRestart    是否重新启动
     * @throws Exception
     */
    private static void scheduleTask(ScheduleTask scheduleTask, boolean isRestart, boolean triggerOnce) throws Exception {
        // 创建job及其各项属性

        JobDetail job = new JobDetail(scheduleTask.getName(), scheduleTask.getReportletPath(),
                getReportJobClass(scheduleTask.getShowType()));
        // Overload used for restart and one-off runs: it schedules a single trigger from
        // getITrigger, which both callers set to a OnceITrigger.
        job.setDescription(scheduleTask.getDescription());

        job.getJobDataMap().put("__task__", scheduleTask.getId());
        job.getJobDataMap().put("__reportletpath__", scheduleTask.getReportletPath());
        // A timestamp suffix gives each run its own job name in the same group. For example, task
        // "daily" at millisecond 1234 gets job "daily1234", so the regular job "daily" is left
        // untouched.
        job.setName(job.getName() + System.currentTimeMillis());
        if (isRestart) {
            // A restart stores the whole task object in the job data, not just its id.
            job.getJobDataMap().put("__restarttask__", scheduleTask);
        }
        if (triggerOnce) {
            job.getJobDataMap().put("__trigger_once__", scheduleTask);
        }
        // 所有的trigger
        Trigger trigger = (Trigger) (scheduleTask.getITrigger().createTrigger());
        trigger.setJobName(job.getName());
        trigger.setJobGroup(job.getGroup());
        // 开始调度
        Scheduler sched = ScheduleContext.getScheduler();
        if (isRestart) {
            // The suffix tells restart triggers apart from trigger-once ones; when both flags are
            // false the trigger name is not changed.
            trigger.setName(trigger.getName() + "_Restart_" + System.currentTimeMillis());
        } else if (triggerOnce) {
            trigger.setName(trigger.getName() + "_TriggerOnce_" + System.currentTimeMillis());
        }
        sched.scheduleJob(job, trigger);
    }

    /**
     * 重新启动
     *
     * @param restartTask 需要重新启动的task
     * @throws Exception
     */
    public static void reStartTask(ScheduleTask restartTask, long intervalTime) throws Exception {
        restartTask.setCounts(restartTask.getCounts() + 1);
        // The counter is raised on the caller's object before cloning, so the clone carries the
        // new count. With repeatTimes "3", calls with counts 1 to 3 reschedule and the fourth
        // sends the failure prompt. With "0" no restart is ever scheduled, and a non-numeric value
        // makes parseInt throw.
        ScheduleTask temp = restartTask.clone4Exe();

        // 需要重新调度ScheduleTask 对象
        if (temp.getCounts() > Integer.parseInt(restartTask.getRepeatTimes()) || Integer.parseInt(restartTask.getRepeatTimes()) == 0) {
            //重新启动失败邮件提示
            ScheduleSettingsManager.getInstance().sendFailedPrompt(restartTask.getName());
            return;
        }
        // 数据库中已经删除此条记录,不再重新启动
        Object obj = ScheduleContext.createDAOSession().load(ScheduleTask.class, temp.getId());
        // A task removed from the database since its run started is not restarted.
        if (obj == null) {
            return;
        }
        OnceITrigger onceITrigger = new OnceITrigger();
        onceITrigger.setStartType(2L);
        // The restart fires intervalTime milliseconds from now; for example, 60000 delays it by
        // one minute.
        onceITrigger.setStartTime(new Date(new Date().getTime() + (intervalTime)));
        temp.setITrigger(onceITrigger);
        scheduleTask(temp, true, false);
    }

    /**
     * Schedules an immediate single run of a clone of the task. It returns false without
     * scheduling when the stored task is already in trigger-once state; otherwise it returns the
     * DAO's save result.
     */
    public static boolean onceStartTask(long id) throws Exception {
        // 通过id加载到数据
        Object obj = ScheduleContext.createDAOSession().load(ScheduleTask.class, id);
        // 查找到的中该task
        ScheduleTask oldTask = (ScheduleTask) obj;
        if (oldTask.isInTriggerOnceState()) {
            return false;
        }
        ScheduleTask temp = oldTask.clone4Exe();
        OnceITrigger onceITrigger = new OnceITrigger();
        onceITrigger.setStartType(2L);
        onceITrigger.setStartTime(new Date(new Date().getTime()));
        temp.setITrigger(onceITrigger);
        scheduleTask(temp, false, true);
        // The flag is set only after scheduling succeeds; if scheduleTask throws, the stored task
        // stays out of trigger-once state.
        oldTask.setInTriggerOnceState(true);
        boolean success = ScheduleContext.createDAOSession().saveOrUpdate(oldTask);
        return success;
    }

    /**
     * 删除任务
     *
     * @param taskIDS 需要删除的任务ID
     * @throws Exception
     */
    public static void delTasks(String taskIDS) throws Exception {
        // Ids are comma-separated with no trimming. For example, "12,15" deletes two tasks, while
        // "12, 15" fails on " 15" with NumberFormatException after task 12 is already gone.
        String[] IDs = taskIDS.split(",");
        for (int i = 0; i < IDs.length; i++) {
            long id = Long.parseLong(IDs[i]);

            // 查找实体
            Object obj = ScheduleContext.createDAOSession().load(ScheduleTask.class, id);
            if (obj != null) {
                // The output ids are read from the loaded object after its record is deleted, and
                // the output rows are then removed as well.
                deleteTask((ScheduleTask) obj);

                JSONObject them = JSONObject.create();
                getAllOutputActionID((ScheduleTask) obj, them);
                deleteOldOutputInfo(them);

            }
        }
    }

    private static void deleteTask(ScheduleTask deleteTask) throws Exception {
        // 删除任务
        ScheduleContext.getScheduler().deleteJob(deleteTask.getName(), deleteTask.getReportletPath());

        // 查找输出文件的目录
        String base = (deleteTask.getScheduledOutput() != null) ? deleteTask.getScheduledOutput().getFileRepository().getPath()
                : (new FileRepository().getPath());
        // The task's output folder is the repository path joined with the task name.
        String path = StableUtils.pathJoin(new String[]{base, deleteTask.getName()});
        File target = new File(path);
        // The folder is deleted only when it resolves strictly inside the repository. For example,
        // base "/out" with task name "../x" resolves to "/x" and is skipped, and an empty name
        // resolves to the base itself and is also skipped.
        if (isInsideFolder(new File(base == null ? "" : base), target)) {
            StableUtils.deleteFile(target);
        }

        // 删除Task数据
        ScheduleContext.createDAOSession().delete(deleteTask);
    }

    /**
     * Canonical paths resolve ".." and links before comparing, and Path.startsWith matches whole
     * name elements, so "/out2" does not count as inside "/out".
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        Path folderPath = folder.getCanonicalFile().toPath();
        Path filePath = file.getCanonicalFile().toPath();
        return !filePath.equals(folderPath) && filePath.startsWith(folderPath);
    }


    /**
     * 根据报表的显示类型判断该创建成哪一种Job
     *
     * @param showType 报表的显示类型
     * @return 报表的Job类型
     */
    public static Class getReportJobClass(ShowType showType) {
        // PAGE and any type not listed map to ViewReportletJob, VIEW maps to AnalyReportletJob,
        // and FORM maps to FormletJob.
        switch (showType) {
            case WRITE:
                return WriteReportletJob.class;
            case PAGE:
                return ViewReportletJob.class;
            case VIEW:
                return AnalyReportletJob.class;
            case FORM:
                return FormletJob.class;
            default:
                return ViewReportletJob.class;
        }
    }

    /**
     * 暂停/重启一个Job
     *
     * @param id 需要暂停/重启的任务体的ID
     * @return 切换后的调度状态
     */
    public static ScheduleState stateJob(long id) {
        // Toggles a task's job between paused and running. Only the first trigger's state is
        // checked: NORMAL pauses the whole job, and any other state resumes it. The state read
        // again after the toggle is returned, or STATE_NONE when the job has no triggers or the
        // scheduler fails before a state is read.
        ScheduleState state = ScheduleState.STATE_NONE;
        // 获取调度器
        Scheduler sched = ScheduleContext.getScheduler();
        // 从数据库中加载任务
        ScheduleTask task = (ScheduleTask) ScheduleContext.createDAOSession().load(ScheduleTask.class, id);
        try {
            // 寻找关联的Trigger
            Trigger[] triggers = sched.getTriggersOfJob(task.getName(), task.getReportletPath());
            if (triggers.length > 0) {
                Trigger trigger = triggers[0];
                state = ScheduleState.parse(sched.getTriggerState(trigger.getName(), trigger.getGroup()));
                if (state == ScheduleState.STATE_NORMAL) {
                    sched.pauseJob(trigger.getJobName(), trigger.getJobGroup());
                } else {
                    sched.resumeJob(trigger.getJobName(), trigger.getJobGroup());
                }
                state = ScheduleState.parse(sched.getTriggerState(trigger.getName(), trigger.getGroup()));
            }
        } catch (SchedulerException e) {
            ScheduleLogUtils.error(e);
        }

        return state;
    }

    /**
     * A failure while reading the names is logged and yields an empty array rather than an
     * exception.
     */
    @SuppressWarnings("unchecked")
    public static JSONArray getAllTaskNames(){
        List<String> result = null;
        try {
            result = ScheduleContext.createDAOSession().listFieldValue(ScheduleTask.class, "name");
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        JSONArray taskNames = JSONArray.create();
        if (result == null) {
            return taskNames;
        }
        for (Object rs : result){
            taskNames.put(rs);
        }
        return taskNames;
    }
}
