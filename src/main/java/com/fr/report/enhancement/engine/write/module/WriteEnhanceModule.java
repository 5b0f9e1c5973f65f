package com.fr.report.enhancement.engine.write.module;

import com.fr.module.BaseModule;
import com.fr.report.enhancement.params.template.ParamsTemplateService;
import com.fr.web.core.ReportDispatcher;

/**
 * The write enhancements of the engine, started by the engine module: registers the service of
 * the favourite parameter groups.
 */
public class WriteEnhanceModule extends BaseModule {

    @Override
    public void start() {
        // Registered on start, so requests with op params_template reach the service from then on.
        ReportDispatcher.registerService(new ParamsTemplateService());
    }
}
