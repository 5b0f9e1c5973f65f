package com.fr.workspace.server.connection;

import com.fr.report.util.DBConnectionHelper;

import java.util.Collection;

/**
 * The data connections the remote designer's user may not use.
 */
public class ServerDBConnectAuth implements DBConnectAuth {

    @Override
    public Collection<String> getNoAuthConnections() {
        // The names come from the helper as it gives them; nothing here narrows them.
        return DBConnectionHelper.getNoAuthConnections();
    }
}
