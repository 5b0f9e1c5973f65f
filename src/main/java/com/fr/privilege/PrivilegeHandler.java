package com.fr.privilege;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Answers a request that a privilege check turned down.
 */
public interface PrivilegeHandler {

    /**
     * Writes the answer to the turned-down request.
     */
    void handler(HttpServletRequest req, HttpServletResponse res) throws Exception;
}
