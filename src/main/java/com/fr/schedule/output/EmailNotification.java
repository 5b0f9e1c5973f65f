package com.fr.schedule.output;

import com.fr.base.EmailManager;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.StringUtils;

import java.io.File;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Mails the output files, through the server's mail settings, to the task's users (the to
 * address) and to the cc and bcc addresses.
 */
public class EmailNotification extends AbstractOutputFileAction {

    private static final long serialVersionUID = 1L;
    public static final String TABLE_NAME = "fr_schedule_email";
    public static final String JSON_TAG = "emailNotification";

    /**
     * Each field has a column here, toAddress and resultURL included, though the JSON form carries
     * neither.
     */
    public static final ObjectTableMapper OBJECT_MAPPER = new ObjectTableMapper(
            EmailNotification.class, new Table(TABLE_NAME),
            new FieldColumnMapper[]{
                    new PrimaryKeyFCMapper("id", Types.INTEGER, new ColumnSize(20), false, true),
                    new CommonFieldColumnMapper("toAddress", Types.VARCHAR, new ColumnSize(1023), true),
                    new CommonFieldColumnMapper("ccAddress", Types.VARCHAR, new ColumnSize(1023), true),
                    new CommonFieldColumnMapper("bccAddress", Types.VARCHAR, new ColumnSize(1023), true),
                    new CommonFieldColumnMapper("subject", Types.VARCHAR, new ColumnSize(255), true),
                    new CommonFieldColumnMapper("bodyContent", Types.VARCHAR, new ColumnSize(4000), true),
                    new CommonFieldColumnMapper("resultURL", Types.VARCHAR, new ColumnSize(1023), true),
                    new CommonFieldColumnMapper("showLink", Types.BOOLEAN, new ColumnSize(10), true),
                    new CommonFieldColumnMapper("canPreviewAttach", Types.BOOLEAN, new ColumnSize(10), true)
            }, 0);

    private String toAddress;
    private String ccAddress;
    private String bccAddress;
    private String subject;
    private String bodyContent;
    private String resultURL;
    private boolean showLink;
    private boolean canPreviewAttach;

    public ObjectTableMapper objectTableMapper2Register() {
        return OBJECT_MAPPER;
    }

    public String getJsonTag() {
        return JSON_TAG;
    }

    public boolean isEmailNotification() {
        return true;
    }

    /**
     * toAddress and resultURL are left out, and analyzeJSON reads neither, so a round trip through
     * JSON drops both.
     */
    public JSONObject createJSONConfig() throws JSONException {
        JSONObject jo = JSONObject.create();
        jo.put("id", getId());
        jo.put("ccAddress", ccAddress);
        jo.put("bccAddress", bccAddress);
        jo.put("subject", subject);
        jo.put("bodyContent", bodyContent);
        jo.put("showLink", showLink);
        jo.put("canPreviewAttach", canPreviewAttach);
        return jo;
    }

    /**
     * The to address is not read here: it is the e-mail of the task's users, set by the task.
     */
    public OutputFileAction analyzeJSON(JSONObject jo) {
        // Builds a new action rather than filling this one. The id in the JSON is not read back.
        EmailNotification action = new EmailNotification();
        action.setCcAddress(jo.optString("ccAddress"));
        action.setBccAddress(jo.optString("bccAddress"));
        action.setSubject(jo.optString("subject"));
        action.setBodyContent(jo.optString("bodyContent"));
        action.setShowLink(jo.optBoolean("showLink"));
        action.setCanPreviewAttach(jo.optBoolean("canPreviewAttach"));
        return action;
    }

    /**
     * The output files but the result files (.cpr), which stay on the server.
     */
    public File[] getFilesToDealWith(File[] outputFiles) {
        List<File> files = new ArrayList<File>();
        for (File file : outputFiles) {
            // Matched by suffix and case-sensitively, so a file ending in ".CPR" is still mailed.
            if (!file.getName().endsWith(".cpr")) {
                files.add(file);
            }
        }
        return files.toArray(new File[files.size()]);
    }

    /**
     * Mails the files to the to, cc and bcc addresses; with no address at all nothing is sent.
     */
    public void doFileAction(File[] fileArray) throws Exception {
        // One non-blank address of the three is enough to send. An empty file array still sends
        // the mail, with no attachment.
        if (StringUtils.isBlank(toAddress) && StringUtils.isBlank(ccAddress) && StringUtils.isBlank(bccAddress)) {
            return;
        }
        send(toAddress, ccAddress, bccAddress, fileArray);
    }

    /**
     * Mails the files to one address only.
     */
    public void doFileAction(File[] fileArray, String address) throws EmailException {
        // Unlike the three-address form, this sends even when the address is blank, and it never
        // adds cc or bcc.
        send(address, null, null, fileArray);
    }

    private void send(String to, String cc, String bcc, File[] fileArray) throws EmailException {
        // The body goes through dealWithParameter before the link is added, so the URL itself is
        // never put through it.
        String content = dealWithParameter(bodyContent);
        if (showLink && StringUtils.isNotBlank(resultURL)) {
            // Example: a body of "Report ready" and URL u give "Report ready\nu". A null body
            // gives the URL alone.
            content = (content == null ? "" : content + "\n") + resultURL;
        }
        try {
            EmailManager.getInstance().send(to, cc, bcc, null, dealWithParameter(subject), content, fileArray);
        } catch (Exception e) {
            // Every failure, checked or unchecked, comes out as EmailException carrying the same
            // message.
            throw new EmailException(e.getMessage(), e);
        }
    }

    public String getToAddress() {
        return toAddress;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

    public String getCcAddress() {
        return ccAddress;
    }

    public void setCcAddress(String ccAddress) {
        this.ccAddress = ccAddress;
    }

    public String getBccAddress() {
        return bccAddress;
    }

    public void setBccAddress(String bccAddress) {
        this.bccAddress = bccAddress;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBodyContent() {
        return bodyContent;
    }

    public void setBodyContent(String bodyContent) {
        this.bodyContent = bodyContent;
    }

    public String getResultURL() {
        return resultURL;
    }

    public void setResultURL(String resultURL) {
        this.resultURL = resultURL;
    }

    public boolean isShowLink() {
        return showLink;
    }

    public void setShowLink(boolean showLink) {
        this.showLink = showLink;
    }

    public boolean getCanPreviewAttach() {
        return canPreviewAttach;
    }

    public void setCanPreviewAttach(boolean canPreviewAttach) {
        this.canPreviewAttach = canPreviewAttach;
    }
}
