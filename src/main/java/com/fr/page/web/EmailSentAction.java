/*
 * Handles the sent_email command: it rebuilds an email definition from the request, evaluates its
 * addresses, title and text with a calculator built from the template session, and sends it. Name
 * spaces are pushed onto the calculator in this order: request parameters, the optional paraMap
 * JSON, a mailbr binding, then the saved session name space. When email-send providers are
 * registered and the session shows a report workbook, each provider that accepts the workbook
 * sends the mail, and the built-in sender is used if it fails. Otherwise the built-in sender is
 * used directly. A finally block removes the pushed name spaces and undoes the main-text change.
 */
package com.fr.page.web;

import com.fr.base.EmailManager;
import com.fr.base.FRContext;
import com.fr.base.ParameterMapNameSpace;
import com.fr.base.TemplateUtils;
import com.fr.decision.ExtraDecisionClassManager;
import com.fr.decision.basic.EmailAttr;
import com.fr.decision.fun.EmailSendProvider;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.js.EmailJavaScript;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.script.Calculator;
import com.fr.stable.StringUtils;
import com.fr.stable.script.NameSpace;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.core.TemplateSessionIDInfo;
import com.fr.web.utils.WebUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class EmailSentAction extends EmailActionTools implements ActionCMD {
	public EmailSentAction() {
	}

	public String getCMD() {
		return "sent_email";
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res,
			String sessionID) throws Exception {
		// A missing session, for example one that was killed or timed out, is reported through the
		// error handler and nothing is sent.
		TemplateSessionIDInfo sessionInfo = (TemplateSessionIDInfo) SessionPoolManager.getSessionIDInfor(sessionID, TemplateSessionIDInfo.class);
		if (sessionInfo == null) {
			FineLoggerFactory.getLogger().error("session has been killed while sending email!");
			ErrorHandlerHelper.getErrorHandler().error(req,res,"SessionID: \"" + sessionID + "\" time out.");
			return;
		}
		EmailJavaScript emailJs = this.getEJSInrepo(req);
		Calculator c = sessionInfo.createSessionCalculator(req, res);
		//保存sessionNameSpace，并获取
		NameSpace savedSessionNameSpace = Calculator.getSavedSessionNameSpace();
		//获取参数 parameterMap
        c.pushNameSpace(ParameterMapNameSpace.create(WebUtils.parameters4SessionIDInfor(req)));
        String paraJSONStr = WebUtils.getHTTPRequestParameter(req, "paraMap");
        // paraMap is optional JSON, and its entries are pushed after the plain request parameters.
        if(paraJSONStr != null) {
            JSONObject jo = new JSONObject(paraJSONStr);
            c.pushNameSpace(ParameterMapNameSpace.create(jo.toMap()));
        }
        // Holds the exported template HTML, or an empty string when it was not requested or the
        // export failed. It is appended after a <br/> only for the built-in sender, not for
        // provider sends.
        String att = this.getContentHtml(emailJs, req, sessionInfo);
		String originMainText = emailJs.getMainText();
		ParameterMapNameSpace nameSpace = null;
		try {
			Map mp = new HashMap();
			// Binds the name mailbr to CRLF so that title and text expressions evaluated by the
			// calculator can use it as a line break.
			mp.put("mailbr", "\r\n");
			nameSpace = ParameterMapNameSpace.create(mp);
			c.pushNameSpace(nameSpace);

			//push的第一个$$$上下文为sessionNameSpace，之后加入$$$则作为第二个$$$空间
			c.pushNameSpace(savedSessionNameSpace);
			//有邮件发送插件时交给插件发送，插件发送失败再按默认方式发送
			Set<EmailSendProvider> providers = ExtraDecisionClassManager.getInstance().getArray("EmailSendProvider");
			boolean accepted = false;
			// Providers are consulted only for report sessions, because both accept and sendMail
			// take the workbook being shown.
			if (!providers.isEmpty() && sessionInfo instanceof ReportSessionIDInfor) {
				for (EmailSendProvider provider : providers) {
					// The attribute is built for every provider, with title and text rendered
					// against the calculator, before the provider is asked whether it accepts the
					// workbook. The session ID travels as an extra attribute.
					EmailAttr emailAttr = EmailAttr.build(
							emailJs.getMailAddress(emailJs.getMailTo(), c),
							emailJs.getMailAddress(emailJs.getCC(), c),
							emailJs.getMailAddress(emailJs.getBCC(), c),
							EmailManager.getInstance().getFromEmailAddress(),
							TemplateUtils.renderTpl(c, emailJs.getTitle()),
							TemplateUtils.renderTpl(c, emailJs.getMainText()),
							true, null);
					emailAttr.addOtherAttr("sessionID", sessionID);
					if (provider.accept(((ReportSessionIDInfor) sessionInfo).getWorkBook2Show())) {
						accepted = true;
						boolean result = provider.sendMail(((ReportSessionIDInfor) sessionInfo).getWorkBook2Show(), emailAttr);
						// A provider that returns false falls back to the built-in sender, with
						// the template HTML appended to the text.
						if (!result) {
							emailJs.setMainText(originMainText + "<br/>" + att);
							//第二个参数传进去的是附件，这边传null
							emailJs.sentMail(c, null, savedSessionNameSpace, sessionID);
						}
					}
				}
			}
			// Covers both cases: no registered providers, and no provider accepting the workbook.
			if (!accepted) {
				emailJs.setMainText(originMainText + "<br/>" + att);
				//第二个参数传进去的是附件，这边传null
				emailJs.sentMail(c, null, savedSessionNameSpace, sessionID);
			}
			getPrintWriterSuccessful(res);
		} catch (Exception e) {
			// On mobile devices the exception propagates to the caller. Elsewhere it is logged and
			// a failure response is written instead of a success one.
			if (WebUtils.getDevice(req).isMobile()) {
				throw e;
			}
			FRContext.getLogger().error(e.getMessage(), e);
			getPrintWriterWhileSendFailed(res);
		} finally {
			// Runs on success and on failure, so the calculator's name spaces and the email's
			// original main text are restored either way.
			c.removeNameSpace(savedSessionNameSpace);
			c.removeNameSpace(nameSpace);
			emailJs.setMainText(originMainText);
		}
	}

	/**
	 * Does nothing; all handling is in the overload that takes a session ID.
	 */
	public void actionCMD(HttpServletRequest req, HttpServletResponse res)
			throws Exception {

	}

	//选定需要伴随邮件发送的模板内容为html正文
	private String getContentHtml(EmailJavaScript ejs, HttpServletRequest req, TemplateSessionIDInfo si) {
		// An export exception is logged and yields an empty string, so the email is still sent
		// without template content.
		if (ejs.isShowTplContent() && si instanceof ReportSessionIDInfor) {
			try {
				return exportTemplateAsHtml(((ReportSessionIDInfor) si).getWorkBook2Show());
			} catch (Exception e) {
				FRContext.getLogger().error(e.getMessage(), e);
				return "";
			}
		}

		return "";
	}
	
	private EmailJavaScript getEJSInrepo(HttpServletRequest req){
		EmailJavaScript emailJs = null;
		String mailXML = WebUtils.getHTTPRequestParameter(req, "mailXML");
		boolean isMailXMLExist = !StringUtils.isEmpty(mailXML);
		// A non-empty mailXML parameter is parsed as a complete email definition. Otherwise each
		// field is read from its own request parameter.
		if (isMailXMLExist) {
			emailJs = (EmailJavaScript) GeneralXMLTools.readStringAsXMLable(mailXML);
		} else {
			emailJs = new EmailJavaScript();
			emailJs.setMailTo(WebUtils.getHTTPRequestParameter(req, "mailTo"));
			emailJs.setBCC(WebUtils.getHTTPRequestParameter(req, "bcc"));
			emailJs.setCC(WebUtils.getHTTPRequestParameter(req, "cc"));
			emailJs.setTitle(WebUtils.getHTTPRequestParameter(req, "title"));
			emailJs.setMainText(WebUtils.getHTTPRequestParameter(req, "mailText"));
			// Boolean.valueOf yields true only for the text true, ignoring case, so a missing
			// parameter means no template content.
			emailJs.setShowTplContent(Boolean.valueOf(WebUtils.getHTTPRequestParameter(req, "showTplContent")));
		}
		return emailJs;
	}
}
