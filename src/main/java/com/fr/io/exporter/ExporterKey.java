package com.fr.io.exporter;

/**
 * The key an exporter provider is registered under in ExporterProviderManager.
 */
public interface ExporterKey {
}
