/*
 * Holds the actions a schedule runs on its output files as one list and maps the list to a
 * database table. Each built-in action kind sits in its own field, mapped to an id column. Actions
 * of any other kind are kept as a JSON string keyed by class name. On save, that JSON becomes
 * saved actions and a class-name-to-id map; on load, it becomes configs again. The table mapper
 * covers the fields, not the list elements, so after loading, synFileActionList rebuilds the list
 * from the fields, the JSON and the extra providers. addFileAction is the entry point that keeps
 * the list and the fields in step.
 */
package com.fr.schedule.output;

import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.CompatiableIDFCMapper;
import com.fr.data.dao.FCValueMapper;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;
import com.fr.fs.schedule.ScheduleContext;
import com.fr.general.GeneralUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.schedule.output.fun.FileActionProvider;
import com.fr.schedule.output.fun.impl.AbstractExtraOutputFileActionProvider;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 输出为文件的操作列表.
 *
 *
 */
public class FileActionList extends ArrayList {
    private static final long serialVersionUID = 1L;
    /**
     * Stays -1 until set. synExtraActionList passes it to each provider's loadById, so it must
     * hold the stored id before synFileActionList runs.
     */
    private long id = -1;
        
    public static  final String TABLE_NAME = "fr_schedule_actionlist";
    public static final String EXTRA_OUTPUT_FILE_ACTION_COLUMN_NAME = "extraOutputFileActions";
    public static final int EXTRA_OUT_COLUMN_TYPE = Types.VARCHAR;
    /**
     * Maps each typed action field to an integer id column of the same row, such as
     * emailNotification to emailId. extraOutputFileActions goes to a 255-character text column,
     * and the value mapper below converts it in both directions.
     */
    public static final ObjectTableMapper OBJECT_MAPPER = new ObjectTableMapper(
            FileActionList.class, new Table(TABLE_NAME),
            new FieldColumnMapper[] {
                    new PrimaryKeyFCMapper("id", Types.INTEGER, new ColumnSize(20), false, true),
                    new CompatiableIDFCMapper(EmailNotification.class, "emailNotification", Types.INTEGER, "emailId",
                            new ColumnSize(20), true),
                    new CompatiableIDFCMapper(FTPTransmission.class, "ftpTransmission", Types.INTEGER, "ftpId",
                            new ColumnSize(20), true),
                    new CompatiableIDFCMapper(PrintRWorkbookAction.class, "printRWorkbookAction", Types.INTEGER,
                            "printId", new ColumnSize(20), true),
                    new CompatiableIDFCMapper(ClassOutputFileAction.class, "classOutputFileAction", Types.INTEGER,
                            "classId", new ColumnSize(20), true),
                    new CompatiableIDFCMapper(PushOutputFileAction.class, "pushOutputFileAction", Types.INTEGER,
                            "pushId", new ColumnSize(20), true),
                    new CompatiableIDFCMapper(ScheduleSMSAction.class, "scheduleSMSAction", Types.INTEGER, 
                            "smsId",new ColumnSize(20), true),
                    new CompatiableIDFCMapper(ScheduleMessageAction.class, "scheduleMessageAction", Types.INTEGER, 
                            "messageId",new ColumnSize(20), true),
                    new CommonFieldColumnMapper(EXTRA_OUTPUT_FILE_ACTION_COLUMN_NAME, EXTRA_OUT_COLUMN_TYPE, EXTRA_OUTPUT_FILE_ACTION_COLUMN_NAME, new ColumnSize(255), false,
                            new FCValueMapper() {

                                /**
                                 * 将一个业务对象转换成数据库对象
                                 * @param modelObj 业务对象
                                 * @return 转换后的数据库对象
                                 */
                                public Object field2Value(Object modelObj)  {
                                    // Turns the in-memory form, a JSON object of class name to
                                    // action config, into the stored form of class name to action
                                    // id, saving each action along the way. For example
                                    // {"p.Foo":{...}} becomes {"p.Foo":7} when the saved action
                                    // reports id 7.
                                    JSONObject wrapper;
                                    try {
                                        // A null field yields an empty object, so the column
                                        // receives "{}" rather than null.
                                        if (modelObj == null) {
                                            wrapper = new JSONObject();
                                        }else {
                                            wrapper = new JSONObject(modelObj.toString());
                                        }
                                        JSONObject wrapperNew = new JSONObject();
                                        Iterator it = wrapper.keys();
                                        while (it.hasNext()) {
                                            String className = (String)it.next();
                                            // Each key must name a class with a no-argument
                                            // constructor that implements OutputFileAction, or that
                                            // entry is skipped.
                                            try {
                                                OutputFileAction action = (OutputFileAction) GeneralUtils.classForName(className).newInstance();
                                                // The instance returned by analyzeJSON, not the one
                                                // just constructed, is the one that gets saved and
                                                // whose id is kept.
                                                action = action.analyzeJSON(wrapper.getJSONObject(className));
                                                ScheduleContext.createDAOSession().saveOrUpdate(action);
                                                // The id is read only after saveOrUpdate, so it is
                                                // whatever id the action carries once saved.
                                                wrapperNew.put(className, action.getId());
                                            } catch (Exception e) {
                                                FineLoggerFactory.getLogger().error(e.getMessage(), e);
                                            }
                                        }
                                        return wrapperNew.toString();
                                    } catch (Exception e) {
                                    	FineLoggerFactory.getLogger().error(e.getMessage(), e);
                                    }
                                    // A failing entry is logged and skipped; any other failure logs
                                    // the error and stores null for the whole column.
                                    return null;
                                }

                                /**
                                 * 将数据库对象转换成业务的Model对象.
                                 * @param dbObj 数据库对象
                                 * @return 转换后的业务对象
                                 */
                                public Object value2Field(Object dbObj)  {
                                    // Reverses field2Value. Each class-name-to-id entry is loaded
                                    // through a DAO session and replaced by that action's current
                                    // config, so {"p.Foo":7} becomes {"p.Foo":{...}} holding the
                                    // config of action 7.
                                    JSONObject wrapper;
                                    try {
                                        // A null column gives "{}", meaning no extra actions.
                                        if (dbObj == null) {
                                            wrapper = new JSONObject();
                                        }else {
                                            wrapper = new JSONObject(dbObj.toString());
                                        }
                                        JSONObject wrapperNew = new JSONObject();
                                        Iterator it = wrapper.keys();
                                        while (it.hasNext()) {
                                            String className = (String) it.next();
                                            try {
                                                // A value that is not a number fails here and drops
                                                // only this entry.
                                                long actionId = wrapper.getLong(className);
                                                Object obj = ScheduleContext.createDAOSession().load(GeneralUtils.classForName(className),actionId);
                                                OutputFileAction action = (OutputFileAction) obj;
                                                // The field ends up holding configs while the column
                                                // holds ids, so a save and a load form a round trip
                                                // through the same class names.
                                                wrapperNew.put(className,action.createJSONConfig());
                                            } catch (Exception e) {
                                                FineLoggerFactory.getLogger().error(e.getMessage(), e);
                                            }
                                        }
                                        return wrapperNew.toString();
                                    } catch (Exception e) {
                                    	FineLoggerFactory.getLogger().error(e.getMessage(), e);
                                    }
                                    // A failed load or cast of one entry is logged and drops only
                                    // that entry; other failures drop every extra action of this list.
                                    return null;
                                }
                            })
            }, 0);
    private EmailNotification emailNotification = null;
    private FTPTransmission ftpTransmission = null;
    private PrintRWorkbookAction printRWorkbookAction = null;
    private ClassOutputFileAction classOutputFileAction = null;
    private PushOutputFileAction pushOutputFileAction = null;
    private ScheduleMessageAction scheduleMessageAction = null;
    private ScheduleSMSAction scheduleSMSAction = null;
    /**
     * JSON text mapping class name to config for actions of no built-in kind. Because JSON keys
     * are unique, it holds at most one config per class.
     */
    private String extraOutputFileActions = null;
    /**
     * Provider actions handed to addFileAction. The table mapper has no column for this list, so
     * it lives only in memory.
     */
    private List<AbstractExtraOutputFileActionProvider> extraOutputFileActionList = new ArrayList<AbstractExtraOutputFileActionProvider>();

