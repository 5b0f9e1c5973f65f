/*
 * Handles the "deal_email" command. It exports the session's workbook into one temporary file per
 * requested format, then builds the recipient list from explicit addresses, role names and
 * department or post ids, and mails the files as attachments. Sending first offers the workbook to
 * each registered EmailSendProvider. If no provider accepts it, or an accepting provider returns
 * false, the configured email manager sends either the rendered message or that message followed
 * by the template's HTML. The result is written back through the success or failure writers of
 * EmailActionTools.
 */
package com.fr.page.web;

import com.fr.base.ConfigManager;
import com.fr.base.EmailAttachment;
import com.fr.base.EmailManagerProvider;
import com.fr.base.TemplateUtils;
import com.fr.decision.ExtraDecisionClassManager;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.data.User;
import com.fr.decision.basic.EmailAttr;
import com.fr.decision.fun.EmailSendProvider;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.file.CacheManager;
import com.fr.general.ComparatorUtils;
import com.fr.general.DeclareRecordType;
import com.fr.general.Inter;
import com.fr.io.collection.ExportCollection;
import com.fr.io.exporter.AppExporter;
import com.fr.log.FineLoggerFactory;
import com.fr.log.LogUtils;
import com.fr.script.Calculator;
import com.fr.stable.CommonUtils;
import com.fr.stable.StableUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.data.DataList;
import org.apache.commons.lang3.StringUtils;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.ReportRepositoryDeal;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.core.reserve.ExportFactory;
import com.fr.web.utils.WebUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class EmailDealWithAction extends EmailActionTools implements ActionCMD {

	/**
	 * Names of the request parameters; FORMAT, TO, ROLE and DEPARTMENT may each hold several
	 * values joined by DELIMITER, while CC and BCC are passed on as given.
	 */
	private static final String PARAM_FORMAT="FORMAT";
	private static final String PARAM_FROM="FROM";
	private static final String PARAM_TO="TO";
	private static final String PARAM_DEPARTMENT="DEPARTMENT";
	private static final String PARAM_ROLE="ROLE";
	private static final String PARAM_SUBJECT="SUBJECT";
	private static final String PARAM_MESSAGE="MESSAGE";
	private static final String PARAM_CC="CC";
	private static final String PARAM_BCC="BCC";
	private static final String PARAM_IS_SHOW_TPL="ISSHOWTPL";
	private static final String DELIMITER=",";

	public String getCMD() {
		return "deal_email";
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res,
			String sessionIDInfo) throws Exception {
		//获得sessionID的信息
		ReportSessionIDInfor sessionIDInforVal = (ReportSessionIDInfor) SessionPoolManager.getSessionIDInfor(sessionIDInfo, ReportSessionIDInfor.class);
		// Without live session info there is no workbook to export, so the request ends without
		// writing any response.
		if (sessionIDInforVal == null) {
            return;
        }

		//获取附件内容格式
		String fileFormatVal = WebUtils.getHTTPRequestParameter(req, PARAM_FORMAT).toLowerCase();
		String[] formats = fileFormatVal.split(DELIMITER);
		//初始化附件列表
		List<File> tarFiles = new ArrayList<File>();
        for (String format : formats) {
            File tarFile = exportAttachFile(req, res, format, sessionIDInforVal);
            // An empty entry (as in "pdf,,excel") or a failed export yields null, so that entry
            // adds no attachment.
            if (!StringUtils.isEmpty(format) && tarFile != null) {
                tarFiles.add(tarFile);
            }
        }
        //发送邮件
		try {
			// The session calculator is what renderTpl uses to evaluate the TO, SUBJECT and
			// MESSAGE templates.
			Calculator calculator = sessionIDInforVal.createSessionCalculator(req, res);
			sendMail(req, calculator, tarFiles, sessionIDInforVal);
            // Each attachment sits in its own timestamped folder, so deleting the parent removes
            // both the file and the folder; this runs only if sendMail returns without throwing.
            for (File tarFile : tarFiles) {
                CommonUtils.deleteFile(tarFile.getParentFile());
            }
            getPrintWriterSuccessful(res);
		} catch (Exception e) {
            // Any failure, including missing mail configuration or a missing sender or recipients,
            // is logged and answered with the failure response instead of propagating.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            getPrintWriterWhileSendFailed(res);
		}

	}

	/**
	 * The sessionless overload does nothing; this command is handled only through the overload
	 * that receives session info.
	 */
	public void actionCMD(HttpServletRequest req, HttpServletResponse res)
			throws Exception {

	}

	//发送邮箱邮件
	private void sendMail(HttpServletRequest req,Calculator calculator, List<File> tarFiles,ReportSessionIDInfor sessionIDInforVal) throws Exception {
		// The session id is passed to every send call and stays null only when no session info is
		// given.
		String sessionID = null ;
        if(sessionIDInforVal != null) {
        	sessionID = sessionIDInforVal.getSessionID();
        }
        EmailManagerProvider emailManager = ConfigManager.getProviderInstance().getEmailManager();
        // With no email manager nothing can be sent, so the method fails before any recipient
        // lookup.
        if (emailManager == null) {
			throw new Exception("Email Config needed.");
		}

		String fromVal = WebUtils.getHTTPRequestParameter(req, PARAM_FROM);

        // Only TO is rendered as a template; DEPARTMENT and ROLE are used literally.
        String toVal = TemplateUtils.renderTpl(calculator, WebUtils.getHTTPRequestParameter(req, PARAM_TO));
        String departmentVal = WebUtils.getHTTPRequestParameter(req, PARAM_DEPARTMENT);
        String roleVal = WebUtils.getHTTPRequestParameter(req, PARAM_ROLE);

		// The merged list combines the rendered addresses with the emails of users found for the
		// roles and departments.
		String toTotalVal = dealWithSendTo(toVal, departmentVal, roleVal);

		// The check looks at the raw inputs, not the merged list. For example, a request with only
		// ROLE set passes even if no user in that role has an email address.
		if (StringUtils.isEmpty(fromVal) || (StringUtils.isEmpty(toVal)
				&& StringUtils.isEmpty(departmentVal) && StringUtils.isEmpty(roleVal))) {
			throw new Exception (Inter.getLocText("Fine-Engine_Basic_NS_Mail_Config"));
		}

        String subjectVal = TemplateUtils.renderTpl(calculator, WebUtils.getHTTPRequestParameter(req, PARAM_SUBJECT));
        String msgVal = TemplateUtils.renderTpl(calculator, WebUtils.getHTTPRequestParameter(req, PARAM_MESSAGE));
		String ccVal = WebUtils.getHTTPRequestParameter(req, PARAM_CC);
		String bccVal = WebUtils.getHTTPRequestParameter(req, PARAM_BCC);
        String isShowTplVal = WebUtils.getHTTPRequestParameter(req, PARAM_IS_SHOW_TPL);

        // Each file is opened as a FileInputStream and handed to an EmailAttachment; this method
        // does not close the streams.
        List<EmailAttachment> emailAttachmentList = new ArrayList<EmailAttachment>();
        for(File tarFile : tarFiles){
            if (tarFile != null){
                emailAttachmentList.add(new EmailAttachment(new FileInputStream(tarFile), tarFile.getName()));
            }
        }
        // Both send paths take an array; when no attachment was produced, the array is empty
        // rather than null.
        EmailAttachment[] emailAttachment = new EmailAttachment[emailAttachmentList.size()];
        emailAttachmentList.toArray(emailAttachment);

        //获得外部对于内容格式的拓展
        Set<EmailSendProvider> providers = ExtraDecisionClassManager.getInstance().getArray("EmailSendProvider");

        // Records whether any provider claimed the workbook, which decides whether the default
        // send below runs.
        boolean accepted = false;
        if (!providers.isEmpty()) {
            for (EmailSendProvider extraSendProvider : providers) {
                if (extraSendProvider.accept(sessionIDInforVal.getWorkBook2Show())) {
                    accepted = true;
                    // When an accepting provider returns false, the email manager sends at once,
                    // making the same HTML-or-plain choice as the default path; the loop then goes
                    // on to later providers.
                    if (!extraSendProvider.sendMail(sessionIDInforVal.getWorkBook2Show(), EmailAttr.build(toTotalVal,
                            ccVal, bccVal, fromVal, subjectVal, msgVal, Boolean.valueOf(isShowTplVal), emailAttachment))) {
                        //默认发送邮件方式
                        if (ComparatorUtils.equals(isShowTplVal, "true")) {
                            // ISSHOWTPL equal to "true" sends the rendered message with the
                            // template HTML appended; any other value sends the rendered message
                            // alone.
                            emailManager.send(toTotalVal, ccVal, bccVal, fromVal, subjectVal, generateHtmlContent(calculator,req, sessionIDInforVal),emailAttachment, null, sessionID);
                        } else {
                            emailManager.send(toTotalVal, ccVal, bccVal, fromVal, subjectVal, msgVal, emailAttachment, null, sessionID);
                        }
                    }
                }
            }
        }
        // Reached with accepted still false when no providers are registered or none accepts the
        // workbook.
        if (!accepted) {
            //默认发送邮件方式
            if (ComparatorUtils.equals(isShowTplVal, "true")) {
                emailManager.send(toTotalVal, ccVal, bccVal, fromVal, subjectVal, generateHtmlContent(calculator,req, sessionIDInforVal), emailAttachment, null,sessionID);
            } else {
                emailManager.send(toTotalVal, ccVal, bccVal, fromVal, subjectVal, msgVal, emailAttachment, null, sessionID);
            }
        }

	}

	//邮件发送给角色或部门的人员处理
    private String dealWithSendTo(String toVal, String department, String role) throws Exception {
        // The TreeSet drops duplicates and sorts. For example, TO "b@x,a@x,a@x" plus a role user
        // with "c@x" gives "a@x,b@x,c@x". Entries are not trimmed, so " a@x" and "a@x" stay
        // distinct.
        Set<String> emails = new TreeSet<String>();
        List<User> users = new ArrayList<User>();
        if(StringUtils.isNotEmpty(toVal)) {
            emails.addAll(Arrays.asList(toVal.split(DELIMITER)));
        }
        //获得角色下用户
        if(StringUtils.isNotEmpty(role)) {
            String[] roles = role.split(DELIMITER);
            for(String r : Arrays.asList(roles)) {
                // Roles are matched by custom role name, and a user in several roles appears more
                // than once here; the set later removes the repeated emails.
                users.addAll(UserService.getInstance().getUsersByCustomName(r));
            }
        }
        //获得部门下用户
        if(StringUtils.isNotEmpty(department)) {
            // Department input may arrive as a JSON-style array string; stripping brackets and
            // quotes turns ["d1","d2"] into d1,d2.
            department = department.replaceAll("\\[","").replaceAll("\\]", "").replaceAll("\"", "");
            String[] departments = department.split(DELIMITER);

            for(String d : Arrays.asList(departments)) {
                // Each value is queried once as a department and once as a post, since the
                // department picker offers both kinds of node as values.
                DataList<User> dl = AuthorityContext.getInstance().getUserController().findByDepartmentAndPost(d, null, QueryFactory.create());
                DataList<User> dp = AuthorityContext.getInstance().getUserController().findByDepartmentAndPost(null, d, QueryFactory.create());
                users.addAll(dl.getList());
                users.addAll(dp.getList());
            }
        }
        for(User u : users) {
            // Users without an email address add nothing.
            if(StringUtils.isNotEmpty(u.getEmail())) {
                emails.add(u.getEmail());
            }
        }

        // Returns an empty string when no address was collected.
        return StringUtils.join(emails.toArray(), ",");
    }

    //邮件正文后接上模板的html内容
    private String generateHtmlContent (Calculator calculator,HttpServletRequest req, ReportSessionIDInfor sessionIDInforVal) throws Exception {
    	String msgVal = TemplateUtils.renderTpl(calculator, WebUtils.getHTTPRequestParameter(req, PARAM_MESSAGE));
        //获得模板的html内容
        String htmlParams = exportTemplateAsHtml(sessionIDInforVal.getWorkBook2Show());

        // The plain message comes first and the template HTML is appended directly, with no
        // separator.
        return msgVal + htmlParams;
    }

    //附件保存
    private File exportAttachFile(HttpServletRequest req,  HttpServletResponse res, String fileFormat, ReportSessionIDInfor sessionIDInforVal) throws Exception {
    	if(StringUtils.isEmpty(fileFormat)) {
    		// An empty format returns before any folder is created.
    		return null;
    	}
    	String suffix = getAttachFileFormat(fileFormat, sessionIDInforVal);
    	String fileNameNoSuffix = getAttachFileName(req, sessionIDInforVal);
    	// The path is <cache dir>/_<millis>/<name>.<suffix>, e.g. millis 123, name "report",
    	// suffix "pdf" gives cacheDir/_123/report.pdf; a separate folder per attachment lets the
    	// caller delete it whole.
    	String filePathNoSuffix = "_" + System.currentTimeMillis() + File.separator + fileNameNoSuffix;
    	String tempFilePath = StableUtils.pathJoin(
                new String[] { CacheManager.getProviderInstance().getCacheDirectory()
                .getAbsolutePath(), filePathNoSuffix + "." + suffix });

    	File tarFile = new File(tempFilePath);

		int index = 0 ;
		// If the path already exists, a counter goes before the suffix: report_0.pdf, then
		// report_1.pdf, and so on until a free name is found.
		while (tarFile.exists()) {
			 tempFilePath = StableUtils.pathJoin(
					 new String[] { CacheManager.getProviderInstance().getCacheDirectory().
                             getAbsolutePath(), filePathNoSuffix + "_" + index + "." + suffix } );

			 tarFile = new File(tempFilePath);

        	index++;
		}
		// The timestamped folder is created only after the final name is chosen.
		StableUtils.mkdirs(tarFile.getParentFile());

    	// The export collection for this format supplies both the exporter and the record type
    	// under which the export is logged.
    	ExportCollection exportCollection = ExportFactory.getOperate(fileFormat).createCollection(req, res, sessionIDInforVal, fileNameNoSuffix);

		AppExporter appExporter = exportCollection.getExporter();
        DeclareRecordType declareRecordType = exportCollection.getRecordType();

    	FileOutputStream fos = new FileOutputStream(tarFile) ;
    	try {
            // With no exporter, the file is still created, left empty and returned.
            if (appExporter != null) {
            	LogUtils.exportAndLogRecord(appExporter, fos, new ReportRepositoryDeal(req, sessionIDInforVal), declareRecordType);
            }
        } catch (Exception e) {
            // A failed export is logged and null is returned, so the caller skips this format.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            tarFile = null;
        } finally {
            // The stream is closed on every path, before the file is reopened as an attachment.
            fos.close();
        }

		return tarFile;
    }

}
