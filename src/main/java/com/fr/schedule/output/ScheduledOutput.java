/*
 * Holds the stored output settings of a scheduled task: the file name template, the archive
 * folder, the output format processor and the list of follow-up file actions. OBJECT_MAPPER maps
 * it to the fr_schedule_output table. analyzeJSON builds or reloads it from a request's JSON, and
 * createJSONConfig turns it back into JSON. At run time exportReportFiles writes the result files
 * into a temporary directory, and mountResultFile then publishes a URL entry for the task under
 * the archive folder. XML reading and writing cover only baseFileName, description and the file
 * repository.
 */
package com.fr.schedule.output;

import com.fr.base.ServerConfig;
import com.fr.base.TemplateUtils;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.CompatiableIDFCMapper;
import com.fr.data.dao.FCValueMapper;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;
import com.fr.fs.control.EntryControl;
import com.fr.fs.fun.OutputFormatProcessor;
import com.fr.fs.plugin.ExtraPlatformClassManager;
import com.fr.fs.schedule.ScheduleContext;
import com.fr.fs.web.FSFormletHandler;
import com.fr.fs.web.platform.entry.FileEntry;
import com.fr.fs.web.platform.entry.URLEntry;
import com.fr.general.ComparatorUtils;
import com.fr.general.GeneralUtils;
import com.fr.io.exporter.ImageExporter;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.main.workbook.AbstractResWorkBook;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.plugin.ExtraClassManager;
import com.fr.report.fun.ExportImageProcessor;
import com.fr.schedule.output.fun.FileActionProvider;
import com.fr.schedule.plugin.ExtraPlatformScheduleClassManager;
import com.fr.schedule.plugin.OutputFileActionProvider;
import com.fr.schedule.util.ScheduleLogUtils;
import com.fr.schedule.util.ScheduleUtils;
import com.fr.script.Calculator;
import com.fr.stable.CodeUtils;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 报表结果集输出.
 */
public class ScheduledOutput implements XMLable{

