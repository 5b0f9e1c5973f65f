package com.fr.stable.db.session;

import com.fr.stable.db.DBProvider;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Holds the transaction each thread has open on the platform database. Transactions nest: only
 * the outermost commit or rollback ends the transaction.
 */
public class SessionStore {

    private final DBProvider provider;
    private final ThreadLocal<Connection> current = new ThreadLocal<Connection>();
    /**
     * A one-slot array lets the depth change in place without setting the thread-local again.
     */
    private final ThreadLocal<int[]> depth = ThreadLocal.withInitial(() -> new int[1]);

    public SessionStore(DBProvider provider) {
        this.provider = provider;
    }

    public DBProvider getProvider() {
        return provider;
    }

    /**
     * Opens a transaction on this thread, or joins the one already open.
     */
    public void begin() throws SQLException {
        // Only the outermost begin opens a connection; nested calls only raise the count.
        if (depth.get()[0] == 0) {
            Connection connection = provider.getConnection();
            try {
                // If autocommit cannot be switched off, the connection is closed here, because it
                // was never stored for commit or rollback to close.
                connection.setAutoCommit(false);
            } catch (SQLException | RuntimeException e) {
                connection.close();
                throw e;
            }
            current.set(connection);
        }
        // The depth is counted only after the connection is stored, so a failed begin leaves it at
        // 0.
        depth.get()[0]++;
    }

    public void commit() throws SQLException {
        if (--depth.get()[0] == 0) {
            Connection connection = current.get();
            // The connection is removed before committing, so the thread has no open transaction
            // even when commit throws.
            current.remove();
            try {
                connection.commit();
            } finally {
                connection.close();
            }
        }
    }

    public void rollback() throws SQLException {
        // At depth 0 a rollback does nothing; an inner rollback only lowers the depth and leaves
        // the outer call to end the transaction.
        if (depth.get()[0] > 0 && --depth.get()[0] == 0) {
            Connection connection = current.get();
            current.remove();
            try {
                connection.rollback();
            } finally {
                connection.close();
            }
        }
    }

    /**
     * The connection of this thread's open transaction, or null when none is open.
     */
    public Connection current() {
        return current.get();
    }
}
