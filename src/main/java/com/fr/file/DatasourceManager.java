package com.fr.file;

import com.fr.base.TableData;
import com.fr.data.TableDataSource;
import com.fr.data.impl.Connection;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The server's data settings: its named database connections and named data sets.
 */
public class DatasourceManager implements TableDataSource {

    private static final DatasourceManager INSTANCE = new DatasourceManager();

    private final Map<String, Connection> connections = new ConcurrentHashMap<String, Connection>();
    private final Map<String, TableData> tableDatas = new ConcurrentHashMap<String, TableData>();

    private DatasourceManager() {
    }

    public static DatasourceManager getProviderInstance() {
        return INSTANCE;
    }

    public Connection getConnection(String name) {
        return name == null ? null : connections.get(name);
    }

    public void putConnection(String name, Connection connection) {
        connections.put(name, connection);
    }

    @Override
    public TableData getTableData(String name) {
        return name == null ? null : tableDatas.get(name);
    }

    public void putTableData(String name, TableData tableData) {
        tableDatas.put(name, tableData);
    }

    public void removeTableData(String name) {
        tableDatas.remove(name);
    }
}
