package com.fr.stable.web;

/**
 * Told when the server's servlet starts and stops.
 */
public interface ServletContextListener {

    /**
     * Called by ServletContext.fireServletStart.
     */
    void onServletStart();

    void onServletStop();
}
