package com.fr.chart.module;

import com.fr.chart.chartattr.Chart;
import com.fr.chart.chartattr.ChartCollection;
import com.fr.chart.chartattr.ChartGetter;
import com.fr.chart.chartattr.ChartPainter;
import com.fr.chart.charttypes.ChartTypeManager;
import com.fr.chart.web.Chart4BSService;
import com.fr.decision.web.MainComponent;
import com.fr.general.ModuleContext;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.plugin.ExtraChartTypeClassManagerProvider;
import com.fr.web.core.ReportDispatcher;
import com.fr.web.struct.Atom;
import com.fr.web.struct.Registry;
import com.fr.workspace.LocalWorkspace;
import com.fr.workspace.WorkContext;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ChartModuleTest {

    @Test
    void startRegistersTheChartsAndMovesTheirResources() throws Exception {
        // Not a @TempDir: the render server's log watcher may still write into the workspace after
        // the test.
        Path workspace = Files.createTempDirectory("chart-module");
        // Each resource type gets a file in a subfolder, so the move is checked to keep nested
        // paths.
        for (String type : new String[]{"phantomjs", "geojson", "chartmapsvg"}) {
            Path folder = Files.createDirectories(workspace.resolve("resources").resolve(type).resolve("sub"));
            Files.write(folder.resolve(type + ".txt"), type.getBytes("UTF-8"));
        }
        // The workspace is switched before the module starts, because start moves the resources of
        // the current workspace.
        WorkContext.switchTo(new LocalWorkspace(workspace.toFile()));
        // No renderer here: the render server fails to start, which is logged.
        System.setProperty("fr.phantom.exec", workspace.resolve("no-renderer").toString());
        // Only threads that did not exist before the start are waited on below.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ChartModule module = (ChartModule) ModuleContext.getModule("com.fr.chart.module.ChartModule");
        if (module == null) {
            // As EngineModule starts it.
            module = (ChartModule) ModuleContext.startModule("com.fr.chart.module.ChartModule");
        } else {
            // Started already by an earlier test of this JVM: start it again over this workspace.
            module.start();
        }
        // The render server starts in the background; wait for its attempt to end.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread)) {
                // The wait is bounded, so a render thread that never ends cannot hang the test.
                thread.join(20000);
            }
        }

        assertTrue(module != null);
        assertTrue(StableFactory.getXMLDescription("CC") instanceof ChartCollection);
        assertTrue(StableFactory.getXMLDescription("CP") instanceof ChartPainter);
        assertTrue(StableFactory.getXMLDescription("Chart") instanceof Chart);
        assertEquals(ChartPainter.class, StableFactory.getMarkedClass("CP"));
        assertEquals(ChartGetter.class, StableFactory.getMarkedClass("BaseChartGetter"));
        assertTrue(StableFactory.getStaticMarkedInstanceObjectFromClass(ExtraChartTypeClassManagerProvider.XML_TAG,
                ExtraChartTypeClassManagerProvider.class) instanceof ChartTypeManager);
        assertTrue(ReportDispatcher.getService("chart") instanceof Chart4BSService);
        boolean leaflet = false;
        for (Atom atom : Registry.getChildren(MainComponent.class)) {
            leaflet |= atom instanceof LeafletComponent;
        }
        assertTrue(leaflet);
        // At least seven scripts are served to web clients.
        assertTrue(module.getChartFiles4WebClient().length >= 7);
        // Asking for the scripts reads the chart types, so the registry answers them from then on.
        assertEquals(7, ChartTypeManager.getInstance().getChartTypes("FineReportColumnChart").length);
        // The script list for IE ends with excanvas.js.
        assertEquals("/com/fr/web/core/js/excanvas.js", module.getChartFiles4IEWebClient()[module.getChartFiles4IEWebClient().length - 1]);

        // phantomjs moves to assist, while geojson and chartmapsvg move to assets. Each keeps its
        // subfolder.
        assertTrue(new File(workspace.toFile(), "assist/phantomjs/sub/phantomjs.txt").isFile());
        assertTrue(new File(workspace.toFile(), "assets/geojson/sub/geojson.txt").isFile());
        assertTrue(new File(workspace.toFile(), "assets/chartmapsvg/sub/chartmapsvg.txt").isFile());
        assertFalse(new File(workspace.toFile(), "resources/phantomjs").exists());
        assertFalse(new File(workspace.toFile(), "resources/geojson").exists());

        // The maps moved are served from there.
        MockHttpServletRequest request = new MockHttpServletRequest();
        // The path is relative to assets/geojson.
        request.setParameter("path", "sub/geojson.txt");
        MockHttpServletResponse response = new MockHttpServletResponse();
        ReportDispatcher.getService("map_get_json").process(request, response, "map_get_json", null);
        assertEquals("geojson", response.getContentAsString());
        // Cleared so later tests in this JVM do not see the renderer path.
        System.clearProperty("fr.phantom.exec");
    }
}
