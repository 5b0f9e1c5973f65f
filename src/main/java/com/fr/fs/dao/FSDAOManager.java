package com.fr.fs.dao;

import com.fr.data.dao.DataAccessObjectSession;
import com.fr.data.dao.DatabaseAction;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.general.GeneralContext;
import com.fr.stable.EnvChangedListener;
import com.fr.stable.db.DBContext;
import com.fr.stable.db.DBProvider;
import com.fr.workspace.WorkContext;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * Opens sessions on the platform database. The database is the one given by
 * {@link #setDBProvider(DBProvider)}, else the one the settings name ({@code fr.db.url},
 * {@code fr.db.user}, {@code fr.db.password}; by default an embedded HSQLDB in the workspace's
 * {@code db} folder). While a manager is in use it keeps one connection open, so that an embedded
 * database stays open between calls. A change of workspace closes the manager and forgets the
 * database given.
 */
public abstract class FSDAOManager {

    private static DBProvider dbProvider;
    private static FSDAOManager manager;

    private DBProvider provider;
    private Connection keeper;

    static {
        // Takes the class lock, as the synchronized static methods do, so a change of workspace
        // can't interleave with getInstance.
        GeneralContext.addEnvChangedListener(new EnvChangedListener() {
            @Override
            public void envChanged() {
                synchronized (FSDAOManager.class) {
                    // The provider given is forgotten, so the next manager falls back to the
                    // settings.
                    dbProvider = null;
                    resetManager();
                }
            }
        });
    }

    protected FSDAOManager(DBProvider provider) {
        this.provider = provider;
        // Called once for every new manager, before its connection opens.
        DataAccessObjectSession.forgetCreatedTables(provider);
        try {
            // Held open for the manager's life: with shutdown=true HSQLDB closes the database when
            // its last connection closes, and this one prevents that between sessions.
            keeper = provider.getConnection();
        } catch (SQLException e) {
            // Unchecked, so getInstance throws it, the manager stays null and the next call tries
            // again.
            throw new IllegalStateException("The platform database can't be opened: " + e.getMessage(), e);
        }
    }

    /**
     * Points the platform at a database; the next session opens it.
     */
    public static synchronized void setDBProvider(DBProvider provider) {
        dbProvider = provider;
        // The current manager is closed so the next getInstance builds one on this provider.
        resetManager();
    }

    /**
     * The manager of the current database, made when first asked for.
     */
    public static synchronized FSDAOManager getInstance() {
        if (manager == null) {
            // The provider given wins; otherwise the settings are read now, at the moment the
            // manager is made.
            manager = new FSDAOManagerImpl(dbProvider == null ? settingsProvider() : dbProvider);
        }
        return manager;
    }

    /**
     * Closes the current manager; the next call makes a new one (for another workspace or
     * database).
     */
    public static synchronized void resetManager() {
        if (manager != null) {
            try {
                // A failure to close is ignored; the manager is dropped either way.
                manager.keeper.close();
            } catch (SQLException ignore) {
            }
            manager = null;
        }
    }

    private static DBProvider settingsProvider() {
        // With no workspace the relative folder "workspace" is used.
        String folder = WorkContext.getCurrent() == null ? "workspace" : WorkContext.getCurrent().getPath();
        // For a workspace at /srv/ws the default is
        // jdbc:hsqldb:file:/srv/ws/db/finedb;shutdown=true.
        String url = System.getProperty("fr.db.url", "jdbc:hsqldb:file:" + new File(folder, "db/finedb").getPath() + ";shutdown=true");
        // The user defaults to "sa" and the password to empty.
        return new DBContext(url, System.getProperty("fr.db.user", "sa"), System.getProperty("fr.db.password", ""));
    }

    public DBProvider getProvider() {
        return provider;
    }

    public DataAccessObjectSession createSession() {
        return createSession(DatabaseAction.NORMAL);
    }

    public abstract DataAccessObjectSession createSession(DatabaseAction action);

    /**
     * Maps one more bean class to its table.
     */
    public abstract void registerMapper(ObjectTableMapper mapper);
}
