package com.fr.web.core.reserve;

import com.fr.json.JSONObject;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.PrintWriter;

/**
 * Answers the "export_error" command with the error that the session's last export ended in,
 * under "error" (empty when there was none).
 */
public class ExportErrorAction extends ActionNoSessionCMD {

    /**
     * Session attribute under which a failed export keeps its message.
     */
    public static final String EXPORT_ERROR = "exportError";

    @Override
    public String getCMD() {
        return "export_error";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        // A null or unknown id, or a session that is not a report session, gives se == null and so
        // "".
        ReportSessionIDInfor se = SessionPoolManager.getSessionIDInfor(sessionID, ReportSessionIDInfor.class);
        Object error = se == null ? null : se.getAttribute(EXPORT_ERROR);
        PrintWriter writer = WebUtils.createPrintWriter(res);
        // The answer looks like {"error":""}; the error is read, not cleared.
        writer.print(JSONObject.create().put("error", error == null ? "" : error.toString()));
        writer.flush();
    }
}
