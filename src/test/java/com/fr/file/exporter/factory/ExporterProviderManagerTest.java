package com.fr.file.exporter.factory;

import com.fr.exception.ExportTypeNotFoundException;
import com.fr.io.exporter.DesignExporterProvider;
import com.fr.io.exporter.ExporterKey;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * Finds the exporter that a plug-in registered for an export kind.
 */
class ExporterProviderManagerTest {

    /**
     * These keys are local to the test, so no built-in exporter is registered for them.
     */
    private enum PluginKey implements ExporterKey { CSV, XML }

    @Test
    void findsTheLastProviderRegisteredForAKeyAndRefusesUnknownKeys() throws Exception {
        DesignExporterProvider<Object> first = (out, type, path, parameters) -> out.write('1');
        DesignExporterProvider<Object> second = (out, type, path, parameters) -> out.write(path.getBytes());
        ExporterProviderManager.register(PluginKey.CSV, first);
        // The second registration replaces the first. Its output is the path "a.cpt", where the
        // first would write "1". Registrations are static and stay for later tests.
        ExporterProviderManager.register(PluginKey.CSV, second);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ExporterProviderManager.getExporter(PluginKey.CSV).export(out, null, "a.cpt", null);
        assertEquals("a.cpt", out.toString());
        // A key with nothing registered throws instead of giving null.
        assertThrows(ExportTypeNotFoundException.class, () -> ExporterProviderManager.getExporter(PluginKey.XML));
    }
}
