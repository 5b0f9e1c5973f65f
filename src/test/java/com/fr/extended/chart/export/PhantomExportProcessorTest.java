package com.fr.extended.chart.export;

import com.fr.json.JSONObject;
import com.fr.plugin.chart.phantom.VanChartPhantomService;
import com.fr.plugin.chart.vanchart.VanChartGlyph;
import com.fr.workspace.LocalWorkspace;
import com.fr.workspace.WorkContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

class PhantomExportProcessorTest {

    /**
     * The render server is shared as a static. It is destroyed once after all tests, and the
     * properties are cleared so later test classes do not see them.
     */
    @AfterAll
    static void stopRenderServer() {
        if (VanChartPhantomService.getServer() != null) {
            VanChartPhantomService.getServer().destroy();
        }
        System.clearProperty("fr.phantom.port");
        System.clearProperty("fr.phantom.host");
    }

    @Test
    void asksTheRenderServerForTheImageOfTheChart(@TempDir File workspace) throws Exception {
        WorkContext.switchTo(new LocalWorkspace(workspace));
        // The socket only finds a free port and is closed before the service binds it.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("fr.phantom.port", String.valueOf(socket.getLocalPort()));
        }
        System.setProperty("fr.phantom.host", "127.0.0.1");
        // The host and port properties are set first, before the service starts.
        VanChartPhantomService.startPhantomService();

        PhantomExportProcessor processor = new PhantomExportProcessor() {
        };
        VanChartGlyph glyph = new VanChartGlyph();
        glyph.setChartID("phantom-chart");
        glyph.setExport(true);
        JSONObject exportJSON = new JSONObject();
        processor.startPhantomExportTask(glyph, null, 120, 80, exportJSON);
        // Unlike the JS processor, this one adds nothing to exportJSON.
        assertEquals(0, exportJSON.length());

        AtomicInteger told = new AtomicInteger();
        // The callback runs exactly once for the fetched image, and the glyph's export flag is
        // cleared afterwards.
        BufferedImage image = processor.getExportImage(glyph, 120, 80, null, told::incrementAndGet);
        assertEquals("120x80", image.getWidth() + "x" + image.getHeight());
        assertEquals(1, told.get());
        assertFalse(glyph.isExport());

        // The flag is set again so the test can see that the designer path clears it too.
        glyph.setExport(true);
        BufferedImage designer = processor.getDesignerImage(glyph, 60, 40, null);
        assertEquals("60x40", designer.getWidth() + "x" + designer.getHeight());
        assertFalse(glyph.isExport());
    }
}
