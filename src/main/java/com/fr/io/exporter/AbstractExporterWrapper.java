package com.fr.io.exporter;

/**
 * An export that hands the work to an exporter of type E.
 */
public abstract class AbstractExporterWrapper<T, E> implements ExporterWrapper<T> {

    /**
     * Set once at construction; subclasses reach it through getExporter().
     */
    private final E exporter;

    public AbstractExporterWrapper(E exporter) {
        this.exporter = exporter;
    }

    public E getExporter() {
        return exporter;
    }
}
