package com.fr.file;

import com.fr.base.TableData;
import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.factory.XmlHolders;
import com.fr.config.holder.impl.xml.XmlMapConf;
import com.fr.data.TableDataSource;
import com.fr.data.impl.Connection;
import com.fr.stable.ListMap;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The server's data settings: its named database connections and named data sets, kept as a
 * configuration in the workspace, each under its name.
 */
public class DatasourceManager extends DefaultConfiguration implements TableDataSource {

    /**
     * The copy in getConnections keeps the order this map iterates in.
     */
    private XmlMapConf<Map<String, Connection>> connections = XmlHolders.map(new ListMap<String, Connection>(), String.class, Connection.class);
    private XmlMapConf<Map<String, TableData>> tableDatas = XmlHolders.map(new ListMap<String, TableData>(), String.class, TableData.class);

    public static DatasourceManager getProviderInstance() {
        return (DatasourceManager) ConfigContext.getConfigInstance(DatasourceManager.class);
    }

    public Connection getConnection(String name) {
        // A null name finds nothing without reaching the map.
        return name == null ? null : connections.get(name);
    }

    /**
     * A copy of the connections, in the order they were added.
     */
    public Map<String, Connection> getConnections() {
        // Copied and read-only: callers can't change the settings through it, and it doesn't
        // follow later changes.
        return Collections.unmodifiableMap(new LinkedHashMap<String, Connection>(connections.get()));
    }

    public void putConnection(String name, Connection connection) {
        connections.put(name, connection);
    }

    @Override
    public TableData getTableData(String name) {
        // A null name finds nothing without reaching the map.
        return name == null ? null : tableDatas.get(name);
    }

    public void putTableData(String name, TableData tableData) {
        tableDatas.put(name, tableData);
    }
}
