/*
 * Declares a single query that returns a collection of connection name strings.
 */
package com.fr.workspace.server.connection;

import java.util.Collection;

public interface DBConnectAuth {
    Collection<String> getNoAuthConnections();
}
