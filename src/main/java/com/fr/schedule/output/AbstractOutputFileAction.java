package com.fr.schedule.output;

import com.fr.data.dao.CompatiableIDFCMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.general.GeneralUtils;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The base of the output file actions: the stored id, and what a run hands each action before it
 * acts (the parameters, the result book, the task's name and its users).
 */
public abstract class AbstractOutputFileAction implements OutputFileAction {

    private static final long serialVersionUID = 1L;
    /**
     * The name is everything up to the first "}", so "${a}${b}" holds two marks and an unclosed
     * "${a" stays as it is.
     */
    private static final Pattern PARAMETER = Pattern.compile("\\$\\{([^}]*)\\}");

    private long id = -1;
    /**
     * These run values are transient and are not kept when the action is serialized. parameters
     * may also be set to null, which dealWithParameter allows.
     */
    private transient Map parameters = new HashMap();
    private transient ResultWorkBook book;
    private transient String taskName;
    private transient String[] userArray;

    public void init() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public ObjectTableMapper objectTableMapper2Register() {
        return null;
    }

    public CompatiableIDFCMapper getExtraOutputFileActionForeignKey() {
        return null;
    }

    /**
     * All the output files, by default.
     */
    public File[] getFilesToDealWith(File[] outputFiles) {
        // Subclasses can narrow this list, for example with filesWithSuffix. ClassOutputFileAction
        // passes the files through this method before doFileAction.
        return outputFiles;
    }

    public boolean isEmailNotification() {
        return false;
    }

    public Map getParameters() {
        return parameters;
    }

    public void setParameters(Map parameters) {
        this.parameters = parameters;
    }

    public ResultWorkBook getBook() {
        return book;
    }

    public void setBook(ResultWorkBook book) {
        this.book = book;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String[] getUserArray() {
        return userArray;
    }

    public void setUserArray(String[] userArray) {
        this.userArray = userArray;
    }

    /**
     * Puts the run's parameter values in place of the ${name} marks of the text; a mark of no
     * parameter becomes empty, and a null text stays null.
     */
    public String dealWithParameter(String text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = PARAMETER.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            Object value = parameters == null ? null : parameters.get(matcher.group(1));
            // quoteReplacement stops a "$" or "\" in a value from being read as a group reference.
            // For example, with a = "x$1", "${a}-${a}" becomes "x$1-x$1".
            matcher.appendReplacement(sb, Matcher.quoteReplacement(GeneralUtils.objectToString(value)));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * The output files with the suffix, in their order.
     */
    protected File[] filesWithSuffix(File[] fileArray, String suffix) {
        List<File> list = new ArrayList<File>();
        for (File file : fileArray) {
            // The suffix is compared with the lower-cased name, so pass it in lower case. ".PDF"
            // would match nothing.
            if (file.getName().toLowerCase().endsWith(suffix)) {
                list.add(file);
            }
        }
        return list.toArray(new File[list.size()]);
    }

    public void readXML(XMLableReader reader) {
    }

    public void writeXML(XMLPrintWriter writer) {
    }

    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies shallowly, so the copy shares the parameters map, book and user
        // array with this action.
        return super.clone();
    }
}
