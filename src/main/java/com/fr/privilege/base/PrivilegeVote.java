package com.fr.privilege.base;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The outcome of a privilege check on a request: whether it may go on, and what to do with it.
 */
public interface PrivilegeVote {

    /**
     * False when the request must stop here.
     */
    boolean isPermitted();

    /**
     * Carries out the outcome on the response.
     */
    void action(HttpServletRequest req, HttpServletResponse res) throws Exception;
}
