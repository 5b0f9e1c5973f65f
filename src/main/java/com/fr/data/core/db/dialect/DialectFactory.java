package com.fr.data.core.db.dialect;

import java.sql.Connection;

/**
 * Gives the dialect of a connection's database.
 */
public class DialectFactory {

    private static final Dialect GENERIC = new Dialect();

    public static Dialect generateDialect(Connection connection) {
        // Every connection gets the same shared generic dialect instance.
        return GENERIC;
    }
}
