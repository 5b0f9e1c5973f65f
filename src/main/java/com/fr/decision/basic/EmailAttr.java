package com.fr.decision.basic;

import com.fr.base.EmailAttachment;

import java.util.HashMap;
import java.util.Map;

/**
 * What a mail is made of, handed to the plug-ins that send mail.
 */
public class EmailAttr {

    private String to;
    private String cc;
    private String bcc;
    private String from;
    private String subject;
    private String content;
    private boolean showTplContent;
    private EmailAttachment[] attachments;
    /**
     * Starts empty; only addOtherAttr fills it.
     */
    private final Map<String, Object> otherAttrs = new HashMap<String, Object>();

    /**
     * Private, so the only way to make one is build.
     */
    private EmailAttr() {
    }

    public static EmailAttr build(String to, String cc, String bcc, String from, String subject, String content,
                                  boolean showTplContent, EmailAttachment[] attachments) {
        EmailAttr attr = new EmailAttr();
        attr.to = to;
        attr.cc = cc;
        attr.bcc = bcc;
        attr.from = from;
        attr.subject = subject;
        attr.content = content;
        attr.showTplContent = showTplContent;
        // The array is stored as given, so later changes to it show through getAttachments.
        attr.attachments = attachments;
        return attr;
    }

    /**
     * Adds a value a plug-in may need besides the mail itself, such as the session id.
     */
    public void addOtherAttr(String key, Object value) {
        // A key added twice keeps its later value.
        otherAttrs.put(key, value);
    }

    public Object getOtherAttr(String key) {
        // Null for a key never added.
        return otherAttrs.get(key);
    }

    public String getTo() {
        return to;
    }

    public String getCc() {
        return cc;
    }

    public String getBcc() {
        return bcc;
    }

    public String getFrom() {
        return from;
    }

    public String getSubject() {
        return subject;
    }

    public String getContent() {
        return content;
    }

    public boolean isShowTplContent() {
        return showTplContent;
    }

    public EmailAttachment[] getAttachments() {
        return attachments;
    }
}
