/*
 * Action that, when worked, asks the TableDataSyncDB singleton to write the table data.
 */
package com.fr.fs.cache.tabledata;

public class TableDataPersistenceAction implements TableDataSyncThread.Action {
    @Override
    public void work() {
        TableDataSyncDB.getInstance().writeTableData();
    }
}
