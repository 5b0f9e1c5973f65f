package com.fr.log;

import com.fr.general.DeclareRecordType;
import com.fr.io.exporter.AppExporter;
import com.fr.stable.web.Repository;
import com.fr.stable.web.SessionProvider;
import com.fr.web.core.ReportSessionIDInfor;

import java.io.OutputStream;
import java.util.Map;

/**
 * Records what users print and export in the server's log.
 */
public class LogUtils {

    private LogUtils() {
    }

    /**
     * Records that the template was printed in the way given, with the parameters it was
     * calculated with, by the session.
     */
    public static void recordPrintInformation(String path, Map<String, Object> parameters, DeclareRecordType type, Object session) {
        // Logged at info level; the marks take type, path and parameters in that order.
        FineLoggerFactory.getLogger().info("Print {} of {} with {}", type, path, parameters);
    }

    /**
     * Exports the report of the request's session with the exporter to the stream, closes the
     * stream and records the export.
     */
    public static void exportAndLogRecord(AppExporter exporter, OutputStream out,
                                          Repository repository, DeclareRecordType type) throws Exception {
        // The session is read from the calculator's attribute and must be a ReportSessionIDInfor,
        // or the cast below throws ClassCastException.
        Object session = repository.getCalculator().getAttribute(SessionProvider.KEY);
        try {
            exporter.export(out, ((ReportSessionIDInfor) session).getWorkBook2Show());
        } finally {
            out.close();
        }
        FineLoggerFactory.getLogger().info("Export {} of {}", type, ((ReportSessionIDInfor) session).getRelativePath());
    }
}
