/*
 * Handles the save_favorite_params command. It first resolves the template session and the
 * logged-in user. It then stores the request's tpgroup value against the pair of template id and
 * user name, updating the stored bean if one exists and adding a new one otherwise. Every outcome
 * except a missing session is returned to the client as a small JSON object with success and data
 * fields.
 */
package com.fr.report.enhancement.params.template;

import com.fr.base.iofile.attr.TemplateIdAttrMark;
import com.fr.decision.base.util.UUIDUtil;
import com.fr.decision.webservice.v10.login.LoginService;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.report.ReportContext;
import com.fr.report.entity.ParamsTemplateBean;
import com.fr.stable.StringUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.core.TemplateSessionIDInfo;
import com.fr.web.utils.WebUtils;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SaveFavoriteParamsAction extends ActionNoSessionCMD {
    @Override
    public String getCMD() {
        return "save_favorite_params";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID)
            throws Exception {
        // The session lookup has to succeed first, because the template id is read from the
        // session's attribute mark. A missing session goes to the error handler instead of getting
        // a JSON reply.
        TemplateSessionIDInfo info = (TemplateSessionIDInfo) SessionPoolManager.getSessionIDInfor(sessionID, TemplateSessionIDInfo.class);
        if (info == null) {
            ErrorHandlerHelper.getErrorHandler().error(req, res, "SessionID: \"" + sessionID + "\" time out.");
            return;
        }
        String userName = LoginService.getInstance().getUserNameFromRequest(req);
        // A null or empty user name ends the request with success false and data NOT_LOGIN, so
        // nothing is stored for callers who are not logged in.
        if (StringUtils.isEmpty(userName)) {
            writeResult(res, false, "NOT_LOGIN");
            return;
        }
        String templateId = ((TemplateIdAttrMark) info.getIOFileAttrMark("TemplateIdAttMark")).getTemplateId();
        String groupId = WebUtils.getHTTPRequestParameter(req, "tpgroup");
        // The lookup returns a single bean per template and user, so saving again replaces the
        // group on that bean instead of adding a second record.
        ParamsTemplateBean matchBean = ReportContext.getInstance().getParamsTemplateController().findByTemplateIdAndUsername(templateId, userName);
        if (matchBean != null) {
            matchBean.setTpgroup(groupId);
            ReportContext.getInstance().getParamsTemplateController().update(matchBean);
        } else {
            //没有的时候再添加
            ParamsTemplateBean bean = new ParamsTemplateBean(UUIDUtil.generate(), templateId, userName, groupId);
            ReportContext.getInstance().getParamsTemplateController().add(bean);
        }
        writeResult(res, true, " ");
    }

    /**
     * Writes one JSON object, such as success true with data set to a single space, and then
     * closes the writer. It must therefore be the last output of the request.
     */
    private void writeResult(HttpServletResponse res, boolean hasFavorite, String data) throws JSONException, IOException {
        PrintWriter writer = WebUtils.createPrintWriter(res);
        writer.write(JSONObject.create().put("success", hasFavorite).put("data", data).toString());
        writer.flush();
        writer.close();
    }

}
