package com.fr.workspace.server.connection;

import java.util.Collection;
import java.util.Collections;

/**
 * A designer on the server's own folder may use every data connection.
 */
public class LocalDBConnectAuth implements DBConnectAuth {

    @Override
    public Collection<String> getNoAuthConnections() {
        // Empty: no connection is withheld. The list can't be changed.
        return Collections.emptyList();
    }
}
