package com.fr.stable.web;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners of the server's servlet: whatever starts and stops the servlet (or the server
 * without one) tells them through fireServletStart and fireServletStop.
 */
public class ServletContext {

    /**
     * Copy-on-write: a listener may be added while listeners are being told. A fire already in
     * progress does not reach it.
     */
    private static final List<ServletContextListener> LISTENERS = new CopyOnWriteArrayList<ServletContextListener>();

    private ServletContext() {
    }

    public static void addServletContextListener(ServletContextListener listener) {
        LISTENERS.add(listener);
    }

    /**
     * Listeners are told in the order they were added. A listener added twice is told twice. An
     * exception stops the rest and passes to the caller.
     */
    public static void fireServletStart() {
        for (ServletContextListener listener : LISTENERS) {
            listener.onServletStart();
        }
    }

    public static void fireServletStop() {
        for (ServletContextListener listener : LISTENERS) {
            listener.onServletStop();
        }
    }
}
