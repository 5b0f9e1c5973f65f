package com.fr.record;

import com.fr.data.impl.Connection;
import com.fr.intelli.record.MetricRegistry;

/**
 * The record database: where the server's records (runs of templates and the like) are stored,
 * the database of the metric.
 */
public class DBRecordXManager {

    /**
     * A connection to the record database.
     */
    public static Connection getDB() {
        // Each use asks the metric's provider again, so the current provider's connection is used.
        return () -> MetricRegistry.getMetric().getProvider().getConnection();
    }
}
