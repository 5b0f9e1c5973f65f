package com.fr.intelli.record.scene;

import com.fr.module.MutableKey;

/**
 * The key under which activators register the classes of the records they submit to the metric.
 */
public class MetricKey {

    /**
     * Typed by the raw Class, so any record class can be registered under it.
     */
    public static final MutableKey<Class> KEY = new MutableKey<Class>("metric.record");
}
