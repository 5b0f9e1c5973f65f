package com.fr.stable.web;

import com.fr.stable.script.CalculatorKey;

/**
 * A web session, as the code that runs for its requests sees it.
 */
public interface SessionProvider {

    /**
     * Key under which a request's calculator holds its session.
     */
    CalculatorKey KEY = CalculatorKey.createKey("SessionProvider");

    String getSessionID();
}
