/*
 * Quartz job base for scheduled report tasks, leaving the actual report run to subclasses through
 * executeReport. execute first lets the cluster processor dispatch the firing to another member;
 * otherwise initData rejects repeated firings, resolves the task from job data or storage and
 * attaches plugin output actions, checkExecuteClass runs an optional condition class, and then the
 * report runs and the restart count is reset. Any exit after dispatch clears the trigger-once flag
 * of a one-shot task. Protected helpers build formula parameters, evaluate the formula condition
 * against a result workbook, schedule restarts after repeatTime minutes, produce failure text and
 * write an info.xml file.
 */
package com.fr.fs.schedule.job;

import com.fr.base.BaseFormula;
import com.fr.base.BaseXMLUtils;
import com.fr.base.Parameter;
import com.fr.data.TableDataSource;
import com.fr.fs.plugin.ExtraPlatformClassManager;
import com.fr.fs.schedule.ScheduleContext;
import com.fr.fs.schedule.ViewScheduleSavedInfo;
import com.fr.fs.schedule.cluster.ScheduleClusterProcessor;
import com.fr.fs.web.ShowType;
import com.fr.general.GeneralUtils;
import com.fr.general.Inter;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.report.core.namespace.SimpleCellValueNameSpace;
import com.fr.report.report.Report;
import com.fr.schedule.entry.EntryManager;
import com.fr.schedule.output.ExtraFileActionManager;
import com.fr.schedule.output.FileActionList;
import com.fr.schedule.output.OutputFileAction;
import com.fr.schedule.output.fun.FileActionProvider;
import com.fr.schedule.task.ScheduleTask;
import com.fr.schedule.util.ExecuteCondition;
import com.fr.schedule.util.ExecuteType;
import com.fr.schedule.util.ScheduleLogUtils;
import com.fr.script.Calculator;
import com.fr.stable.FormulaProvider;
import com.fr.stable.StableUtils;
import com.fr.stable.UtilEvalError;
import com.fr.stable.bridge.StableFactory;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import com.fr.web.core.Reportlet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 定时任务执行基类.
 *
 */
public abstract class ReportletJob implements Job {
    /**
     * Multiplied together in restartTask to turn minutes into milliseconds: 60 * 1000.
     */
    protected static final int MINUTES = 60;
    protected static final int MILLISECOND = 1000;
    /**
     * Shared by every job instance and keyed "fireTimeMillis_taskID"; access goes through a lock
     * on the set itself, and this class adds keys but never removes them.
     */
    protected static Set fireTimeAndTaskID = new HashSet();
    /**
     * This and the fields below are filled by initData for the current firing and read by the
     * helpers and the subclass.
     */
    protected ScheduleTask scheduleTask;
    protected String reportPath;
    protected Date scheduledFireTime;
    protected JobDataMap jobDataMap;
    protected long taskID;
    protected Reportlet reportlet;
    protected List<Map> record_list;
    protected List<Parameter> arrayParaList;

    public ReportletJob() {
        super();
    }

    /**
     * The order matters: initData must succeed before checkExecuteClass, which reads scheduleTask.
     */
    public void execute(JobExecutionContext context) throws JobExecutionException {
        // A dispatched firing returns before the trigger-once flag is touched, leaving that to the
        // member that runs it.
        if (doDispatch(context)) {
            return;
        }
        if (!initData(context)) {
            changeTriggerState(false);
            return;
        }
        if (!checkExecuteClass()) {
            changeTriggerState(false);
            return;
        }
        executeReport();
        // The count is reset only after executeReport returns normally; failure text reads it to
        // add a RESTART suffix.
        scheduleTask.setCounts(0);
        changeTriggerState(false);
    }

    public boolean doDispatch(JobExecutionContext context) {
        ScheduleClusterProcessor proccessor = (ScheduleClusterProcessor) ExtraPlatformClassManager.getInstance().getSingle("ScheduleClusterProcessor");
        // True only when a processor exists and reports that it dispatched the firing.
        if (proccessor != null && proccessor.scheduledDispatchToMember(context)) {
            return true;
        } else {
            return false;
        }
    }

    //单次触发的任务执行后，更新其触发状态
    private void changeTriggerState(boolean inTriggerOnceState) {
        // Runs only for a loaded task whose job data carries the trigger-once entry; the task is
        // reloaded by id in one DAO session and saved with the new flag in another.
        if (scheduleTask != null && jobDataMap.get("__trigger_once__") != null) {
            ScheduleTask task = (ScheduleTask) ScheduleContext.createDAOSession().load(ScheduleTask.class, scheduleTask.getId());
            task.setInTriggerOnceState(inTriggerOnceState);
            ScheduleContext.createDAOSession().saveOrUpdate(task);
        }
    }

    protected abstract void executeReport();

