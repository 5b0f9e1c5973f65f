package com.fr.form.module;

import com.fr.file.exporter.factory.ExporterProviderManager;
import com.fr.form.export.DesignFormExportType;
import com.fr.form.main.Form;
import com.fr.io.exporter.DesignExportScope;
import com.fr.io.exporter.DesignExporterProvider;
import com.fr.module.BaseModule;
import com.fr.workspace.WorkContext;

import java.io.InputStream;

/**
 * The form module, started by the engine module: registers the design exporter of forms.
 */
public class FormModule extends BaseModule {

    @Override
    public void start() {
        super.start();
        ExporterProviderManager.register(DesignExportScope.FINE_FORM, (DesignExporterProvider<Form>) (out, type, filePath, parameters) -> {
            // The path is the form's place in the workspace, as the template-export operator gives it.
            Form form = new Form();
            // The stream is closed even when reading fails, and the failure goes to the caller of
            // the exporter.
            try (InputStream in = WorkContext.getWorkResource().openStream(filePath)) {
                form.readStream(in);
            }
            // The export type picks the exporter wrapper that writes the form to the output.
            DesignFormExportType.parser(type).getExporterWrapper(form).export(out, form, parameters);
        });
    }
}
