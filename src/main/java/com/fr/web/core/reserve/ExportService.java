/*
 * Handles the "export" op. process first checks that the registered edition supports printing and
 * exporting. It then sends any request with a cmd parameter to one of the four actions in the
 * actions array and treats every other request as an export. dealWithExport resolves the report
 * session and asks an ExportExtensionProcessor (a registered plugin, otherwise
 * DefaultExportExtension) for the file name and the ExportCollection. It runs the export, then
 * resets the session's genpdfprint flag. The static initializer repeats the FineAssist and license
 * checks, so the class cannot load when they fail.
 */
package com.fr.web.core.reserve;

import com.fr.data.NetworkHelper;
import com.fr.io.collection.ExportCollection;
import com.fr.io.exporter.excel.direct.DirectExcelExportAction;
import com.fr.jvm.assist.FineAssist;
import com.fr.license.exception.RegistEditionException;
import com.fr.license.function.VT4FR;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.ExtraReportClassManager;
import com.fr.report.fun.ExportExtensionProcessor;
import com.fr.stable.fun.impl.NoOPService;
import com.fr.stable.monitor.MemoryHelper;
import com.fr.stable.web.RequestCMDReceiver;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.core.WebActionsDispatcher;
import com.fr.web.utils.WebUtils;

import java.lang.reflect.Modifier;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ExportService extends NoOPService {

    /**
     * A fresh set of action objects is created for each ExportService instance. These are the only
     * handlers reachable through the cmd parameter here.
     */
    private RequestCMDReceiver[] actions = new RequestCMDReceiver[]{
            new ExportPollingAction(),
            new ExportErrorAction(),
            new ExportCheckRegister(),
            new DirectExcelExportAction()
    };

    static {
        checkFineAssist();
        checkLicense();
    }

    @Override
    public String actionOP() {
        return "export";
    }

    @Override
    public void process(HttpServletRequest req, HttpServletResponse res, String sessionIDInfor) throws Exception {
        checkRegistEdition(req);
        String reqPara = WebUtils.getHTTPRequestParameter(req, "cmd");
        // requests with a cmd parameter are dispatched to the export actions
        if (reqPara != null) {
            WebActionsDispatcher.dealForActionCMD(req, res, sessionIDInfor, actions);
            return;
        }
        dealWithExport(req, res, sessionIDInfor, false);
    }

    public static void dealWithExport(HttpServletRequest req, HttpServletResponse res,
                                        String sesionID, boolean isPrint) throws Exception {
        // The edition check is repeated because dealWithExport is public and static and can be
        // called without going through process. A call coming from process simply runs it twice.
        checkRegistEdition(req);
        // A null session ID falls back to the session ID request parameter. If no matching
        // ReportSessionIDInfor exists, the method returns without writing anything to the
        // response.
        if (sesionID == null) {
            sesionID = NetworkHelper.getHTTPRequestSessionIDParameter(req);
        }
        ReportSessionIDInfor se = SessionPoolManager.getSessionIDInfor(sesionID, ReportSessionIDInfor.class);
        if (se == null) {
            return;
        }
        NetworkHelper.setCacheSettings(res);

        ExportExtensionProcessor processor = getExportExtensionProcessor();

        String fn = processor.fileName(req, se);
        // format is not validated here, so an unsupported value reaches the processor unchanged,
        // together with the file name and isPrint.
        String format = WebUtils.getHTTPRequestParameter(req, "format");

        ExportCollection collection = processor.createCollection(req, res, se, format, fn, isPrint);

        collection.doExport(req, res, se, format);

        // This runs only after a completed export. An exception from doExport skips both this
        // check and the flag reset below.
        MemoryHelper.getMemoryAlarmProcessor().interruptIfConditionMet();

        // Clears the flag that the PDF operate in ExportFactory sets from isPDFPrint, so a later
        // export in the same session does not keep print mode.
        se.setAttribute("genpdfprint", Boolean.FALSE);
    }

    private static void checkRegistEdition(HttpServletRequest req){
        if(!VT4FR.PrintExport.isSupport()){
            // The two-argument form with true is thrown when the request carries a session ID
            // parameter. Without one, the single-argument form is thrown.
            throw NetworkHelper.getHTTPRequestSessionIDParameter(req) == null ?
                    new RegistEditionException(VT4FR.PrintExport) : new RegistEditionException(VT4FR.PrintExport, true);
        }
    }

    private static ExportExtensionProcessor getExportExtensionProcessor(){
        // A registered plugin processor takes precedence. With none, a new DefaultExportExtension
        // is created on each call.
        ExportExtensionProcessor processor = ExtraReportClassManager.getInstance()
                .getSingle("ExportExtensionProcessor");
        if(processor == null){
            processor = new DefaultExportExtension();
        }
        return processor;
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

    /**
     * Same two checks as in ExportFactory. They run in ExportService's static initializer before
     * any request reaches process.
     */
    private static void checkLicense() {
        License license = FRCoreContext.getLicense();
        Class<?> fineClass = null;
        Class<?> coverClass = null;
        try {
            fineClass = FineAssist.class.getClassLoader().loadClass("com.fr.license.entity.FineLicense");
            coverClass = FineAssist.class.getClassLoader().loadClass("com.fr.license.entity.TrailLicense");
        } catch (ClassNotFoundException e) {
        }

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
