package com.fr.web.core;

import com.fr.web.RepositoryDeal;

import javax.servlet.http.HttpServletRequest;

/**
 * The repository of a request for a calculated report's session.
 */
public class ReportRepositoryDeal extends RepositoryDeal {

    public ReportRepositoryDeal(HttpServletRequest req, ReportSessionIDInfor sessionIDInfor) {
        // This only narrows the session type to a calculated report's session.
        super(req, sessionIDInfor);
    }
}
