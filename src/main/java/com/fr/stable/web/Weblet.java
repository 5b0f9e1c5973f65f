package com.fr.stable.web;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A template asked for by a web request, answering that request.
 */
public interface Weblet {

    /**
     * Exceptions are not handled here; they pass to the caller.
     */
    void dealWeblet(HttpServletRequest req, HttpServletResponse res) throws Exception;
}
