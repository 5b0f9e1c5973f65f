/*
 * Hooks template analysis into the module lifecycle: start registers a weekly template-info
 * collection task and its export task, stop unregisters them, and prepare declares the message
 * type they record.
 */
package com.fr.analysis.activator;

import com.fr.analysis.cloud.CloudAnalysisManager;
import com.fr.analysis.cloud.message.TemplateInfoMessage;
import com.fr.analysis.cloud.task.TemplateInfoCollectTask;
import com.fr.analysis.cloud.task.TemplateInfoExportTask;
import com.fr.intelli.record.scene.MetricKey;
import com.fr.module.Activator;
import com.fr.module.extension.Prepare;

public class ReportAnalysisActivator extends Activator implements Prepare {
    @Override
    public void start() {
        // The schedule string uses Quartz cron fields (second, minute, hour, day-of-month, month,
        // day-of-week), so the task runs at 04:00 every Monday.
        CloudAnalysisManager.registerRecordService(new TemplateInfoCollectTask(), "0 0 4 ? * MON");
        CloudAnalysisManager.registerExportService(new TemplateInfoExportTask());
    }

    @Override
    public void stop() {
        CloudAnalysisManager.unregisterService("tplinfo");
        CloudAnalysisManager.unregisterService("tplinfo");
    }

    @Override
    public void prepare() {
        // Declares TemplateInfoMessage, the type both collectors submit to the metric registry.
        addMutable(MetricKey.KEY, TemplateInfoMessage.class);
    }
}
