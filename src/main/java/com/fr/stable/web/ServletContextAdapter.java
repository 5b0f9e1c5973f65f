package com.fr.stable.web;

/**
 * A servlet listener that does nothing, for listeners that need only one of the two calls.
 */
public class ServletContextAdapter implements ServletContextListener {

    /**
     * Override only the call needed; the other stays empty.
     */
    @Override
    public void onServletStart() {
    }

    @Override
    public void onServletStop() {
    }
}
