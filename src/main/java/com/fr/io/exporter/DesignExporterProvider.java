package com.fr.io.exporter;

/**
 * Exports the designs of one kind, registered in ExporterProviderManager under an ExporterKey.
 *
 * @param <T> the kind of design exported
 */
public interface DesignExporterProvider<T> {
}