    private boolean initData(JobExecutionContext context) throws JobExecutionException {
        try {
            scheduledFireTime = context.getScheduledFireTime();
            jobDataMap = context.getMergedJobDataMap();
            taskID = jobDataMap.getLong("__task__");
            // The duplicate check comes before any task loading, so a second firing with the same
            // fire time and task id stops here, and execute still clears the trigger-once flag.
            if (checkIsDuplicated()) {
                return false;
            }
            // A restart task object takes precedence over a trigger-once object, and only when
            // neither is present is the task loaded by id.
            if (jobDataMap.get("__restarttask__") != null) {
                scheduleTask = (ScheduleTask) jobDataMap.get("__restarttask__");
            } else if (jobDataMap.get("__trigger_once__") != null) {
                scheduleTask = (ScheduleTask) jobDataMap.get("__trigger_once__");
            } else {
                scheduleTask = getScheduleTask();
            }
            // && binds tighter than ||, so this rejects a missing task, or a task with no
            // scheduled output unless its show type is WRITE.
            if (scheduleTask == null || scheduleTask.getScheduledOutput() == null && scheduleTask.getShowType() != ShowType.WRITE) {
                return false;
            }
            //在这里添加扩展提供的输出动作
            if (scheduleTask.getScheduledOutput() != null) {
                FileActionList oriList = scheduleTask.getScheduledOutput().getOutputFileActionList();
                for (FileActionProvider exAction : ExtraFileActionManager.getProviders()) {
                    // Each provider is asked for an action stored against this list's id; an
                    // action is added only if it is non-null and the list does not already contain
                    // it.
                    OutputFileAction action = exAction.actionFromDB(oriList.getId());
                    if (action != null && !oriList.contains(action)) {
                        oriList.add(action);
                    }
                }
            }
            reportPath = scheduleTask.getReportletPath();
            // A null path calls the logReportPathError hook before failing initialisation.
            if (reportPath == null) {
                logReportPathError();
                return false;
            }
            logTipInfo();
            return true;
        } catch (RuntimeException e) {
            ScheduleLogUtils.error(e);
            throw e;
        } catch (Exception e) {
            ScheduleLogUtils.error(e);
            return false;
        }
    }

    public ScheduleTask getScheduleTask() {
        ScheduleClusterProcessor proccessor = (ScheduleClusterProcessor) ExtraPlatformClassManager.getInstance().getSingle("ScheduleClusterProcessor");
        // With a processor the task is loaded through it; otherwise straight from a DAO session.
        if (proccessor != null) {
            ScheduleTask task = (ScheduleTask) proccessor.getLoadClass(ScheduleTask.class, taskID);
            return task;
        } else {
            ScheduleTask scheduleTask = (ScheduleTask) ScheduleContext.createDAOSession().load(ScheduleTask.class, taskID);
            return scheduleTask;
        }
    }

    private boolean checkIsDuplicated() {
        synchronized (fireTimeAndTaskID) {
            // A fire time of 1000 ms for task 7 gives the key "1000_7"; checking and adding happen
            // under one lock so two threads cannot both pass.
            if (fireTimeAndTaskID.contains(scheduledFireTime.getTime() + "_" + taskID)) {
                return true;
            } else {
                fireTimeAndTaskID.add(scheduledFireTime.getTime() + "_" + taskID);
            }
        }
        return false;
    }

    /**
     * 如果有预置公式  在这里将其转为一个参数
     *
     * @return 参数集合
     */
    protected Parameter[] getExecuteParameter() {
        Parameter[] sourceParameters = scheduleTask.getParametersToArray();
        // For FORMULA tasks, a Formula object holding the task's execute formula is appended as a
        // parameter named executeFormula, which checkExecuteFormula later reads back by that name.
        if (scheduleTask.getExecuteType() == ExecuteType.FORMULA) {
            Parameter parameter = new Parameter();
            parameter.setName("executeFormula");
            FormulaProvider formula = (FormulaProvider) StableFactory.createXmlObject("Formula");
            formula.setContent(scheduleTask.getExecuteFormula());
            parameter.setValue(formula);
            int length = 0;
            if (sourceParameters != null) {
                length = sourceParameters.length;
            }
            // Two source parameters give an array of three with the formula last; a null source
            // array gives an array holding only the formula.
            Parameter[] targetParameters = new Parameter[length + 1];
            if (length > 0) {
                System.arraycopy(sourceParameters, 0, targetParameters, 0, sourceParameters.length);
            }
            targetParameters[length] = parameter;
            return targetParameters;
        }
        return sourceParameters;
    }

    /**
     * 调用不同的条件执行类进行判断
     *
     * @return 布尔值
     */
    private boolean checkExecuteClass() {
        // Only EXECUTECLASS tasks run a condition class; every other type passes.
        if (scheduleTask.getExecuteType() == ExecuteType.EXECUTECLASS) {
            return executeClass();
        }
        return true;
    }

    /**
     * 得到定时执行类,利用反射进行实例化,执行
     *
     * @return 类执行完之后得出的结果
     */
    private boolean executeClass() {
        try {
            String className = scheduleTask.getExecuteClass();
            String s = ".class";
            // A stored name such as "a.b.Cond.class" is trimmed to "a.b.Cond" before loading.
            if (className.endsWith(s)) {
                className = className.substring(0, className.length() - s.length());
            }
            // The class must have a no-argument constructor and implement ExecuteCondition; any
            // failure while loading, casting or running it schedules a restart and returns false.
            ExecuteCondition condition = (ExecuteCondition) GeneralUtils.classForName(className).newInstance();
            boolean isStart = condition.execute();
            if (!isStart) {
                restartTask();
            }
            return isStart;
        } catch (Exception e) {
            restartTask();
        }
        return false;
    }

