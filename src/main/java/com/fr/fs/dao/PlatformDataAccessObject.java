package com.fr.fs.dao;

import com.fr.data.dao.DataAccessObjectSession;
import com.fr.data.dao.DatabaseAction;

/**
 * The base of the platform's DAOs: sessions on the platform database.
 */
public abstract class PlatformDataAccessObject {

    /**
     * A new session on each call; callers own it and end it with closeSession.
     */
    protected DataAccessObjectSession createSession() {
        return FSDAOManager.getInstance().createSession();
    }

    protected DataAccessObjectSession createSession(DatabaseAction action) {
        return FSDAOManager.getInstance().createSession(action);
    }

    /**
     * Undoes the session's transaction, if there is a session.
     */
    protected void rollbackSession(DataAccessObjectSession session) {
        // Null is let through so cleanup can run when the session was never opened.
        if (session != null) {
            session.rollback();
        }
    }

    /**
     * Ends the session's transaction, if there is a session.
     */
    protected void closeSession(DataAccessObjectSession session) {
        if (session != null) {
            session.closeTransaction();
        }
    }
}
