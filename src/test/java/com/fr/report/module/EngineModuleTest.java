package com.fr.report.module;

import com.fr.base.iofile.EmbeddedIOFileAttrMarkManager;
import com.fr.general.ModuleContext;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.module.BaseModule;
import com.fr.module.Module;
import com.fr.report.cell.CellElementValueConverter;
import com.fr.report.core.FormContentWriter;
import com.fr.report.web.button.write.AppendRowButton;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.script.CalculatorProviderContext;
import com.fr.stable.web.WebletCreator;
import com.fr.start.ServerStart;
import com.fr.web.reportlet.NormalReportletGenerator;
import com.fr.web.reportlet.ReportletCreator;
import com.fr.web.reportlet.ReportletGenerator;
import com.fr.xml.ReportXMLUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class EngineModuleTest {

    @Test
    void startRegistersCreatorsMarkedClassesXmlToolsAndWebFiles(@TempDir Path dir) {
        Module root = ServerStart.start(dir.toString(), new ReportBaseActivator());
        try {
            assertTrue(ModuleContext.getModule(EngineModule.class.getName()) instanceof EngineModule);
            List<WebletCreator> creators = StableFactory.getMarkedObjectsOfCollection(BaseModule.WEBLET_CREATOR_MARK, WebletCreator.class);
            assertTrue(creators.contains(ReportletCreator.KEY));
            // Exactly four weblet creators are registered, ReportletCreator among them.
            assertEquals(4, creators.size());
            // Only the normal generator is registered.
            assertEquals(List.of(NormalReportletGenerator.getInstance()), StableFactory.getMarkedObjectsOfCollection("ReportletGenerator", ReportletGenerator.class));
            assertEquals(FormContentWriter.class, StableFactory.getMarkedClass("com.fr.base.ContentWriter"));
            assertEquals(AppendRowButton.class, StableFactory.getMarkedClass("AppendRowButton"));
            assertNotNull(StableFactory.getMarkedClass("FormElementCase"));
            // Start replaces the global XML tokenizer, the writer finder and the value converter
            // with the report versions.
            assertTrue(GeneralXMLTools.Object_Tokenizer instanceof ReportXMLUtils.ReportObjectTokenizer);
            assertTrue(GeneralXMLTools.Object_XML_Writer_Finder instanceof ReportXMLUtils.ReportObjectXMLWriterFinder);
            assertTrue(CalculatorProviderContext.getValueConverter() instanceof CellElementValueConverter);
            // Scripts and styles are registered under their bundle names.
            List<String> scripts = Arrays.asList(StableFactory.getJavaScriptFiles("finereport.js"));
            assertTrue(scripts.contains("/com/fr/web/core/js/panel.core.js"));
            assertTrue(Arrays.asList(StableFactory.getStyleFiles("finereport.css")).contains("/com/fr/web/core/css/report.core.css"));
        } finally {
            // Stopped in finally, so a failed assertion doesn't leave the modules running.
            root.stop();
        }
    }
}