    /**
     * Check是否执行，checked则继续，否的话restart任务
     *
     * @param parameters 参数字典
     * @param wb         工作空间
     * @return 返回布尔值
     */
    protected boolean checkExecuteFormula(Map parameters, ResultWorkBook wb) {
        // Non-FORMULA tasks return true; a false result or any exception during evaluation
        // schedules a restart and returns false.
        if (scheduleTask.getExecuteType() == ExecuteType.FORMULA) {
            try {
                BaseFormula baseFormula = (BaseFormula) parameters.get("executeFormula");
                Boolean isStart = evaluateFormula(baseFormula, wb);
                if (!isStart) {
                    restartTask();
                }
                return isStart;
            } catch (Exception e) {
                restartTask();
            }
            return false;
        }
        return true;
    }

    protected void dealWithException(Exception e) {
        StringBuilder sb = new StringBuilder();
        if (scheduleTask.getShowType() == ShowType.VIEW || scheduleTask.getShowType() == ShowType.VIEW) {
            sb.append(Inter.getLocText("FS-Schedule-CPR_FAILED"));
        } else {
            sb.append(ScheduleLogUtils.combineByColon("FS-Schedule-Reporting_Action", Inter.getLocText("FS-Generic-Simple_Failed")));
        }
        if (scheduleTask.getCounts() > 0) {
            sb.append(ScheduleLogUtils.combineByBrackets("RESTART", scheduleTask.getCounts()));
        }
        // The restart is scheduled before the exception is logged.
        restartTask();
        ScheduleLogUtils.error(e);
    }

    /**
     * Hook for subclasses, called from initData when the task has no report path.
     */
    protected void logReportPathError() {
    }

    /**
     * 得到执行状态失败的日志
     *
     * @return 状态
     */
    protected String getExecuteFailLog() {
        StringBuilder sb = new StringBuilder();
        // WRITE tasks get the reporting-action skip text and all others the CPR skip text, and a
        // positive restart count is appended as a RESTART suffix.
        if (scheduleTask.getShowType() == ShowType.WRITE) {
            sb.append(ScheduleLogUtils.combineByColon("FS-Schedule-Reporting_Action", Inter.getLocText("FS-Generic-Simple_Skip")));
        } else {
            sb.append(Inter.getLocText("FS-Schedule-CPR_SKIP"));
        }
        if (scheduleTask.getCounts() > 0) {
            sb.append(ScheduleLogUtils.combineByBrackets("RESTART", scheduleTask.getCounts()));
        }
        return sb.toString();
    }

    /**
     * Hook for subclasses, called at the end of a successful initData.
     */
    protected void logTipInfo() {

    }

    /**
     * 重启任务
     */
    protected void restartTask() {
        try {
            // repeatTime is read as minutes, so "5" gives 5 * 60 * 1000 = 300000 ms; a non-numeric
            // value or any restart failure is only logged and no restart is scheduled.
            EntryManager.reStartTask(scheduleTask, Integer.parseInt(scheduleTask.getRepeatTime()) * MINUTES * MILLISECOND);
        } catch (Exception e) {
            ScheduleLogUtils.error(e);
        }
    }

    /**
     * 利用公式来判断
     *
     * @param baseFormula 公式
     * @param wb          工作空间
     * @return 布尔值
     */
    protected Boolean evaluateFormula(BaseFormula baseFormula, ResultWorkBook wb) throws Exception {
        Calendar ca = Calendar.getInstance();
        // $date is bound to the scheduled fire time rather than the current time.
        ca.setTimeInMillis(scheduledFireTime.getTime());

        Calculator calculator = Calculator.createCalculator();
        calculator.set("$date", ca.getTime());
        // The formula sees the workbook's first report, cell values through the pushed namespace,
        // and the workbook as its table data source.
        calculator.setAttribute(Report.KEY, wb.getReport(0));
        calculator.pushNameSpace(SimpleCellValueNameSpace.getInstance());
        calculator.setAttribute(TableDataSource.KEY, wb);
        try {
            Object o = baseFormula.evalValue(calculator);
            // A non-Boolean result or an evaluation error counts as false; other exceptions reach
            // the caller.
            if (o instanceof Boolean) {
                return (Boolean) o;
            }
            return false;
        } catch (UtilEvalError e) {
            return false;
        }
    }

    /**
     * @param exportDir 临时目录
     * @param info      view文件内容
     * @throws IOException
     */
    protected void exportViewScheduleSavedInfo(File exportDir, ViewScheduleSavedInfo info) throws IOException {
        // The file is always named info.xml inside exportDir, and makesureFileExist creates it
        // before the stream opens it for writing.
        File file = new File(exportDir, "info.xml");
        StableUtils.makesureFileExist(file);
        OutputStream out = new FileOutputStream(file);
        BaseXMLUtils.writeXMLFile(out, info);
    }

}
