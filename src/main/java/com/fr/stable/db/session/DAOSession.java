package com.fr.stable.db.session;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Runs the DAOs' statements: in the thread's open transaction, or else on a connection of its own
 * that commits at once.
 */
public class DAOSession {

    private final SessionStore store;

    public DAOSession(SessionStore store) {
        this.store = store;
    }

    public <R> R work(Work<R> work) throws SQLException {
        Connection connection = store.current();
        // Inside a transaction the work joins its connection, which stays open until the outermost
        // commit or rollback.
        if (connection != null) {
            return work.run(connection);
        }
        // Outside a transaction the work gets a connection of its own, closed when the work
        // returns or throws.
        try (Connection own = store.getProvider().getConnection()) {
            return work.run(own);
        }
    }

    /**
     * Statements run on a connection.
     */
    public interface Work<R> {
        R run(Connection connection) throws SQLException;
    }
}
