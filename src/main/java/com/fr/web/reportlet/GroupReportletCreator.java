package com.fr.web.reportlet;

import com.fr.stable.web.Weblet;
import com.fr.stable.web.WebletCreator;
import com.fr.web.OldWeblet;

/**
 * Makes the weblet of a request that names a group of templates in its "reportlets" parameter.
 */
public class GroupReportletCreator implements WebletCreator {

    /**
     * The only instance, since the constructor is private.
     */
    public static final WebletCreator KEY = new GroupReportletCreator();

    private GroupReportletCreator() {
    }

    @Override
    public String getParameterName() {
        // The request parameter whose value this creator turns into a weblet. It is the plural of
        // "reportlet".
        return "reportlets";
    }

    @Override
    public Weblet createWeblet(String value) {
        // The value is passed on unchanged, in the same group form that ClassGroupReportletCreator
        // uses.
        return OldWeblet.asOldReportlets(value);
    }
}
