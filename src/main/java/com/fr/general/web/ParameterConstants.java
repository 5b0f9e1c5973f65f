package com.fr.general.web;

/**
 * Names of the parameters that the server itself puts on requests and reports.
 */
public class ParameterConstants {

    /**
     * The built-in parameters: they belong to the server, not to the report, and are not handed
     * on to the page.
     */
    public static final String[] ALL = new String[]{
            "op", "cmd", "sessionID", "reportlet", "format", "__filename__", "__reportletpath__", "__locale__"
    };

    /**
     * Holds constants only and is never instantiated.
     */
    private ParameterConstants() {
    }
}