    /**
     * Tag name that writeXML opens; readXML reads the attributes and children inside it.
     */
    public final static String XML_TAG = "ScheduleOutput";
    public final static String TABLE_NAME = "fr_schedule_output";
    /**
     * Parent id meaning "no archive folder". analyzeJSON uses it when folderEntryId is absent,
     * createJSONConfig leaves folderEntryId out for it, and mountResultFile does not save the
     * entry under it.
     */
    public final static long HIDE_FILEENTRY_PARENTID = -1L;
    /**
     * Maps each field to a column. baseFileName goes to column base_name, outputFileFormat to
     * column format as an integer through the value mapper below, and outputFileActionList to a
     * BIGINT column ListId through CompatiableIDFCMapper. fileRepository has no column, so it is
     * never stored in the table.
     */
    public static final ObjectTableMapper OBJECT_MAPPER = new ObjectTableMapper(
        ScheduledOutput.class,
            new Table(TABLE_NAME),
        new FieldColumnMapper[]{
            new PrimaryKeyFCMapper("id", Types.INTEGER, new ColumnSize(20), false, true),
            new CommonFieldColumnMapper("baseFileName", Types.VARCHAR, "base_name", new ColumnSize(255), true),
            new CommonFieldColumnMapper("folderEntryName", Types.VARCHAR, new ColumnSize(255), true),
            new CommonFieldColumnMapper("description", Types.VARCHAR, new ColumnSize(255), true),
            new CommonFieldColumnMapper("folderEntryId", Types.INTEGER, new ColumnSize(20), true),
            new CommonFieldColumnMapper("isCreateCPRByUsername", Types.BOOLEAN, new ColumnSize(20), true),
            new CommonFieldColumnMapper("usernames", Types.VARCHAR, new ColumnSize(1023), true),
            new CommonFieldColumnMapper("notifyType", Types.VARCHAR, new ColumnSize(50), true),
            new CommonFieldColumnMapper(
                "outputFileFormat",
                Types.INTEGER,
                "format",
                new ColumnSize(10),
                true,
                new FCValueMapper() {

                    // Turns the stored integer into a processor. It uses the plugin-registered
                    // OutputFormatProcessor if there is one, and a new DefaultOutputFileFormat
                    // otherwise. A null column gives that processor with its own default format. A
                    // stored 2 gives a processor whose setFormat received 2.
                    public Object value2Field(Object value) {
                        OutputFormatProcessor processor = (OutputFormatProcessor) ExtraPlatformClassManager.getInstance().getSingle("OutputFormatProcessor");
                        if (processor == null) {
                            processor = new DefaultOutputFileFormat();
                        }
                        if (value == null) {
                            return processor;
                        }
                        processor.setFormat(((Number) value).intValue());
                        return processor;
                    }

                    // Turns the field into the stored integer. It reads the field named "format"
                    // from the field value through StableUtils.getPrivateFieldValue rather than
                    // calling getFormat, so a custom processor needs a field with exactly that
                    // name. If the read fails, the error is logged and null is stored. A null
                    // field stores the default format of a freshly obtained processor.
                    public Object field2Value(Object fieldValue) {
                        OutputFormatProcessor processor = (OutputFormatProcessor) ExtraPlatformClassManager.getInstance().getSingle("OutputFormatProcessor");
                        if (processor == null) {
                            processor = new DefaultOutputFileFormat();
                        }
                        if (fieldValue == null) {
                            return processor.getFormat();
                        }
                        try {
                            return StableUtils.getPrivateFieldValue(fieldValue, "format");
                        } catch (Exception e) {
                            ScheduleLogUtils.error(e);
                        }
                        return null;
                    }
                }), //定制输出方式
            new CompatiableIDFCMapper(
                FileActionList.class,
                "outputFileActionList",
                Types.BIGINT,
                "ListId",
                new ColumnSize(20),
                true)
        },
        0
    );

    private static final long serialVersionUID = 1L;

    /**
     * setOutputFileActionList treats any id other than 0 as stored, and that includes this default
     * of -1.
     */
    private long id = -1;
    private String baseFileName;
    private String description;
    /**
     * Starts equal to HIDE_FILEENTRY_PARENTID, so a new output is not mounted in any folder.
     */
    private long folderEntryId = -1;
    private String notifyType;
    /**
     * Set up by the constructor and replaced by readXML or setFileRepository. It takes part in
     * XML, equals and clone, but not in JSON or the table.
     */
    private FileRepository fileRepository;//控制文件输出方式
    private OutputFormatProcessor outputFileFormat;//输出格式,可定制
    /**
     * Stays null until a setter runs. createJSONConfig and dealWithEmailPreviewFile both skip
     * their action handling while it is null.
     */
    private FileActionList outputFileActionList = null;//过程任务,可定制
    private boolean isCreateCPRByUsername;
    /**
     * Defaults to an empty string, not null, so createJSONConfig writes "" for a new output.
     */
    private String usernames = "";
    private String folderEntryName;

    public ScheduledOutput() {
        fileRepository = new FileRepository();
    }

