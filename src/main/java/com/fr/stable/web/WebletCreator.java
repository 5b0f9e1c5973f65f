package com.fr.stable.web;

/**
 * Makes the weblet of a request from the value of its parameter.
 */
public interface WebletCreator {

    /**
     * The request parameter that names the template.
     */
    String getParameterName();

    /**
     * Called with the value of the parameter named by getParameterName.
     */
    Weblet createWeblet(String value);
}
