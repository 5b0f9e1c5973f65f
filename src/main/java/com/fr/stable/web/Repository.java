package com.fr.stable.web;

import com.fr.stable.script.CalculatorProvider;

import java.util.Map;
import javax.servlet.http.HttpServletRequest;

/**
 * What a request gives to the code that builds its page or JSON: the client's device and the
 * session's store of objects the page may ask for again.
 */
public interface Repository {

    /**
     * Whether the page is built for a phone or tablet app or for a desktop browser.
     */
    Device getDevice();

    /**
     * Keeps the object in the session and returns the address by which the page asks for it.
     */
    String checkoutObject(Object object, String type);

    /**
     * Returns the parameters of the report the request shows, by name.
     */
    Map<String, Object> getReportParameterMap();

    /**
     * Returns the browser the request comes from.
     */
    BrowserProvider getBrowser();

    /**
     * Returns the scale the page's fonts are drawn at.
     */
    double getFontScale();

    /**
     * Changes the scale getFontScale returns.
     */
    void setFontScale(double fontScale);

    /**
     * Returns the address of the server's servlet, which the page sends its requests to.
     */
    String getServletURL();

    /**
     * The servlet request this repository answers.
     */
    HttpServletRequest getHttpServletRequest();

    /**
     * Returns the request parameter of the given name, or null.
     */
    String getHTTPRequestParameter(String paraName);

    /**
     * Returns the text in the language of the request.
     */
    String i18n(String text);

    /**
     * Returns the calculator of the request, which holds the session under its key.
     */
    CalculatorProvider getCalculator();

    /**
     * Returns the screen resolution the page is laid out for, in dots per inch.
     */
    int getResolution();

    /**
     * Returns the id of the session the request belongs to.
     */
    String getSessionID();
}
