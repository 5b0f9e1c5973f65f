package com.fr.web.reportlet;

/**
 * The generator of reports from template files.
 */
public class NormalReportletGenerator implements ReportletGenerator {

    /**
     * Built when the class loads. The private constructor keeps it the only instance.
     */
    private static final NormalReportletGenerator INSTANCE = new NormalReportletGenerator();

    private NormalReportletGenerator() {
    }

    public static NormalReportletGenerator getInstance() {
        return INSTANCE;
    }
}
