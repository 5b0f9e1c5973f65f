package com.fr.report.module;

import com.fr.base.iofile.EmbeddedIOFileAttrMarkManager;
import com.fr.file.exporter.factory.ExporterProviderManager;
import com.fr.io.exporter.DesignExportScope;
import com.fr.io.exporter.factory.DesignReportExporter;
import com.fr.module.Module;
import com.fr.stable.fun.IOFileAttrMark;
import com.fr.start.ServerStart;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

class ReportBaseActivatorTest {

    @Test
    void startRegistersExporterAndAttributeMarks(@TempDir Path dir) throws Exception {
        // Port 0 picks a free port. The socket is closed before the server starts so the socket.io
        // service can bind that port itself.
        try (ServerSocket free = new ServerSocket(0)) {
            System.setProperty("fr.socketio.port", String.valueOf(free.getLocalPort()));
        }
        Module root = ServerStart.start(dir.toString(), new ReportBaseActivator());
        try {
            assertSame(DesignReportExporter.getInstance(), ExporterProviderManager.getExporter(DesignExportScope.FINE_BOOK));
            List<String> tags = new ArrayList<String>();
            for (IOFileAttrMark mark : EmbeddedIOFileAttrMarkManager.getAll()) {
                tags.add(mark.xmlTag());
            }
            // List equality checks order too: these seven marks, in this order, and no others.
            assertEquals(List.of("TemplateIdAttMark", "PrintSettings", "WatermarkAttr", "SharableAttrMark",
                    "MobileOnlyTemplateAttrMark", "DesignBanCopyAttrMark", "EncryptAttrMark"), tags);
        } finally {
            root.stop();
        }
    }
}
