package com.fr.stable.web;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Answers the web requests of one command ({@code op}/{@code cmd} pair).
 */
public interface RequestCMDReceiver {

    /**
     * Returns the command this receiver answers.
     */
    String getCMD();

    /**
     * Answers a request that belongs to the session of the given id.
     */
    void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception;

    /**
     * Answers a request, finding its session itself.
     */
    void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception;
}
