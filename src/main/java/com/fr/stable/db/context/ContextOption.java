package com.fr.stable.db.context;

import com.fr.stable.db.DBProvider;

/**
 * What a database context is set up with.
 */
public interface ContextOption {

    /**
     * The source of connections for the context.
     */
    DBProvider getDBProvider();
}