    /**
     * 解析JSONObject中的配置属性
     *
     * @param jo 存储配置属性的JSONObject
     * @return 配置属性
     */
    public static ScheduledOutput analyzeJSON(JSONObject jo) {
        // An empty object returns null. If "id" is present, the stored output is loaded and every
        // field below is overwritten; otherwise a new one is built. Missing keys come out as the
        // opt defaults, such as an empty string or false. Any exception is logged and null is
        // returned, so callers must handle null.
        try {
            if (jo.length() == 0) {
                return null;
            }

            ScheduledOutput output;
            if (jo.has("id")) {
                output = (ScheduledOutput) ScheduleContext.createDAOSession().load(ScheduledOutput.class, jo.optLong("id"));
            } else {
                output = new ScheduledOutput();
            }

            String baseFileName = jo.optString("baseFileName");
            String folderEntryName = jo.optString("folderEntryName");
            String description = jo.optString("description");
            String notifyType = jo.optString("notifyType");
            boolean isCreateCPRByUsername = jo.optBoolean("isCreateCPRByUsername");
            String usernames = jo.optString("usernames");
            long folderEntryId;
            // With no folderEntryId key, the output is not mounted. This pairs with
            // createJSONConfig, which leaves the key out for ids below 0.
            if (jo.has("folderEntryId")) {
                folderEntryId = jo.optLong("folderEntryId");
            } else {
                folderEntryId = HIDE_FILEENTRY_PARENTID;
            }
            JSONObject outputFileFormat = jo.optJSONObject("outputFileFormat");
            // The processor is looked up again for each call, so each output gets its own
            // instance. parseJSON receives whatever optJSONObject returned for the
            // outputFileFormat key.
            OutputFormatProcessor outputFormat = (OutputFormatProcessor) ExtraPlatformClassManager.getInstance().getSingle("OutputFormatProcessor");
            if (outputFormat == null) {
                outputFormat = new DefaultOutputFileFormat();
            }
            outputFormat.parseJSON(outputFileFormat);
            // A new list is always made, so the result never has a null action list, even when the
            // JSON names no actions.
            FileActionList outputFileActionList = new FileActionList();
            if (jo.has("outputFileActionList")) {
                analysisOutputFileList(jo, outputFileActionList);
            }

            output.setBaseFileName(baseFileName);
            output.setFolderEntryName(folderEntryName);
            output.setDescription(description);
            output.setNotifyType(notifyType);
            output.setFolderEntryId(folderEntryId);
            output.setOutputFileFormat(outputFormat);
            // On a loaded output, this setter first deletes the stored rows of the old list's
            // actions. The new list replaces them whether or not the JSON had any actions.
            output.setOutputFileActionList(outputFileActionList);
            output.setCreateCPRByUsername(isCreateCPRByUsername);
            output.setUsernames(usernames);

            return output;
        } catch (JSONException e) {
            ScheduleLogUtils.error(e);
        } catch (Exception e) {
            ScheduleLogUtils.error(e);
        }

        return null;
    }

    /**
     * 解析outputFileActionList的JSONObject来初始化FileActionList中的各个动作
     *
     * @param jo                   存储配置属性的JSONObject
     * @param outputFileActionList 待填充的动作列表
     */
    private static void analysisOutputFileList(
            JSONObject jo,
            FileActionList outputFileActionList) throws JSONException {
        /*自带的动作*/
        EmailNotification emailNotification = new EmailNotification();
        // Each built-in action is a template: dealWithOutputFileAction adds only what its
        // analyzeJSON returns, and only when the action's JSON tag is present. The built-in
        // actions are tried in this fixed order, before any plugin actions.
        FTPTransmission ftpTransmission = new FTPTransmission();
        PrintRWorkbookAction printRWorkbookAction = new PrintRWorkbookAction();
        ClassOutputFileAction classOutputFileAction = new ClassOutputFileAction();
        PushOutputFileAction pushOutputFileAction = new PushOutputFileAction();
        ScheduleMessageAction scheduleMessageAction = new ScheduleMessageAction();
        ScheduleSMSAction scheduleSMSAction = new ScheduleSMSAction();
        //先配置自带的动作
        JSONObject ofa = jo.optJSONObject("outputFileActionList");
        dealWithOutputFileAction(ofa, emailNotification, outputFileActionList);
        dealWithOutputFileAction(ofa, ftpTransmission, outputFileActionList);
        dealWithOutputFileAction(ofa, printRWorkbookAction, outputFileActionList);
        dealWithOutputFileAction(ofa, classOutputFileAction, outputFileActionList);
        dealWithOutputFileAction(ofa, pushOutputFileAction, outputFileActionList);
        dealWithOutputFileAction(ofa, scheduleMessageAction, outputFileActionList);
        dealWithOutputFileAction(ofa, scheduleSMSAction, outputFileActionList);
        //再配置插件提供的动作
        analysisExtraOutputFileList(ofa, outputFileActionList);
        // A second source of plugin actions. Each provider's action class is created by name, and
        // it is added the same way as the built-in actions.
        List actionproviderList = ExtraFileActionManager.getProviders();
        for (int i = 0; i < actionproviderList.size(); i++) {
            FileActionProvider provider = (FileActionProvider) actionproviderList.get(i);
            String outPutFileActionName = provider.classForOutPutFileAction().getName();
            dealWithFileActions(outputFileActionList, ofa, outPutFileActionName);
        }

    }

