package com.fr.js;

import com.fr.base.EmailManager;
import com.fr.base.TemplateUtils;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.script.NameSpace;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.io.File;

/**
 * A link that mails the report: its addresses, subject and text may hold {@code ${name}} marks
 * filled from the report's parameters when the mail is sent.
 */
public class EmailJavaScript extends AbstractJavaScript {

    /**
     * These may be null. writeXML then leaves their attributes out, and readXML reads them back as
     * null.
     */
    private String mailTo;
    private String cc;
    private String bcc;
    private String title;
    private String mainText;
    private boolean showTplContent;

    public String getMailTo() {
        return mailTo;
    }

    public void setMailTo(String mailTo) {
        this.mailTo = mailTo;
    }

    public String getCC() {
        return cc;
    }

    public void setCC(String cc) {
        this.cc = cc;
    }

    public String getBCC() {
        return bcc;
    }

    public void setBCC(String bcc) {
        this.bcc = bcc;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMainText() {
        return mainText;
    }

    public void setMainText(String mainText) {
        this.mainText = mainText;
    }

    public boolean isShowTplContent() {
        return showTplContent;
    }

    public void setShowTplContent(boolean showTplContent) {
        this.showTplContent = showTplContent;
    }

    /**
     * Returns the addresses with their marks filled from the calculator.
     */
    public String getMailAddress(String addresses, Calculator calculator) {
        // Fills the ${name} marks of one address list. It is used for the to, cc and bcc lists
        // alike.
        return TemplateUtils.renderTpl(calculator, addresses);
    }

    /**
     * Sends the mail through the mail settings' SMTP server, its marks filled from the
     * calculator, with the files attached.
     */
    public void sentMail(Calculator calculator, File[] files, NameSpace sessionNameSpace, String sessionID) throws Exception {
        // The sender always comes from the mail settings, not from this link.
        EmailManager.getInstance().send(getMailAddress(mailTo, calculator), getMailAddress(cc, calculator),
                getMailAddress(bcc, calculator), EmailManager.getInstance().getFromEmailAddress(),
                TemplateUtils.renderTpl(calculator, title), TemplateUtils.renderTpl(calculator, mainText), files);
    }

    /**
     * Asks the page to send this mail through the server's {@code sent_email} command.
     */
    @Override
    protected String actionJS(Repository repository) {
        // The texts are sent with their marks unfilled. Note that mainText goes under the key
        // mailText.
        JSONObject config = JSONObject.create().put("mailTo", mailTo).put("cc", cc).put("bcc", bcc)
                .put("title", title).put("mailText", mainText).put("showTplContent", showTplContent);
        // Does nothing when FR.doURLAJAX is unset. The config object's text becomes the request's
        // data.
        return "FR.doURLAJAX && FR.ajax({url:FR.servletURL+'?op=email&cmd=sent_email',data:" + config + "});";
    }

    @Override
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode() && "EmailJavaScript".equals(reader.getTagName())) {
            // Missing attributes read as null, and showTplContent reads as false, matching what
            // writeXML leaves out.
            mailTo = reader.getAttrAsString("mailTo", null);
            cc = reader.getAttrAsString("cc", null);
            bcc = reader.getAttrAsString("bcc", null);
            title = reader.getAttrAsString("title", null);
            showTplContent = reader.getAttrAsBoolean("showTplContent", false);
            // The body is the element's text, not an attribute.
            mainText = reader.getElementValue();
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        writer.startTAG("EmailJavaScript");
        if (mailTo != null) {
            writer.attr("mailTo", mailTo);
        }
        if (cc != null) {
            writer.attr("cc", cc);
        }
        if (bcc != null) {
            writer.attr("bcc", bcc);
        }
        if (title != null) {
            writer.attr("title", title);
        }
        // Always written, unlike the text attributes.
        writer.attr("showTplContent", showTplContent);
        writer.textNode(mainText == null ? "" : mainText).end();
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && o instanceof EmailJavaScript
                && ComparatorUtils.equals(((EmailJavaScript) o).mailTo, mailTo)
                && ComparatorUtils.equals(((EmailJavaScript) o).cc, cc)
                && ComparatorUtils.equals(((EmailJavaScript) o).bcc, bcc)
                && ComparatorUtils.equals(((EmailJavaScript) o).title, title)
                && ComparatorUtils.equals(((EmailJavaScript) o).mainText, mainText)
                && ((EmailJavaScript) o).showTplContent == showTplContent;
    }

    @Override
    public int hashCode() {
        // Hashes mailTo only. That is consistent with equals, since equal links share mailTo.
        return mailTo == null ? 0 : mailTo.hashCode();
    }
}
