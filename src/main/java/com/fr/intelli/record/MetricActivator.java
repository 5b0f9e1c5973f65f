package com.fr.intelli.record;

import com.fr.module.Activator;
import com.fr.stable.db.DBContext;

/**
 * Starts the metric over the platform database, so that modules can submit and query their
 * records; the record classes they declare under MetricKey.KEY get their tables on first use.
 */
public class MetricActivator extends Activator {

    @Override
    public void start() {
        // Uses the DBContext singleton that another module provides; registering makes the metric
        // reachable through MetricRegistry.
        MetricRegistry.register(new Metric(leftFindSingleton(DBContext.class)));
    }

    @Override
    public void stop() {
        // Clearing the registration keeps later callers from reaching the stopped database.
        MetricRegistry.register(null);
    }
}