    /**
     * Loads the class by name and creates it with its no-argument constructor, so a provider's
     * action class must have one. A missing class, or any failure while creating or parsing, is
     * logged at info level. Only that action is skipped; the rest of the list is still filled.
     */
    private static void dealWithFileActions(FileActionList outputFileActionList, JSONObject ofa, String outPutFileActionName) {
        try {
            Class outPutFileActionClass = GeneralUtils.classForName(outPutFileActionName);
            OutputFileAction actionSpan = (OutputFileAction) outPutFileActionClass.newInstance();
            dealWithOutputFileAction(ofa, actionSpan, outputFileActionList);
        } catch (ClassNotFoundException e) {
            FineLoggerFactory.getLogger().info("Schedule OutputFileAction" + ":" + outPutFileActionName + " is not exist");
        } catch (Exception e) {
            FineLoggerFactory.getLogger().info("OutputFileAction" + ":" + outPutFileActionName + " init failed");
        }
    }

    /**
     * The registry returns an untyped set, which is cast through a raw Set to reach the provider
     * type.
     */
    private static void analysisExtraOutputFileList(JSONObject ofa, FileActionList outputFileActionList) {
        Set<OutputFileActionProvider> providerList = (Set<OutputFileActionProvider>) (Set) ExtraPlatformScheduleClassManager.getInstance().getArray("OutputFileActionProvider");
        for (OutputFileActionProvider provider : providerList) {
            String outPutFileActionName = provider.classForOutputFileAction().getName();
            dealWithFileActions(outputFileActionList, ofa, outPutFileActionName);
        }
    }

    /**
     * Uses the action's own getJsonTag as the key into the actions object. The action is added
     * only when that key is present, and the object added is the one its analyzeJSON returns.
     */
    private static void dealWithOutputFileAction(JSONObject ofa, OutputFileAction outputFileAction, FileActionList outputFileActionList) throws JSONException {
        String jsonTag = outputFileAction.getJsonTag();
        if (ofa.has(jsonTag)) {
            outputFileActionList.addFileAction(outputFileAction.analyzeJSON(ofa.optJSONObject(jsonTag)));
        }
    }

