/*
 * Runs one scheduled report task and hands its results to mail, message, SMS, push and file
 * actions. executeReport prepares a result directory for the fire time, writes resultconfig.xml,
 * expands the task parameters into rows and calls executeScheduledOutput. When per-user output is
 * on, the report runs once per user name with currentUserName set, and each user's result path is
 * collected for usercpr.xml; a final public run with currentUserName null follows. Each run walks
 * every parameter row: it builds the template through ScheduleReportletRequestImpl, executes it as
 * a page book, filters it, exports files and feeds the output actions. currentUserName,
 * saveDirectory and viewScheduleSavedInfo are shared state that these steps read and overwrite in
 * that order.
 */
package com.fr.fs.schedule.job;

import com.fr.base.BaseXMLUtils;
import com.fr.base.ParameterMapNameSpace;
import com.fr.base.ServerConfig;
import com.fr.base.sms.SMSManager;
import com.fr.decision.authority.data.User;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.fs.control.UserControl;
import com.fr.fs.msg.SystemMessage;
import com.fr.fs.msg.SystemMessageDeal;
import com.fr.fs.privilege.base.FSPrivilegeTools;
import com.fr.fs.push.MobilePushManager;
import com.fr.fs.schedule.ScheduleResultConfigInfo;
import com.fr.fs.schedule.ScheduleUserAndCPRFile;
import com.fr.fs.schedule.ViewScheduleSavedInfo;
import com.fr.fs.web.ShowType;
import com.fr.general.DateUtils;
import com.fr.general.Inter;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.main.TemplateWorkBook;
import com.fr.main.workbook.PageWorkBook;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.privilege.PrivilegeManager;
import com.fr.report.ExtraReportClassManager;
import com.fr.report.ReportHelper;
import com.fr.report.fun.ScheduleTemplateModifyProvider;
import com.fr.schedule.output.AbstractOutputFileAction;
import com.fr.schedule.output.EmailException;
import com.fr.schedule.output.EmailNotification;
import com.fr.schedule.output.FileActionList;
import com.fr.schedule.output.FileRepository;
import com.fr.schedule.output.PushOutputFileAction;
import com.fr.schedule.output.ScheduleMessageAction;
import com.fr.schedule.output.ScheduleSMSAction;
import com.fr.schedule.output.ScheduledOutput;
import com.fr.schedule.plugin.CallBack;
import com.fr.schedule.plugin.ExtraPlatformScheduleClassManager;
import com.fr.schedule.plugin.ResultOfFormula;
import com.fr.schedule.plugin.ScheduleFastUserNameProcessor;
import com.fr.schedule.task.ScheduleTask;
import com.fr.schedule.util.ScheduleConstants;
import com.fr.schedule.util.ScheduleLogUtils;
import com.fr.schedule.util.ScheduleUtils;
import com.fr.script.Calculator;
import com.fr.stable.ActorFactory;
import com.fr.stable.ArrayUtils;
import com.fr.stable.CodeUtils;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.web.WebletException;
import com.fr.web.request.ReportletRequest;
import com.fr.workspace.WorkContext;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ViewReportletJob extends ReportletJob {

    public static final long EMPTY_USERID = 0L;
    private static final String TEMPLATEID = "19";

    /**
     * Replaced with a new instance for every parameter row in executeReportByUsername;
     * dealWithInfo adds that row's exported file names to it, and dealWithResultFiles writes it
     * into the same row's result directory.
     */
    protected ViewScheduleSavedInfo viewScheduleSavedInfo;

    private static final String NO_ADDRESS = "null";
    /**
     * Task directory for this fire time. Every per-user and public result directory is built
     * beneath it, and usercpr.xml and resultconfig.xml are written directly into it.
     */
    protected File saveDirectory;

    /**
     * A blank value marks the public run. It chooses the result directory in getFilePath, the mail
     * recipient, the message and SMS target, and whether push goes to one user or to every user of
     * the folder.
     */
    protected String currentUserName;


    /**
     * The task's own file repository is kept only when there is no current workspace context;
     * otherwise a fresh FileRepository decides where the task directory goes.
     */
    @Override
    protected void executeReport() {
        // Both lists are recreated so that a restarted run does not reuse parameter rows from an
        // earlier attempt; calculatorParameters fills them further down.
        record_list = new ArrayList<>();
        arrayParaList = new ArrayList<>();
        FileRepository repo = this.scheduleTask.getScheduledOutput() == null ? new FileRepository() : this.scheduleTask.getScheduledOutput().getFileRepository();
        if (WorkContext.getCurrent() != null) {
            repo = new FileRepository();
        }
        this.saveDirectory = ScheduleUtils.getTaskTimeDirFile(repo, this.scheduleTask.getName(), this.scheduledFireTime);
        if (!this.saveDirectory.exists()) {
            StableUtils.mkdirs(this.saveDirectory);

        }
        try {
            // Paths ending in .frm do not generate a reportlet here, so this.reportlet keeps its
            // existing value for them.
            if (!reportPath.endsWith(".frm")) {
                this.reportlet = ReportHelper.generateReportlet(reportPath);
            }
            File reportletFile = new File(StableUtils.pathJoin(new String[]{WorkContext.getCurrent().getPath(), "reportlets", reportPath}));
            // A template missing from the workspace reportlets folder ends the job quietly: no
            // config file is written, nothing is restarted and nothing is logged.
            if (!reportletFile.exists()) {
                return;
            }
            // resultconfig.xml is written before any report runs, so it exists even when the later
            // execution fails.
            this.saveResultConfigInfo();
            ScheduleUtils.calculatorParameters(this.getExecuteParameter(), this.record_list, this.arrayParaList);
            this.executeScheduledOutput();

        } catch (Exception e) {
            // Any failure in generating the reportlet, writing the config or producing output ends
            // up here, and dealWithException restarts the task.
            this.dealWithException(e);
        }
    }


    /**
     * Runs the per-user pass first, then the public pass, then writes usercpr.xml, mounts the
     * results and deletes older task files beyond the configured clear count. The per-user pass
     * has to come first because it removes the mail, message, SMS and push actions after the last
     * user.
     */
    protected void executeScheduledOutput() throws Exception {
        //定时计划的参数列表信息
        String[] groupParas = new String[this.arrayParaList.size()];
        ScheduledOutput so = this.scheduleTask.getScheduledOutput();

        ScheduleUserAndCPRFile userInfo = new ScheduleUserAndCPRFile();
        userInfo.setReportletPath(this.scheduleTask.getReportletPath());
        // The per-user pass runs only when the output exists and asks for one result per user
        // name; otherwise userInfo stays empty and usercpr.xml lists no users.
        if (so != null && so.isCreateCPRByUsername()) {
            createCRPByUsername(groupParas, so, userInfo);
        }
        // Clearing the user name sends the final run's files to the public result directory and
        // makes pushMessage target all folder users.
        this.currentUserName = null;
        // isCPR false and isFinally true: no per-user mail is sent, but every named user gets the
        // completion message, DoFileActionJob runs over all exported files, and the fast user name
        // check is skipped.
        this.executeReportByUsername(this.record_list, groupParas, false, true);
        this.writeUserCprXML(userInfo);
        so.mountResultFile(scheduleTask.getName());
        ScheduleUtils.deleteTaskFile(scheduleTask, scheduleTask.getFileClearCount());
    }

    /**
     * The user name set is recorded only when the task has a user group and per-user output is
     * enabled; otherwise resultconfig.xml holds just the reportlet path.
     */
    private void saveResultConfigInfo() throws FileNotFoundException {
        ScheduleResultConfigInfo info = new ScheduleResultConfigInfo();
        info.setReportletPath(this.scheduleTask.getReportletPath());
        if (this.scheduleTask.getUserGroup() != null && this.scheduleTask.getScheduledOutput().isCreateCPRByUsername()) {
            info.setUserNameSet(this.scheduleTask.getUserGroup().getUserNameSet());
        }
        this.writeResultConfigXML(info);
    }

    /**
     * 执行若干个用户的报表，并将结果打包
     *
     * @param groupParas
     * @param so
     * @param userInfo
     * @throws Exception
     */
    private void createCRPByUsername(String[] groupParas, ScheduledOutput so, ScheduleUserAndCPRFile userInfo) throws Exception {
        String userNames = so.getUsernames();
        // An explicit comma list on the output overrides the user group. For example "alice,bob"
        // gives two runs, for alice and then bob; parts are not trimmed, so "alice, bob" yields "
        // bob".
        String[] userArray = StringUtils.isNotBlank(userNames) ? userNames.split(",") : this.scheduleTask.getUserGroup().getUserNameArray();

        int len = userArray.length;
        for (int i = 0; i < len; i++) {
            String userName = userArray[i];
            this.currentUserName = userName;
            // isCPR true and isFinally false: this run mails and messages only this user, and the
            // fast user name processor may reject it. The returned directory path is stored
            // against the user name.
            String resultCPRPath = this.executeReportByUsername(this.record_list, groupParas, true, false);
            userInfo.addPath(userName, resultCPRPath);

            //最后一个用户执行完后，移除并重置邮件、消息、短信和推送动作
            if (i == len - 1) {
                // Removal happens inside the loop on its last pass only, so an empty user array
                // removes nothing. When it does happen, it comes before the public run that
                // executeScheduledOutput starts next.
                so.getOutputFileActionList().remove(so.getOutputFileActionList().getEmailNotification());
                so.getOutputFileActionList().remove(so.getOutputFileActionList().getScheduleMessageAction());
                so.getOutputFileActionList().remove(so.getOutputFileActionList().getScheduleSMSAction());
                so.getOutputFileActionList().remove(so.getOutputFileActionList().getPushOutputFileAction());
                so.getOutputFileActionList().resetPushOutputFileAction();
                so.getOutputFileActionList().resetEmailNotification();
                so.getOutputFileActionList().resetMessageNotification();
                so.getOutputFileActionList().resetSMSNotification();
            }
        }
    }

    /**
     * 用户组中的每个user及自身作为参数生成最终结果前把参数信息传递到各个action里面
     *
     * @param map
     * @param book 最终的结果文件
     */
    @SuppressWarnings("unchecked")
    protected void addParameterAndResultBook(Map map, ResultWorkBook book) {
        // A null or empty parameter map returns before any action is touched, so the actions keep
        // whatever parameters and book they were last given.
        if (map == null || map.isEmpty()) {
            return;
        }
        ScheduledOutput so = this.scheduleTask.getScheduledOutput();
        // An empty or missing action list is rebuilt through synFileActionList before parameters
        // are handed out.
        if (so.getOutputFileActionList() == null || so.getOutputFileActionList().size() == 0) {
            so.synFileActionList();
        }
        FileActionList actionList = so.getOutputFileActionList();
        // Every action receives the same map and book. Because executeReportByUsername calls this
        // once per parameter row and runs the file actions only after its loop, the actions hold
        // the last row's map and book at that point.
        for (int i = 0, size = actionList.size(); i < size; i++) {
            AbstractOutputFileAction action = (AbstractOutputFileAction) actionList.get(i);
            action.setParameters(map);
            action.setBook(book);
            action.setTaskName(this.scheduleTask.getName());
            if (this.scheduleTask.getUserGroup() != null) {
                action.setUserArray(this.scheduleTask.getUserGroup().getUserArray());
            }
        }
    }

    /**
     * 执行一次用户的报表
     *
     * @param list       参数列表
     * @param groupParas 参数组
     * @param isCPR      控制是否要打包成CPR模版
     * @param isFinally  最终执行
     * @return 当前用户结果目录的路径
     * @throws Exception
     */
    protected String executeReportByUsername(List list, String[] groupParas, boolean isCPR, boolean isFinally) throws Exception {
        // The template name is the last path segment without its extension. For example
        // "sales/month.cpt" gives "month", and "month.cpt" gives "month" because lastIndexOf("/")
        // of -1 becomes index 0.
        String rptPath = this.scheduleTask.getReportletPath();
        String templateName = rptPath.substring(rptPath.lastIndexOf("/") + 1, rptPath.lastIndexOf("."));
        ScheduledOutput so = this.scheduleTask.getScheduledOutput();
        List fileNames = new ArrayList();
        int size = list.size();
        TemplateWorkBook tWorkBook;
        PageWorkBook resultBook;
        // Grows across all parameter rows through ArrayUtils.addAll, so the file actions after the
        // loop see every row's exports; fileNames collects only the non-cpr files, for mail.
        File[] files = new File[0];
        for (int i = 0; i < size; i++) {
            //每组参数对应一个viewScheduleSavedInfo
            viewScheduleSavedInfo = new ViewScheduleSavedInfo();
            viewScheduleSavedInfo.setShowType(ShowType.PAGE);

            Map<String, Object> map = (Map<String, Object>) list.get(i);
            // Hook for adding the current user to the parameters; it does nothing in this class.
            addUserName(map);
            tWorkBook = getTemplateWorkBook(rptPath, map);
            // A failed template or a rejected row returns null for the whole call. Earlier rows
            // keep their exported files, but dealWithFileActions is not reached, and in the
            // per-user pass that null is stored as the user's path.
            if (tWorkBook == null) {
                return null;
            }
            // The parameter namespace is bound to the thread before the template is modified and
            // executed, so formulas evaluated during those steps can resolve the row's parameters.
            Calculator.putThreadSavedNameSpace(ParameterMapNameSpace.create(map));
            modifyBookBeforeExecute(tWorkBook);

            // isFinally is passed as isExecutable, so only the final public run bypasses the fast
            // user name processor.
            resultBook = fastUserNameFilter(map, tWorkBook, isFinally);
            if (resultBook == null) {
                return null;
            }
            addParameterAndResultBook(map, resultBook);
            files = dealWithResultFiles(groupParas, templateName, so, fileNames, files, map, resultBook);
        }
        dealWithFileActions(isCPR, isFinally, so, fileNames, files);
        // The returned path is saveDirectory plus the user name, even when the rows were written
        // into parameter-named subdirectories below it.
        File file = new File(this.saveDirectory.getAbsolutePath() + File.separator + this.currentUserName);
        return file.getAbsolutePath();
    }

    /**
     * Per-user runs mail the current user and send that user's message and SMS. The final run
     * sends messages to every listed user and runs DoFileActionJob over all files. pushMessage
     * runs in both cases, so a push can go out once per user and once more for the public run.
     */
    protected void dealWithFileActions(boolean isCPR, boolean isFinally, ScheduledOutput so, List fileNames, File[] files) throws Exception {
        if (isCPR) {//isCPR 表明需要给单个User发邮件
            excuteSendMailByUserName(so, fileNames, files);
            sendMessageByUser();
        }
        if (isFinally) {//用户组全部执行完
            sendMessage();
            DoFileActionJob.doFileAction(this.scheduleTask, Arrays.asList(files));
        }
        this.pushMessage();
    }


    protected TemplateWorkBook getTemplateWorkBook(String rptPath, Map map) {
        TemplateWorkBook tWorkBook = null;
        try {
            // The request wrapper exposes only the parameter map, so the reportlet reads its
            // parameters from this row.
            tWorkBook = this.reportlet.createReport(new ScheduleReportletRequestImpl(map));
        } catch (WebletException e) {
            //创建失败时返回null
        }

        // A WebletException and a null workbook both end as null, and executeReportByUsername
        // treats that as the signal to stop.
        if (tWorkBook == null) {
            return null;
        }
        return tWorkBook;
    }

    /**
     * 执行结果处理
     *
     * @param groupParas 参数组
     * @param templateName   模版名
     * @param so         定时计划对象
     * @param fileNames  文件列表,用于邮件发送
     * @param files      文件数组,用于实际文件动作
     * @param map        参数
     * @param resultBook 结果book
     * @return 文件数组
     * @throws Exception
     */
    protected File[] dealWithResultFiles(String[] groupParas, String templateName, ScheduledOutput so, List fileNames, File[] files, Map map, ResultWorkBook resultBook) throws Exception {
        // Exports the book into the directory for this user and row, records the file names in
        // viewScheduleSavedInfo, appends non-cpr files to fileNames, writes the saved info next to
        // the files and returns the earlier files followed by the new ones.
        File directory = this.getFilePath(map);
        File[] resultFiles = so.exportReportFiles(resultBook, templateName, directory, false, map, this.reportPath);
        this.dealWithInfo(this.scheduleTask, resultFiles, map, fileNames, this.currentUserName);
        this.exportViewScheduleSavedInfo(directory, this.viewScheduleSavedInfo);
        return (File[]) ArrayUtils.addAll(files, resultFiles);
    }


    /**
     * 根据参数和当前用户获取结果目录，不存在时创建
     *
     * @param map 参数
     * @return 结果目录
     */
    protected File getFilePath(Map map) {
        String notBlank = "";
        // Chooses the directory from the parameter-derived name. With user "alice" and name "p1"
        // the result is saveDirectory/alice/p1; with a blank name it is saveDirectory/alice; with
        // no user it is saveDirectory/PUBLIC_RESULT_DIRECTORY/p1.
        String resultFileName = ScheduleUtils.mapToFileName(map);
        if (StringUtils.isNotBlank(resultFileName)) {
            notBlank = File.separator + resultFileName;
        }
        File result = StringUtils.isBlank(this.currentUserName)
                ? new File(this.saveDirectory.getAbsolutePath()
                + File.separator + ScheduleConstants.PUBLIC_RESULT_DIRECTORY + notBlank)
                : new File(this.saveDirectory.getAbsolutePath()
                + File.separator + this.currentUserName + notBlank);

        // The directory is created on demand so that exportReportFiles can write into it straight
        // away.
        if (!result.exists()) {
            StableUtils.mkdirs(result);
        }
        return result;
    }

    /**
     *
     * 定时任务运行时执行工作簿，根据用户返回是否继续运行。
     *
     * @param map          报表参数
     * @param tWorkBook    模版
     * @param isExecutable 为true时跳过快速用户名过滤
     *
     * @return 可执行后的报表
     */
    protected PageWorkBook fastUserNameFilter(Map map, TemplateWorkBook tWorkBook, boolean isExecutable) {
        // Cases: with no processor, the book is executed and the execute formula is checked. With
        // a processor and isExecutable true, formula stays REGULAR, so the book is executed and
        // checked. Otherwise the processor decides: FASTNOPASS returns null without executing,
        // REGULAR executes and checks, and any other result executes without the check.
        ResultOfFormula formula = ResultOfFormula.REGULAR;
        ScheduleFastUserNameProcessor processor = (ScheduleFastUserNameProcessor) ExtraPlatformScheduleClassManager.getInstance().getSingle("ScheduleFastUserNameProcessor");
        if (processor != null) {
            if (!isExecutable) {
                // The callback lets the processor restart this job or read its failure log without
                // holding the job itself.
                formula = processor.needFastUserNameExtra(this.scheduleTask, map, this.currentUserName, new CallBack() {
                    @Override
                    public void userFilterProcessor() {
                        ViewReportletJob.this.restartTask();
                    }

                    @Override
                    public String userFilterProcessorForString() {
                        return ViewReportletJob.this.getExecuteFailLog();
                    }
                });
                // FASTNOPASS skips execution entirely, so a rejected user costs no report
                // calculation.
                if (formula == ResultOfFormula.FASTNOPASS) {
                    return null;
                }
            }
            PageWorkBook book = this.executeWorkBookAsPage(map, tWorkBook);
            if (formula == ResultOfFormula.REGULAR) {
                boolean checkResult = this.checkExecuteFormula(map, book);
                if (!checkResult) {
                    return null;
                }
            }
            return book;
        } else {
            PageWorkBook book = this.executeWorkBookAsPage(map, tWorkBook);

            boolean checkResult = this.checkExecuteFormula(map, book);
            if (!checkResult) {
                return null;
            }
            return book;
        }
    }

    /**
     * Executes through the "page" actor, which is why the result is cast to PageWorkBook.
     */
    private PageWorkBook executeWorkBookAsPage(Map<String, Object> map, TemplateWorkBook tWorkBook) {
        return (PageWorkBook) tWorkBook.execute(map, ActorFactory.getActor("page"));
    }

    /**
     * 传递当前用户名，插入到参数里。
     *
     * @param map 参数对象
     */
    protected void addUserName(Map map) {
        //empty
    }

    /**
     * An optional plugin provider may change the template after the parameters are bound and
     * before execution; without a provider the template runs unchanged.
     */
    protected void modifyBookBeforeExecute(TemplateWorkBook tWorkBook) {
        ScheduleTemplateModifyProvider provider = (ScheduleTemplateModifyProvider) ExtraReportClassManager.getInstance().getSingle("ScheduleTemplateModifyProvider");
        if (provider == null) {
            return;
        }
        provider.modifyScheduleTemplate(tWorkBook);
    }

    /**
     * 消息推送
     *
     * @throws Exception
     */
    private void pushMessage() throws Exception {
        // No push happens when the output has no folder entry (-1) or no push action. A per-user
        // run pushes only to that user, and only if the user has entry privilege on the folder.
        // The public run pushes to every user of the folder entry.
        ScheduledOutput so = this.scheduleTask.getScheduledOutput();
        if (so.getFolderEntryId() == -1 || this.scheduleTask.getScheduledOutput().getOutputFileActionList().getPushOutputFileAction() == null) {
            return;
        }
        String content = this.getPushContent();
        // 推送到移动端
        long folderEntryId = so.getFolderEntryId();
        // The task link opens the servlet with op=sch; the task name is URI-encoded first and then
        // CJK-encoded.
        String taskUrl = "/" + ServerConfig.getInstance().getReportServletName() + "?op=sch&taskName=" + CodeUtils.cjkEncode(CodeUtils.encodeURIComponent(this.scheduleTask.getName()));
        SystemMessage message = new SystemMessage(0, "", content, taskUrl, StringUtils.EMPTY, 16, UserControl.getInstance().getSuperManagerID());
        if (StringUtils.isNotBlank(this.currentUserName)) {
            long userID = UserControl.getInstance().getUser(this.currentUserName);
            if (UserControl.getInstance().hasEntryPrivilege(userID, 0, folderEntryId)) {
                String[] users = new String[]{this.currentUserName};
                MobilePushManager.getInstance().push(message, users);
            }
        } else {
            // getEntryUsers reads a type-prefixed id, and the output's folder is a folder entry (type 0).
            this.pushToAllUsers("0" + folderEntryId, message);
        }
    }

    private void pushToAllUsers(String folderEntryId, SystemMessage message) throws Exception {
        JSONArray userIds = FSPrivilegeTools.getInstance().getEntryUsers(folderEntryId);
        // One extra slot is kept for the root manager. For example, 3 entry users give an array of
        // 4 whose last element is the root manager name; with no entry users only the root manager
        // is pushed to.
        String[] users = new String[userIds.length() + 1];
        for (int i = 0, len = userIds.length(); i < len; i++) {
            // Each entry's "id" is read as a Long and turned into a user name through UserControl.
            Long id = (Long) userIds.getJSONObject(i).get("id");
            users[i] = UserControl.getInstance().getUser(id.longValue()).getUsername();
        }
        if (users.length > 0) {
            users[users.length - 1] = PrivilegeManager.getProviderInstance().getRootManagerName();
        }
        MobilePushManager.getInstance().push(message, users);
    }

    private String getPushContent() throws Exception {
        PushOutputFileAction pushFileAction = this.scheduleTask.getScheduledOutput().getOutputFileActionList().getPushOutputFileAction();
        // Without a push action the content is empty; otherwise the action's content is passed
        // through its own dealWithParameter.
        return pushFileAction != null ? pushFileAction.dealWithParameter(pushFileAction.getContent()) : StringUtils.EMPTY;
    }

    /**
     * 按当前用户发送邮件
     *
     * @param so        定时计划对象
     * @param fileNames 结果文件列表
     * @param files     文件数组
     * @return 第一个结果文件的路径
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    protected String excuteSendMailByUserName(ScheduledOutput so, List fileNames, File[] files) throws Exception {
        //收件地址为当前用户的邮箱地址。
        EmailNotification emailNotify = so.getOutputFileActionList().getEmailNotification();

        // Nothing is sent, and an empty string is returned, when there is no mail action, no
        // current user, no such user, or the user has no email address.
        if (emailNotify == null || StringUtils.isEmpty(this.currentUserName)) {
            return StringUtils.EMPTY;
        }
        User user = UserService.getInstance().getUserByUserName(this.currentUserName);
        if (user == null || StringUtils.isEmpty(user.getEmail())) {
            return StringUtils.EMPTY;
        }
        String mailAddress = user.getEmail();
        // Only the files in fileNames are attached, which dealWithInfo limited to non-cpr files;
        // the files array also holds the cpr files.
        File[] filesToSend = (File[]) (File[]) fileNames.toArray(new File[fileNames.size()]);
        try {
            // Success or failure is recorded per user. Only EmailException is caught here, so any
            // other exception reaches dealWithException through executeReport.
            emailNotify.doFileAction(emailNotify.getFilesToDealWith(filesToSend), mailAddress);
            DoFileActionJob.recordSuccess(this.scheduleTask, this.currentUserName);
        } catch (EmailException e) {
            DoFileActionJob.recordError(this.scheduleTask, e, fileNames, this.currentUserName);
        }
        // Returns the path of the first file collected across all parameter rows.
        return files[0].getAbsolutePath();
    }

    /**
     * 记录结果文件信息，并收集非cpr的结果文件
     *
     * @param task 定时计划
     * @param resultFile 最终文件
     * @param map 参数
     * @param ret 结果
     * @param userName 用户名
     */
    protected void dealWithInfo(ScheduleTask task, File[] resultFile, Map map, List ret, String userName) {

        String success = Inter.getLocText("FS-Schedule-CPR_SUCCESS");
        if (task.getCounts() > 0) {
            success += ScheduleLogUtils.combineByBrackets("RESTART", Integer.valueOf(task.getCounts()));
        }
        if (StringUtils.isNotBlank(userName)) {
            success += ScheduleLogUtils.combineByBrackets("User", userName);
        }
        // Every exported file is recorded under its parameter map, but only names not ending in
        // .cpr go into ret. For example [a.cpr, a.pdf] adds only a.pdf.
        for (int i = 0, j = resultFile.length; i < j; i++) {
            this.viewScheduleSavedInfo.addMapTemplateFileName(map, resultFile[i].getName());
            if (!resultFile[i].getName().endsWith(".cpr")) {
                ret.add(resultFile[i]);
            }
        }
    }

    /**
     * 打包时当前异常处理
     *
     * @param e 异常原因
     */
    @Override
    protected void dealWithException(Exception e) {
        String error = Inter.getLocText("FS-Schedule-CPR_FAILED");
        if (this.scheduleTask.getCounts() > 0) {
            error += ScheduleLogUtils.combineByBrackets("RESTART", Integer.valueOf(this.scheduleTask.getCounts()));
        }
        if (StringUtils.isNotBlank(this.currentUserName)) {
            String userName = error + ScheduleLogUtils.combineByBrackets("User", this.currentUserName);
        }
        // The restart is requested before the exception is logged.
        this.restartTask();
        ScheduleLogUtils.error(e);
    }

    private void writeUserCprXML(ScheduleUserAndCPRFile so) throws FileNotFoundException {
        // usercpr.xml lives directly in the task directory and pairs each user name with the
        // result path returned for that user.
        File file = new File(this.saveDirectory, "usercpr.xml");
        FileOutputStream fos = new FileOutputStream(file);
        BaseXMLUtils.writeXMLFile(fos, so);
    }

    private void writeResultConfigXML(ScheduleResultConfigInfo info) throws FileNotFoundException {
        // resultconfig.xml sits next to usercpr.xml in the same task directory.
        File file = new File(this.saveDirectory, "resultconfig.xml");
        FileOutputStream fos = new FileOutputStream(file);
        BaseXMLUtils.writeXMLFile(fos, info);
    }

    public File getSaveDirectory() {
        return this.saveDirectory;
    }

    public void setSaveDirectory(File saveDirectory) {
        this.saveDirectory = saveDirectory;
    }

    public String getCurrentUserName() {
        return this.currentUserName;
    }

    public void setCurrentUserName(String currentUserName) {
        this.currentUserName = currentUserName;
    }

    public ViewScheduleSavedInfo getViewScheduleSavedInfo() {
        return this.viewScheduleSavedInfo;
    }

    public void setViewScheduleSavedInfo(ViewScheduleSavedInfo viewScheduleSavedInfo) {
        this.viewScheduleSavedInfo = viewScheduleSavedInfo;
    }

    /**
     * 发送完成后的消息
     */
    public void sendMessage() {
        String userNames = this.scheduleTask.getScheduledOutput().getUsernames();
        // Recipients come from the same source as the per-user pass: the comma list first, then
        // the user group's names, then no one. With no list and no group, nothing is sent.
        String[] userArray = StringUtils.isNotBlank(userNames) ? userNames.split(",") : this.scheduleTask.getUserGroup() == null ? new String[0] : this.scheduleTask.getUserGroup().getUserNameArray();
        ScheduleMessageAction action = this.scheduleTask.getScheduledOutput().getOutputFileActionList().getScheduleMessageAction();
        ScheduleSMSAction sms = this.scheduleTask.getScheduledOutput().getOutputFileActionList().getScheduleSMSAction();
        for (int i = 0, len = userArray.length; i < len; i++) {
            String name = userArray[i];
            // Each user gets an inbox message only when a message action exists, and an SMS only
            // when an SMS action exists.
            if (action != null) {
                this.sendMessageByName(name, action);
            }
            if (sms != null) {
                this.sendSMSByName(name);
            }
        }
    }

    /**
     * 按用户名发送发送完成后的消息
     */
    public void sendMessageByUser() {
        ScheduleMessageAction action = this.scheduleTask.getScheduledOutput().getOutputFileActionList().getScheduleMessageAction();
        ScheduleSMSAction sms = this.scheduleTask.getScheduledOutput().getOutputFileActionList().getScheduleSMSAction();
        // Same two actions as sendMessage, but aimed only at currentUserName.
        if (action != null) {
            this.sendMessageByName(this.currentUserName, action);
        }
        if (sms != null) {
            this.sendSMSByName(this.currentUserName);
        }
    }

    /**
     * 将消息写到目标用户的消息盒
     *
     * @param userName
     */
    public void sendMessageByName(String userName, ScheduleMessageAction action) {
        // A task link is attached only when the link open type is 0; any other type sends the
        // message with an empty URL.
        String taskUrl = action.getLinkOpenType() == 0 ? "/" + ServerConfig.getInstance().getReportServletName() + "?op=sch&taskName=" + CodeUtils.cjkEncode(CodeUtils.encodeURIComponent(this.scheduleTask.getName())) : StringUtils.EMPTY;
        SystemMessage message = new SystemMessage(0, userName, action.getContent(), taskUrl, action.getTitle(), 1L, UserControl.getInstance().getSuperManagerID());
        message.setCreateTime(new Date());
        // A failed save is logged and swallowed, so the other recipients and the file actions
        // still run.
        try {
            SystemMessageDeal.getInstance().save(message);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }

    }

    /**
     * 发送短信
     *
     * @param userName
     */
    public void sendSMSByName(String userName) {
        try {
            // Unknown users get no SMS. The template placeholders #taskname# and #time# are filled
            // with the task name and the current date string, and any failure is logged rather
            // than thrown.
            com.fr.fs.base.entity.User user = UserControl.getInstance().getByUserName(userName);
            if (user != null) {
                SMSManager.getInstance().sendSMS(TEMPLATEID, user.getMobile(), JSONObject.create().put("#taskname#", this.scheduleTask.getName()).put("#time#", DateUtils.getDate2LStr(new Date())), userName);
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }

    }

    /**
     * Adapts one parameter row to ReportletRequest so that reportlet.createReport reads each
     * parameter by key straight from the map.
     */
    public class ScheduleReportletRequestImpl implements ReportletRequest {
        private Map map = null;

        public ScheduleReportletRequestImpl(Map map) {
            this.map = map;
        }


        @Override
        public Object getParameter(String key) {
            return this.map.get(key);
        }
    }
}
