package com.fr.fs.schedule;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLWriter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The template of a run and, for each user, the folder of that user's results. It is kept as
 * usercpr.xml in the run's folder.
 */
public class ScheduleUserAndCPRFile implements XMLWriter {

    public static final String XML_TAG = "ScheduleUserAndCPRFile";

    private String reportletPath;
    /**
     * One path per user; adding a user again replaces the path but keeps the user's first place in
     * the written order.
     */
    private final Map<String, String> paths = new LinkedHashMap<String, String>();

    public String getReportletPath() {
        return reportletPath;
    }

    public void setReportletPath(String reportletPath) {
        this.reportletPath = reportletPath;
    }

    public void addPath(String userName, String path) {
        paths.put(userName, path);
    }

    /**
     * The live map, not a copy; changes made through it are written by writeXML.
     */
    public Map<String, String> getPaths() {
        return paths;
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG).attr("reportletPath", reportletPath);
        for (Map.Entry<String, String> entry : paths.entrySet()) {
            writer.startTAG("UserCPR").attr("user", entry.getKey()).attr("path", entry.getValue()).end();
        }
        writer.end();
    }
}