    /**
     * 归档任务配置转化为JSONObject
     */
    public JSONObject createJSONConfig() throws JSONException {
        // Produces the keys that analyzeJSON reads, so JSON from here can be passed back to
        // rebuild or reload the same output.
        JSONObject jo = JSONObject.create();
        jo.put("id", getId());
        jo.put("baseFileName", getBaseFileName());
        // getFolderEntryName may fill this from the rendered base file name, so the JSON can hold
        // a name that was never set.
        jo.put("folderEntryName", getFolderEntryName());
        jo.put("description", getDescription());
        jo.put("isCreateCPRByUsername", isCreateCPRByUsername);
        jo.put("usernames", usernames);
        jo.put("notifyType", notifyType);

        if (getFolderEntryId() > -1) {
            // The id is written as a string with a leading "0": folder 12 becomes "012". Ids below
            // 0 are left out, and analyzeJSON turns a missing key back into
            // HIDE_FILEENTRY_PARENTID.
            jo.put("folderEntryId", "0" + getFolderEntryId());
        }

        JSONObject outputFormat;
        // A null processor, or one whose createJSON throws, falls into the catch, and an empty
        // object is written instead.
        try {
            outputFormat = getOutputFileFormat().createJSON();
        } catch (Exception e) {
            outputFormat = JSONObject.create();
        }
        jo.put("outputFileFormat", outputFormat);

        //额外的任务
        if (getOutputFileActionList() != null) {
            // A loaded list holds its actions in the slots only, so it is synchronised once, when
            // empty, as the jobs do. Two actions with the same JSON tag collapse to the last one
            // written.
            if (getOutputFileActionList().isEmpty()) {
                this.synFileActionList();
            }
            JSONObject ofa = JSONObject.create();
            int len = getOutputFileActionList().size();
            for (int i = 0; i < len; i++) {
                OutputFileAction outputFileAction = (OutputFileAction) this.getOutputFileActionList().get(i);
                ofa.put(outputFileAction.getJsonTag(), outputFileAction.createJSONConfig());
            }

            jo.put("outputFileActionList", ofa);
        }

        return jo;
    }

    /**
     * 导出多个文件,包括报表结果文件,预览图片等,出现异常时会抛出异常
     *
     * @param workBook    分析好的结果集
     * @param defaultName 默认名字
     * @param file        临时目录文件
     * @param exportFrr   是否导出FRR文件
     * @param parameters  Map 参数
     * @param taskName    模板名称
     * @return 生成的文件
     */
    public File[] exportReportFiles(ResultWorkBook workBook, String defaultName, File file, boolean exportFrr, Map parameters, String taskName) throws Exception {
        //没有设置输出文件类型时返回空
        if (outputFileFormat == null) {
            // With no format set, nothing is written and no files are returned, not even the
            // report file.
            return new File[0];
        }
        // The files are added in order: the report file first, then those of the format processor,
        // then the preview image.
        List<File> files = new ArrayList<File>();
        //解析文件名模板
        String newName = StringUtils.isBlank(getBaseFileName()) ? defaultName : ScheduleUtils.fileNameForWindows(
                TemplateUtils.renderTpl(Calculator.createCalculator(), getBaseFileName())
        );
        //输出文件
        File reportFile;
        // A blank baseFileName uses defaultName unchanged. Otherwise the template is rendered with
        // a new Calculator and passed through fileNameForWindows. With exportFrr set, the .frr
        // content comes from FSFormletHandler using taskName and parameters, not from the
        // workbook. Without it, the workbook must be an AbstractResWorkBook or the cast throws.
        if (!exportFrr) {
            //先把结果文件输出到本地再处理
            reportFile = ScheduleUtils.generateUnExistFile(file, ".cpr", newName);
            OutputStream fos = new FileOutputStream(reportFile);
            ((AbstractResWorkBook) workBook).export(fos);

            fos.flush();
            fos.close();
        } else {
            reportFile = ScheduleUtils.generateUnExistFile(file, ".frr", newName);
            OutputStream fos = new FileOutputStream(reportFile);

            FSFormletHandler.generateFRR(fos, taskName, parameters);

            fos.flush();
            fos.close();
        }
        // The report file is added before the processor runs, so the processor sees it already in
        // the list.
        files.add(reportFile);

        //处理输出文件
        dealWithOutputFiles(workBook, newName, defaultName, file, files);
        //处理邮件附件图片
        dealWithEmailPreviewFile(workBook, newName, file, files);
        return files.toArray(new File[files.size()]);
    }


