package com.fr.web.reportlet;

import com.fr.stable.web.Weblet;
import com.fr.stable.web.WebletCreator;
import com.fr.web.OldWeblet;

/**
 * Makes the weblet of a request that names a template class in its "classreportlet" parameter.
 */
public class ClassReportletCreator implements WebletCreator {

    /**
     * The only instance, since the constructor is private.
     */
    public static final WebletCreator KEY = new ClassReportletCreator();

    private ClassReportletCreator() {
    }

    @Override
    public String getParameterName() {
        // The request parameter whose value this creator turns into a weblet. It is the singular
        // of "classreportlets".
        return "classreportlet";
    }

    @Override
    public Weblet createWeblet(String value) {
        // The value is passed on unchanged, in the same single form that ReportletCreator uses.
        return OldWeblet.asOldReportlet(value);
    }
}
