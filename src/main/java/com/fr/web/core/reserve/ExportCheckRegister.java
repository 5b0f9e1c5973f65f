package com.fr.web.core.reserve;

import com.fr.json.JSONObject;
import com.fr.license.function.VT4FR;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.PrintWriter;

/**
 * Answers the "check_register" command: whether the server's licence lets it print and export,
 * under "support".
 */
public class ExportCheckRegister extends ActionNoSessionCMD {

    @Override
    public String getCMD() {
        return "check_register";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        PrintWriter writer = WebUtils.createPrintWriter(res);
        // The answer looks like {"support":true}; it is given without a session.
        writer.print(JSONObject.create().put("support", VT4FR.PrintExport.isSupport()));
        writer.flush();
    }
}
