package com.fr.fs.control.dao.tabledata;

/**
 * The table-data control in use once the table-data organisation has been transferred into the
 * built-in database (FSConfig.isSyncTransferred): TableDataDAOControl.getInstance() hands out this
 * one instance, which keeps the tables that the sync reads and that the transfer copies.
 */
public class SyncDaoControl extends TableDataDAOControl {

    /**
     * Volatile so that a thread passing the unlocked check sees a fully built instance.
     */
    private static volatile SyncDaoControl instance;

    public static SyncDaoControl getInstance() {
        if (instance == null) {
            synchronized (SyncDaoControl.class) {
                // Checked again under the lock, in case another thread made the instance in
                // between.
                if (instance == null) {
                    instance = new SyncDaoControl();
                }
            }
        }
        return instance;
    }

    /**
     * Drops this instance too, so the next call builds an empty one.
     */
    @Override
    public synchronized void clearData() {
        // Clears the parent's data before dropping the instance.
        super.clearData();
        instance = null;
    }
}
