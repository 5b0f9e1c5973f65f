/*
 * Scans template files with CPT or FRM extensions under "reportlets" and hands each one to every
 * collector whose extension matches its name. Failures are caught and logged per file and per
 * collector, so one broken template does not stop the scan.
 */
package com.fr.analysis.cloud.task;

import com.fr.analysis.cloud.AnalysisCollectTask;
import com.fr.analysis.cloud.collect.CptCollect;
import com.fr.analysis.cloud.collect.FormCollect;
import com.fr.analysis.cloud.collect.TemplateInfoCollect;
import com.fr.base.FRContext;
import com.fr.base.extension.FileExtension;
import com.fr.file.filetree.FileNode;
import com.fr.log.FineLoggerFactory;

/**
 * 模板信息收集
 */
public class TemplateInfoCollectTask implements AnalysisCollectTask {
    private static final long serialVersionUID = 3386054254125268418L;
    public static final String NAME = "tplinfo";
    /**
     * The two collectors are created once per task instance, and every file is checked against
     * both.
     */
    private final TemplateInfoCollect[] collects = {new CptCollect(), new FormCollect()};

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void collect() {
        // The extension array already filters the listing, but the inner check still decides which
        // collector handles each file.
        for (FileNode node : FRContext.getFileNodes().list("reportlets", new FileExtension[]{FileExtension.CPT, FileExtension.FRM}, true)) {
            for (TemplateInfoCollect collect : collects) {
                if (collect.extension().matchExtension(node.getName())) {
                    // The catch sits inside both loops, so after a failure the next collector and
                    // the next file are still processed.
                    try {
                        collect.collect(node);
                    } catch (Exception e) {
                        FineLoggerFactory.getLogger().warn(node.getName() + " " + e.getMessage(), e);
                    }
                }
            }
        }

    }
}
