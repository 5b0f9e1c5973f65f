package com.fr.stable;

/**
 * Constants of this build of the server.
 */
public class ProductConstants {

    /**
     * The version of the server.
     */
    public static final String VERSION = "10.0";

    /**
     * The version of the template engine; a template written by a higher version may use what
     * this one lacks.
     */
    public static final String DESIGNER_VERSION = "10.0";

    /**
     * The mail address for buying a licence when the cloud names none; none by default.
     */
    public static final String BUSINESS_EMAIL = "";

    /**
     * The page for registering the server when the cloud names none; none by default.
     */
    public static final String REGISTER_URL = "";
}
