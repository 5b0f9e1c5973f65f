package com.fr.web.core.db;

import com.fr.fs.dao.FSDAOManager;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * The platform database, as the platform's data-access manager opens it.
 */
public class PlatformXDB {

    /**
     * One instance is created eagerly; it holds no state.
     */
    private static final PlatformXDB DB = new PlatformXDB();

    private PlatformXDB() {
    }

    public static PlatformXDB getDB() {
        return DB;
    }

    /**
     * Opens a new connection to the platform database; the caller closes it.
     */
    public Connection createConnection() throws SQLException {
        // Every call asks the provider again; nothing is kept here.
        return FSDAOManager.getInstance().getProvider().getConnection();
    }
}