    public FileActionList() {
        super();
    }

    /**
     * Appends the action and also records it by kind. A built-in kind replaces its field, so a
     * second email action leaves both in the list but only the later one in the field. A provider
     * action joins extraOutputFileActionList, and anything else is merged into the JSON under its
     * class name. The instanceof checks run in order, so a class matching several kinds is
     * recorded only under the first. Returns what the list add returned.
     */
    public boolean addFileAction(OutputFileAction action) {
        boolean isAdd = super.add(action);
        if (action instanceof EmailNotification) {
            this.emailNotification = (EmailNotification) action;
        } else if (action instanceof FTPTransmission) {
            this.ftpTransmission = (FTPTransmission) action;
        } else if (action instanceof PrintRWorkbookAction) {
            this.printRWorkbookAction = (PrintRWorkbookAction) action;
        } else if (action instanceof ClassOutputFileAction) {
            this.classOutputFileAction = (ClassOutputFileAction) action;
        } else if (action instanceof PushOutputFileAction) {
            this.pushOutputFileAction = (PushOutputFileAction) action;
        } else  if(action instanceof ScheduleSMSAction){
            this.scheduleSMSAction = (ScheduleSMSAction) action;
        } else if(action instanceof ScheduleMessageAction){
            this.scheduleMessageAction = (ScheduleMessageAction) action;
        } else if(action instanceof  AbstractExtraOutputFileActionProvider){
            extraOutputFileActionList.add((AbstractExtraOutputFileActionProvider) action);
        } else{
            try {
                JSONObject wrapper;
                if (extraOutputFileActions == null) {
                    wrapper = new JSONObject();
                } else {
                    wrapper = new JSONObject(extraOutputFileActions);
                }
                // put replaces an existing entry, so a second action of the same class overwrites
                // the first one's config in the JSON while both stay in the list.
                wrapper.put(action.getClass().getName(), action.createJSONConfig());
                extraOutputFileActions = wrapper.toString();
            } catch (JSONException e) {
            	// On a JSON failure the error is logged and the previous string is kept, yet the
            	// action is already in the list.
            	FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
        if (!contains(action)) {
            add(action);
        }
        return isAdd;
    }

    
    /**
     * 读取数据库时同步action list.
     * 
     */
    public void synFileActionList() {
        // Each non-null typed field is appended without a contains check, so calling this twice
        // lists those actions twice. The JSON and provider actions below are added only when not
        // already contained.
        if (emailNotification != null) {
            add(emailNotification);
        }
        if (ftpTransmission != null) {
            add(ftpTransmission);
        }
        if (classOutputFileAction != null) {
            add(classOutputFileAction);
        }
        if (printRWorkbookAction != null) {
            add(printRWorkbookAction);
        }
        if (pushOutputFileAction != null){
            add(pushOutputFileAction);
        }
        if(scheduleMessageAction != null){
            add(scheduleMessageAction);
        }
        if(scheduleSMSAction != null){
            add(scheduleSMSAction);
        }
        
        // The resulting order is the built-in actions first, then the JSON-described actions, then
        // those the providers load.
        transformExtraOutFileAction();
        synExtraActionList();
    }
    
    /**
     * 同步其他输出
     */
    private void synExtraActionList(){
        // Each registered provider is asked for the actions stored under this list's id. A null
        // result is skipped, and actions already in the list by equals are not added again.
        for(FileActionProvider provider : ExtraFileActionManager.getProviders()) {
            List list = provider.loadById(getId());
            if(list != null){
                for(int i = 0; i < list.size(); i++) {
                    if(!contains(list.get(i))) {
                        add(list.get(i));
                    }
                }
            }
        }
    }

    /**
     * Builds an action from each JSON entry and adds it if it is not already listed; a bad entry
     * is logged and skipped.
     */
    private void transformExtraOutFileAction(){
        try {
            // A null string means there are no extra actions, so nothing is added.
            if (extraOutputFileActions == null) {
                return;
            }
            // If the string is not valid JSON, the outer catch logs it and nothing is added.
            JSONObject wrapper = new JSONObject(extraOutputFileActions);
            Iterator it = wrapper.keys();
            while (it.hasNext()) {
                String className = (String) it.next();
                try {
                    JSONObject config = wrapper.getJSONObject(className);
                    OutputFileAction action = (OutputFileAction) GeneralUtils.classForName(className).newInstance();
                    action = action.analyzeJSON(config);
                    // contains uses the action class's equals, so a freshly built instance counts
                    // as already listed only if that equals compares content.
                    // setExtraOutputFileActions runs this method once and synFileActionList runs
                    // it again.
                    if (!contains(action)) {
                        add(action);
                    }
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }
    
    /**
     * @return the id
     */
    public long getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(long id) {
        this.id = id;
    }

    public EmailNotification getEmailNotification() {
        return emailNotification;
    }

    public void setEmailNotification(EmailNotification emailNotification) {
        // Sets only the field; the action enters the list on the next synFileActionList, and an
        // earlier action of this kind stays in the list.
        this.emailNotification = emailNotification;
    }

    public FTPTransmission getFtpTransmission() {
        return ftpTransmission;
    }

    public void setFtpTransmission(FTPTransmission ftpTransmission) {
        this.ftpTransmission = ftpTransmission;
    }

    public PrintRWorkbookAction getPrintRWorkbookAction() {
        return printRWorkbookAction;
    }

    public void setPrintRWorkbookAction(PrintRWorkbookAction printRWorkbookAction) {
        this.printRWorkbookAction = printRWorkbookAction;
    }

    public ClassOutputFileAction getClassOutputFileAction() {
        return classOutputFileAction;
    }

    public void setClassOutputFileAction(ClassOutputFileAction classOutputFileAction) {
        this.classOutputFileAction = classOutputFileAction;
    }

    public PushOutputFileAction getPushOutputFileAction() {
        return pushOutputFileAction;
    }

    public void setPushOutputFileAction(PushOutputFileAction pushOutputFileAction) {
        this.pushOutputFileAction = pushOutputFileAction;
    }

    /**
     * @return the extraOutputFileActions
     */
    public String getExtraOutputFileActions() {
        return extraOutputFileActions;
    }

    /**
     * @param extraOutputFileActions the extraOutputFileActions to set
     */
    public void setExtraOutputFileActions(String extraOutputFileActions) {
        this.extraOutputFileActions = extraOutputFileActions;
        // Builds the described actions into the list right away, not just on the next
        // synFileActionList.
        transformExtraOutFileAction();
    }

    public List<AbstractExtraOutputFileActionProvider> getExtraOutputFileActionList() {
        // Returns the list itself, so changes by the caller show up in this object.
        return extraOutputFileActionList;
    }

    public void setExtraOutputFileActionList(List<AbstractExtraOutputFileActionProvider> extraOutputFileActionList) {
        // Replaces the reference, so later addFileAction calls add provider actions to the given
        // list.
        this.extraOutputFileActionList = extraOutputFileActionList;
    }

    public void resetPushOutputFileAction(){
        // Clears only the field; the action already in this list is not removed.
        pushOutputFileAction = null;
    }
    
    public void resetEmailNotification(){
        emailNotification = null;
    }

    public void resetSMSNotification() {
        scheduleSMSAction = null;
    }
    
    public void resetMessageNotification(){
        scheduleMessageAction = null;
    }
    
    public ScheduleMessageAction getScheduleMessageAction() {
        return scheduleMessageAction;
    }

    public void setScheduleMessageAction(ScheduleMessageAction scheduleMessageAction) {
        this.scheduleMessageAction = scheduleMessageAction;
    }

    public ScheduleSMSAction getScheduleSMSAction() {
        return scheduleSMSAction;
    }

    public void setScheduleSMSAction(ScheduleSMSAction scheduleSMSAction) {
        this.scheduleSMSAction = scheduleSMSAction;
    }

}
