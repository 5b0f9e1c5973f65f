package com.fr.intelli.record;

/**
 * Holds the metric of the running server: the store of the records that modules submit.
 */
public class MetricRegistry {

    /**
     * Volatile, so a metric registered on one thread is seen by reads on every other thread.
     */
    private static volatile Metric metric;

    /**
     * The metric of the running server, or null before one is registered.
     */
    public static Metric getMetric() {
        return metric;
    }

    /**
     * Replaces any metric registered before; passing null makes getMetric return null again.
     */
    public static void register(Metric metric) {
        MetricRegistry.metric = metric;
    }
}
