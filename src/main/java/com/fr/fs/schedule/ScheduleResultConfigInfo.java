package com.fr.fs.schedule;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLWriter;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The settings a run was made with: the template and, for results per user, the users. It is kept
 * as resultconfig.xml in the run's folder.
 */
public class ScheduleResultConfigInfo implements XMLWriter {

    public static final String XML_TAG = "ScheduleResultConfigInfo";

    private String reportletPath;
    /**
     * A LinkedHashSet: each user is written once, in the order first added.
     */
    private Set<String> userNameSet = new LinkedHashSet<String>();

    public String getReportletPath() {
        return reportletPath;
    }

    public void setReportletPath(String reportletPath) {
        this.reportletPath = reportletPath;
    }

    public Set<String> getUserNameSet() {
        return userNameSet;
    }

    public void setUserNameSet(Set<String> userNameSet) {
        // Replaces the set; a null set makes writeXML throw NullPointerException.
        this.userNameSet = userNameSet;
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG).attr("reportletPath", reportletPath);
        for (String name : userNameSet) {
            writer.startTAG("User").attr("name", name).end();
        }
        writer.end();
    }
}