    /**
     * 处理输出文件
     *
     * @param workBook    分析好的结果集
     * @param newName     定制文件名称
     * @param defaultName 默认名字
     * @param file        临时目录文件
     * @param files       文件
     */
    private void dealWithOutputFiles(ResultWorkBook workBook, String newName, String defaultName, File file, List<File> files) throws Exception {
        // The processor gets newName twice plus description, and appends the files it writes to
        // the same list.
        outputFileFormat.output(workBook, file, defaultName, newName, newName, description, files);
    }

    /**
     * Adds a preview image only when there is an action list, it holds an email action, and that
     * action allows previewable attachments. A plugin ExportImageProcessor, if registered,
     * replaces the default export.
     */
    private void dealWithEmailPreviewFile(ResultWorkBook workBook, String newName, File file, List<File> files) throws Exception {
        EmailNotification emailNotification = null;
        if (outputFileActionList != null) {
            emailNotification = outputFileActionList.getEmailNotification();
        }
        if (emailNotification != null && emailNotification.getCanPreviewAttach()) {
            ExportImageProcessor exportImageProcessor = (ExportImageProcessor) ExtraClassManager.getInstance().getSingle(ExportImageProcessor.XML_TAG);
            //没有图片导出处理器时使用默认导出
            if (exportImageProcessor == null) {
                // The default preview is a PNG at 96 dpi.
                exportImage(workBook, file, files, newName, 96);
            } else {
                ExportImageProcessor.Callback<List<File>, File> callback = new ExportImageProcessor.Callback<List<File>, File>() {
                    @Override
                    public void callback(List<File> exportFiles, File ret) {
                        try {
                            // The plugin reports each file through this callback. A failure here
                            // is logged and not passed back to the plugin.
                            addExportFiles(exportFiles, ret);
                        } catch (Exception e) {
                            FineLoggerFactory.getLogger().error(e.getMessage(), e);
                        }
                    }
                };
                exportImageProcessor.exportImageWithEmail(workBook, file, files, newName, callback);
            }
        }
    }

    /**
     * 导出图片
     *
     * @param workBook 分析好的结果集
     * @param file     临时目录文件
     * @param files    文件
     * @param newName  名称
     * @param dpi      图片清晰度
     */
    private void exportImage(ResultWorkBook workBook, File file, List<File> files, String newName, int dpi) throws Exception {
        //生成图片
        File reportImageFile = ScheduleUtils.generateUnExistFile(file, ".png", newName);
        // The image is named after the report, with a .png ending, in the same temporary
        // directory.
        OutputStream imgOut = new FileOutputStream(reportImageFile);
        new ImageExporter("png", dpi).export(imgOut, workBook);
        imgOut.flush();
        imgOut.close();
        addExportFiles(files, reportImageFile);
    }


    /**
     * 添加导出的文件
     *
     * @param exportFiles 导出的文件
     * @param file        file 文件
     */
    public void addExportFiles(List<File> exportFiles, File file) throws Exception {
        // Public so that code outside this class can append through the same step the callback
        // uses.
        exportFiles.add(file);
    }


    /**
     * 将配置完毕的报表生成结果挂载到资源管理器上
     *
     * @param taskName 任务名
     */
    public void mountResultFile(String taskName) throws Exception {
        // The entry's link runs the task through the report servlet, with op=sch. The task name is
        // URI-encoded first and then CJK-encoded. The display name comes from getFolderEntryName,
        // so it can come from the base file name template.
        URLEntry entry =
                new URLEntry(getFolderEntryName(),
                        getDescription(),
                        "/"
                                + ServerConfig.getInstance().getReportServletName()
                                + "?op=sch&taskName="
                                + CodeUtils.cjkEncode(CodeUtils.encodeURIComponent(taskName))
                );
        // The parent must be set before checkResultFileExists, because both of its lookups match
        // on parentId.
        entry.setParentId(getFolderEntryId());
        // Removes old .cpr file entries and reuses the id of a matching URL entry, so the save
        // below updates that entry instead of adding a second one.
        checkResultFileExists(entry);
        // For a hidden folder the lookups and deletions above still run, but nothing is saved.
        if (getFolderEntryId() != HIDE_FILEENTRY_PARENTID) {
            EntryControl.getInstance().saveOrUpdateEntry(entry);
        }
    }

