package com.fr.decision.base.db.transaction;

import com.fr.stable.db.session.SessionStore;

import java.sql.SQLException;

/**
 * Runs each controller call in a transaction of the session store: begun before the call,
 * committed after it returns and rolled back when it throws.
 */
public class DataOperatorMethodHooks {

    private final SessionStore store;

    public DataOperatorMethodHooks(SessionStore store) {
        this.store = store;
    }

    /**
     * Called before the target method, so all the call's work falls inside one transaction.
     */
    public void before() throws SQLException {
        store.begin();
    }

    /**
     * Called only when the target returned normally.
     */
    public void after() throws SQLException {
        store.commit();
    }

    /**
     * Called only when the target threw; after is then never called.
     */
    public void error() throws SQLException {
        store.rollback();
    }
}
