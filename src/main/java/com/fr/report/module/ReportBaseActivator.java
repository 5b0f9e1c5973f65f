/*
 * Activator for the report engine: start launches the engine module, then registers the FINE_BOOK
 * design exporter and the attribute marks embedded in template files. stop does nothing.
 */
package com.fr.report.module;

import com.fr.base.iofile.EmbeddedIOFileAttrMarkManager;
import com.fr.base.iofile.attr.DesignBanCopyAttrMark;
import com.fr.base.iofile.attr.EncryptAttrMark;
import com.fr.base.iofile.attr.MobileOnlyTemplateAttrMark;
import com.fr.base.iofile.attr.SharableAttrMark;
import com.fr.base.iofile.attr.TemplateIdAttrMark;
import com.fr.base.iofile.attr.WatermarkAttr;
import com.fr.base.print.PrintSettingsAttrMark;
import com.fr.file.exporter.factory.ExporterProviderManager;
import com.fr.general.ModuleContext;
import com.fr.io.exporter.DesignExportScope;
import com.fr.io.exporter.factory.DesignReportExporter;
import com.fr.module.Activator;

/**
 * @Description com.fr.report报表引擎的Activator
 */
public class ReportBaseActivator extends Activator {
    @Override
    public void start() {
        // Runs first, so the engine module and its registrations are in place before the exporter
        // and attribute marks are registered.
        ModuleContext.startModule("com.fr.report.module.EngineModule");

        ExporterProviderManager.register(DesignExportScope.FINE_BOOK, DesignReportExporter.getInstance());
        // Each mark type is registered as a new instance on every call to start.
        EmbeddedIOFileAttrMarkManager.register(new TemplateIdAttrMark(""));
        EmbeddedIOFileAttrMarkManager.register(new PrintSettingsAttrMark());
        EmbeddedIOFileAttrMarkManager.register(new WatermarkAttr());
        EmbeddedIOFileAttrMarkManager.register(new SharableAttrMark());
        EmbeddedIOFileAttrMarkManager.register(new MobileOnlyTemplateAttrMark());
        EmbeddedIOFileAttrMarkManager.register(new DesignBanCopyAttrMark());
        EmbeddedIOFileAttrMarkManager.register(new EncryptAttrMark());
    }

    @Override
    public void stop() {
        
    }
}
