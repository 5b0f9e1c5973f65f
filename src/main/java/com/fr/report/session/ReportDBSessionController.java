package com.fr.report.session;

import com.fr.report.dao.OffsetIPRelativeDAO;
import com.fr.report.dao.ParamsTemplateDAO;
import com.fr.report.dao.PrintOffsetDAO;
import com.fr.report.dao.RemoteDesignAuthorityDAO;
import com.fr.stable.db.DBProvider;
import com.fr.stable.db.session.DAOSession;
import com.fr.stable.db.session.SessionStore;

/**
 * The report module's session on the platform database: one transaction store, one DAO session
 * over it, and the DAOs that share that session.
 */
public class ReportDBSessionController {

    private final SessionStore sessionStore;
    private final DAOSession daoSession;
    /**
     * The DAOs are set after construction. Each getter returns null until its setter has been
     * called.
     */
    private PrintOffsetDAO printOffsetDAO;
    private OffsetIPRelativeDAO relativeDAO;
    private RemoteDesignAuthorityDAO remoteDesignAuthorityDAO;
    private ParamsTemplateDAO paramsTemplateDAO;

    /**
     * The store and the DAO session are made once here and never replaced. Every DAO set on this
     * controller shares this one session.
     */
    public ReportDBSessionController(DBProvider provider) {
        this.sessionStore = new SessionStore(provider);
        this.daoSession = new DAOSession(sessionStore);
    }

    public SessionStore getSessionStore() {
        return sessionStore;
    }

    public DAOSession getDAOSession() {
        return daoSession;
    }

    public PrintOffsetDAO getPrintOffsetDAO() {
        return printOffsetDAO;
    }

    public void setPrintOffsetDAO(PrintOffsetDAO printOffsetDAO) {
        this.printOffsetDAO = printOffsetDAO;
    }

    public OffsetIPRelativeDAO getRelativeDAO() {
        return relativeDAO;
    }

    public void setRelativeDAO(OffsetIPRelativeDAO relativeDAO) {
        this.relativeDAO = relativeDAO;
    }

    public RemoteDesignAuthorityDAO getRemoteDesignAuthorityDAO() {
        return remoteDesignAuthorityDAO;
    }

    public void setRemoteDesignAuthorityDAO(RemoteDesignAuthorityDAO remoteDesignAuthorityDAO) {
        this.remoteDesignAuthorityDAO = remoteDesignAuthorityDAO;
    }

    public ParamsTemplateDAO getParamsTemplateDAO() {
        return paramsTemplateDAO;
    }

    public void setParamsTemplateDAO(ParamsTemplateDAO paramsTemplateDAO) {
        this.paramsTemplateDAO = paramsTemplateDAO;
    }
}
