package com.fr.stable.fun;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A service answering the requests whose "op" parameter is its {@link #actionOP()}.
 */
public interface Service {

    /**
     * This is compared with the request's op parameter to decide which requests come here.
     */
    String actionOP();

    /**
     * Answers the request; op is the request's op and sessionID its session id parameter.
     */
    void process(HttpServletRequest req, HttpServletResponse res, String op, String sessionID) throws Exception;
}
