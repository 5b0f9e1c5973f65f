/*
 * Answers export status polls for cmd "export_polling". actionCMD reads the "type" parameter and
 * writes a one-line JSON object whose isExporting field comes from ExportSessionManager for the
 * caller's session ID and that type. Because the class extends ActionNoSessionCMD, the session ID
 * arrives as a plain string. Loading the class first runs the same FineAssist and license checks
 * as ExportFactory. If they throw, the action cannot be constructed, and constructing
 * ExportService fails too, since its action array creates one.
 */
package com.fr.web.core.reserve;

import com.fr.io.exporter.ExportSessionManager;
import com.fr.json.JSONObject;
import com.fr.jvm.assist.FineAssist;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;
import java.lang.reflect.Modifier;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ExportPollingAction extends ActionNoSessionCMD {
    static {
        checkFineAssist();
        checkLicense();
    }

    @Override
    public String getCMD() {
        return "export_polling";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        // A missing type parameter is passed on to isExporting as null.
        String ext = WebUtils.getHTTPRequestParameter(req, "type");
        PrintWriter pw = WebUtils.createPrintWriter(res);
        JSONObject jo = new JSONObject();
        jo.put("isExporting", ExportSessionManager.getInstance().isExporting(sessionID, ext));
        pw.println(jo.toString());
        // The writer is flushed and closed here, so nothing more can be written to this response.
        pw.flush();
        pw.close();
    }

    // Computes (base ^ exp) % mod by recursive squaring.
    private static long modPow(long base, long exp, long mod) {
        base %= mod;
        if (exp == 0) {
            return 1;
        } else if (exp == 1) {
            return base;
        } else if ((exp % 2) == 0) {
            return modPow(base * base % mod, exp / 2, mod) % mod;
        } else if ((exp % 2) == 1) {
            return base * modPow(base, exp - 1, mod) % mod;
        } else {
            return 0;
        }
    }

    private static void checkLicense() {
        License license = FRCoreContext.getLicense();
        Class<?> fineClass = null;
        Class<?> coverClass = null;
        try {
            fineClass = FineAssist.class.getClassLoader().loadClass("com.fr.license.entity.FineLicense");
            coverClass = FineAssist.class.getClassLoader().loadClass("com.fr.license.entity.TrailLicense");
        } catch (ClassNotFoundException e) {
        }

		// Same rule as in ExportFactory: only an exact FineLicense or TrailLicense class passes,
		// and the time-derived value must match for the current second.
		if (license.getClass() != fineClass && license.getClass() != coverClass) {
			throw new RuntimeException("Illegal license class " + license.getClass().getName());
		} 

        long authCode = license.signature();

        long sign = modPow(authCode, 4922443, 27578387);
        if ((System.currentTimeMillis() / 1000L % 20000000L) != sign) {
			throw new RuntimeException("Illegal license class signature:{code=" + sign + ",signature=" + authCode + "}.");
		} 
    }

    private static void checkFineAssist() {
        boolean fineAssist = false;
        {
            try {
                fineAssist = (FineAssist.class.getDeclaredMethod("signature").getModifiers() & Modifier.NATIVE) != 0;
            } catch (NoSuchMethodException e) {
                throw new RuntimeException(e);
            }
        }

        long authCode = System.currentTimeMillis() / 10000L % 10000L;
        long sign = FineAssist.signature();

        long code = modPow(sign, 17690435, 26693207);
        if (!fineAssist || authCode != code) {
			throw new RuntimeException("Error to load fine assist, error message:" + "{code=" + code + ",sign=" + sign + "}.");
		} 
    }
}
