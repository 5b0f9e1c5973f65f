package com.fr.web.reportlet;

import com.fr.stable.web.Weblet;
import com.fr.stable.web.WebletCreator;
import com.fr.web.OldWeblet;

/**
 * Makes the weblet of a request that names a template in its "reportlet" parameter.
 */
public class ReportletCreator implements WebletCreator {

    /**
     * The only instance, since the constructor is private.
     */
    public static final WebletCreator KEY = new ReportletCreator();

    private ReportletCreator() {
    }

    @Override
    public String getParameterName() {
        // The request parameter whose value this creator turns into a weblet.
        return "reportlet";
    }

    @Override
    public Weblet createWeblet(String value) {
        // The value is passed on unchanged, in the same single form that ClassReportletCreator
        // uses.
        return OldWeblet.asOldReportlet(value);
    }
}