    /**
     * Looks up URL entries with the same display name and parent. If several match, the id of the
     * last one in the result is taken.
     */
    private void checkResultFileExists(URLEntry entry) {
        //删除原来的文件
        deleteOriginFile(entry);
        HashMap<String, Object> nameValuePairs = new HashMap<String, Object>();
        nameValuePairs.put("displayName", entry.getDisplayName());
        nameValuePairs.put("parentId", entry.getParentId());
        List<URLEntry> entries = (List<URLEntry>) ScheduleContext.createDAOSession().listByFieldValues(URLEntry.class, nameValuePairs);
        if (!entries.isEmpty()) {
            entry.setId(entries.get(entries.size() - 1).getId());
        }

    }

    /**
     * Deletes every file entry under the same parent whose display name is the entry name plus
     * ".cpr": an entry named "Sales" removes "Sales.cpr". Each lookup and each delete opens a new
     * DAO session.
     */
    private void deleteOriginFile(URLEntry entry) {
        HashMap<String, Object> nameValuePairs = new HashMap<String, Object>();
        nameValuePairs.put("displayName", entry.getDisplayName() + "." + "cpr");
        nameValuePairs.put("parentId", entry.getParentId());
        List<FileEntry> entries = (List<FileEntry>) ScheduleContext.createDAOSession().listByFieldValues(FileEntry.class, nameValuePairs);
        if (!entries.isEmpty()) {
            for (FileEntry fileEntry : entries) {
                ScheduleContext.createDAOSession().delete(fileEntry);
            }
        }
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getBaseFileName() {
        return baseFileName;
    }

    public void setBaseFileName(String baseFileName) {
        this.baseFileName = baseFileName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getFolderEntryId() {
        return folderEntryId;
    }

    public void setFolderEntryId(long folderEntryId) {
        this.folderEntryId = folderEntryId;
    }

    public FileRepository getFileRepository() {
        return fileRepository;
    }

    public void setFileRepository(FileRepository fileRepository) {
        this.fileRepository = fileRepository;
    }

    public OutputFormatProcessor getOutputFileFormat() {
        return outputFileFormat;
    }

    public void setOutputFileFormat(OutputFormatProcessor outputFileFormat) {
        this.outputFileFormat = outputFileFormat;
    }

    public FileActionList getOutputFileActionList() {
        return outputFileActionList;
    }

    /**
     * When id is not 0 and an old list exists, each old action's stored row is deleted by its
     * class and id before the list is replaced. Passing the current list back in therefore still
     * deletes its rows. clone assigns the field directly to avoid this step.
     */
    public void setOutputFileActionList(FileActionList outputFileActionList) {
        //修改时清除原来保存的信息
        if (id != 0 && this.outputFileActionList != null) {
            int len = this.outputFileActionList.size();
            for (int i = 0; i < len; i++) {
                OutputFileAction outputFileAction = (OutputFileAction) this.outputFileActionList.get(i);
                ScheduleContext.createDAOSession().deleteByPrimaryKey(outputFileAction.getClass(), outputFileAction.getId());
            }
        }
        this.outputFileActionList = outputFileActionList;
    }

    /**
     * 同步OutputFileAction的序列化信息
     */
    public void synFileActionList() {
        // With no list this does nothing; otherwise the list itself carries out the
        // synchronisation.
        if (this.outputFileActionList != null) {
            this.outputFileActionList.synFileActionList();
        }
    }

    /**
     * 读取xml档
     *
     * @param reader Reader
     */
    public void readXML(XMLableReader reader) {
        // Attributes overwrite fields only when present, so missing ones keep their earlier
        // values. A FileRepository child replaces the repository, and other children are ignored.
        if (reader.isAttr()) {
            String basefileName;
            if ((basefileName = reader.getAttrAsString("baseFileName", null)) != null) {
                setBaseFileName(basefileName);
            }
            String description;
            if ((description = reader.getAttrAsString("description", null)) != null) {
                setDescription(description);
            }
        } else if (reader.isChildNode() && "FileRepository".equals(reader.getTagName())) {
            fileRepository = (FileRepository) reader.readXMLObject(new FileRepository());
        }
    }

    /**
     * 输出至xml档
     *
     * @param writer Writer
     */
    public void writeXML(XMLPrintWriter writer) {
        // Only baseFileName, description and the file repository are written; the format, actions,
        // folder and user fields are not.
        writer.startTAG(XML_TAG)
                .attr("baseFileName", getBaseFileName())
                .attr("description", description);
        if (fileRepository != null) {
            fileRepository.writeXML(writer);
        }
        writer.end();
    }

    /**
     * Two outputs are equal when baseFileName, description, repository, format and action list
     * match. id, folder, notify type and user settings are not compared.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof ScheduledOutput)) return false;

        ScheduledOutput scheduledOutput = (ScheduledOutput) obj;

        return ComparatorUtils.equals(baseFileName, scheduledOutput.baseFileName) &&
                ComparatorUtils.equals(description, scheduledOutput.description) &&
                ComparatorUtils.equals(fileRepository, scheduledOutput.fileRepository) &&
                ComparatorUtils.equals(outputFileFormat, scheduledOutput.outputFileFormat) &&
                ComparatorUtils.equals(outputFileActionList, scheduledOutput.outputFileActionList);
    }

    public Object clone() throws CloneNotSupportedException {
        // Nested objects are cloned so the copy does not share them. The list is assigned, not set
        // through setOutputFileActionList, whose storage-delete step would remove the original's
        // stored actions.
        ScheduledOutput cloned = (ScheduledOutput) super.clone();

        if (fileRepository != null) {
            cloned.setFileRepository((FileRepository) fileRepository.clone());
        }
        if (outputFileFormat != null) {
            cloned.setOutputFileFormat((OutputFormatProcessor) outputFileFormat.clone());
        }
        if (outputFileActionList != null) {
            cloned.outputFileActionList = (FileActionList) outputFileActionList.clone();
        }
        return cloned;
    }

    public String getUsernames() {
        return usernames;
    }

    public void setUsernames(String usernames) {
        this.usernames = usernames;
    }

    public boolean isCreateCPRByUsername() {
        return isCreateCPRByUsername;
    }

    public void setCreateCPRByUsername(boolean isCreateCPRByUsername) {
        this.isCreateCPRByUsername = isCreateCPRByUsername;
    }

    public String getNotifyType() {
        return notifyType;
    }

    public void setNotifyType(String notifyType) {
        this.notifyType = notifyType;
    }

    /**
     * 获取归档公共目录名称
     * @return 归档公共目录名称
     */
    public String getFolderEntryName() {
        // A blank folder name is rendered from the base file name template and stored in the
        // field, so later calls reuse that first result and do not render again. With both names
        // blank, the result is an empty string. Every result passes through fileNameForWindows.
        if (StringUtils.isBlank(folderEntryName)) {
            // 没有归档目录名时，使用文件名称
            if (StringUtils.isBlank(baseFileName)) {
                return StringUtils.EMPTY;
            } else {
                folderEntryName = ScheduleUtils.fileNameForWindows(
                        TemplateUtils.renderTpl(Calculator.createCalculator(), getBaseFileName())
                );
            }
        }
        return ScheduleUtils.fileNameForWindows(folderEntryName);
    }

    /**
     * 设置归档公共目录名称
     * @param folderEntryName 归档公共目录名称
     */
    public void setFolderEntryName(String folderEntryName) {
        this.folderEntryName = folderEntryName;
    }
}
