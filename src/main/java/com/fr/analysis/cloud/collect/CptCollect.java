/*
 * Reads one .cpt workbook from the workspace and walks every report's element cases cell by cell,
 * counting highlight conditions, formulas, complex formulas, widgets and built-in submitters, and
 * flagging frozen panes and tree toggle buttons. TplCollectHelper supplies the per-cell tests, the
 * embedded image size and last month's execution histogram, which is copied into the
 * TemplateInfoMessage before it is submitted to the metric registry. Any exception is logged as a
 * warning and nothing is submitted for that file, because submit is the last step of the try
 * block.
 */
package com.fr.analysis.cloud.collect;

import com.fr.analysis.cloud.message.TemplateInfoMessage;
import com.fr.base.extension.FileExtension;
import com.fr.exception.TplLockedException;
import com.fr.file.filetree.FileNode;
import com.fr.form.ui.Widget;
import com.fr.general.data.DataModel;
import com.fr.intelli.record.MetricRegistry;
import com.fr.invoke.Reflect;
import com.fr.log.FineLoggerFactory;
import com.fr.main.impl.WorkBook;
import com.fr.report.cell.TemplateCellElement;
import com.fr.report.cell.cellattr.highlight.HighlightGroup;
import com.fr.report.elementcase.TemplateElementCase;
import com.fr.report.report.Report;
import com.fr.report.web.button.form.TreeNodeToggleButton;
import com.fr.report.worksheet.WorkSheet;
import com.fr.report.write.ReportWriteAttr;
import com.fr.stable.FormulaProvider;
import com.fr.workspace.WorkContext;

import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Holds no state between calls; all counters are locals of collect, so one instance can process
 * many files in turn.
 */
public class CptCollect implements TemplateInfoCollect {
    @Override
    public FileExtension extension() {
        return FileExtension.CPT;
    }

    @Override
    public void collect(FileNode file) {
        String relativePath = file.getEnvPath();
        try {
            InputStream inputStream = WorkContext.getWorkResource().openStream(relativePath);
            WorkBook wb = new WorkBook();
            wb.readStream(inputStream);
            TemplateInfoMessage message = new TemplateInfoMessage();
            message.setId(UUID.randomUUID().toString());
            message.setTid(wb.getTemplateID());
            message.settName(relativePath);
            // imageSize opens and parses the same file a second time, independently of the stream
            // read into the workbook above.
            message.setImgSize(TplCollectHelper.imageSize(relativePath));
            message.settSize(WorkContext.getWorkResource().length(relativePath));
            message.setSheetNum(wb.getReportCount());
            // The data-set count comes from the workbook's private tableDataList field, read by
            // reflection; if that field held null, size() would throw and the file would go to the
            // generic catch.
            List cuList = (List) Reflect.on(wb).field("tableDataList").get();
            message.setDsNum(cuList.size());
            int cNum = 0;
            int submitNum = 0;
            int formNum = 0;
            int compFormNum = 0;
            boolean hasFrozen = false;
            boolean dealworkTree = false;
            int widgetNum = 0;
            // Counters accumulate across all reports and all their element cases, so the message
            // describes the whole workbook rather than one sheet.
            for (int i = 0; i < wb.getReportCount(); i++) {
                Report report = wb.getReport(i);
                Iterator iterator = report.iteratorOfElementCase();
                while (iterator.hasNext()) {
                    TemplateElementCase tec = (TemplateElementCase) iterator.next();
                    // Once one frozen case is found, later cases skip the check.
                    if (!hasFrozen && TplCollectHelper.isUseFrozen(tec)) {
                        hasFrozen = true;
                    }
                    // Visits every position inside the case's column and row bounds; positions
                    // with no cell come back as null and are skipped.
                    for (int c = 0; c < tec.getColumnCount(); c++) {
                        for (int r = 0; r < tec.getRowCount(); r++) {
                            TemplateCellElement templateCellElement = tec.getTemplateCellElement(c, r);
                            if (templateCellElement == null) {
                                continue;
                            }
                            // Skips a position when the returned cell's own row or column lies
                            // before it, so a cell reached from several positions is counted only
                            // once, at its anchor position.
                            if (TplCollectHelper.isHide(templateCellElement, c, r)) {
                                continue;
                            }
                            HighlightGroup group = templateCellElement.getHighlightGroup();
                            if (group != null) {
                                // Adds the number of highlight conditions in the group, not one
                                // per cell: a cell with three conditions adds 3.
                                cNum += group.size();
                            }
                            Object vl = templateCellElement.getValue();
                            if (vl instanceof FormulaProvider) {
                                formNum++;
                                // A formula that fails to parse throws ANTLRException here, which
                                // abandons the whole file rather than just this cell.
                                if (TplCollectHelper.isComplexFormula((FormulaProvider) vl)) {
                                    compFormNum++;
                                }
                            }
                            Widget widget = templateCellElement.getWidget();
                            if (null != widget) {
                                widgetNum++;
                                if (!dealworkTree && widget instanceof TreeNodeToggleButton) {
                                    dealworkTree = true;
                                }
                            }
                        }
                    }
                }
                // Submitters are counted only for WorkSheet reports; other report types add
                // nothing to submitNum.
                if (report instanceof WorkSheet) {
                    // A null result means the sheet has no write attributes, so it contributes no
                    // submitters.
                    ReportWriteAttr reportWriteAttr = (ReportWriteAttr) ((WorkSheet) report).getAttributeTarget("ReportWriteAttr") ;
                    if (reportWriteAttr != null) {
                        for (int m = 0; m < reportWriteAttr.getSubmitVisitorCount(); m++) {
                            // Only built-in submit visitors are counted; others are ignored.
                            if (reportWriteAttr.getSubmitVisitor(m).isBuiltin()) {
                                submitNum++;
                            }
                        }
                    }
                }
            }
            message.setcNum(cNum);
            message.setSubmitNum(submitNum);
            message.setFormNum(formNum);
            message.setCompFormNum(compFormNum);
            message.setFoldTree(dealworkTree);
            message.setFrozen(hasFrozen);
            message.setWidgetNum(widgetNum);
            // getPoly returns an empty model on failure, in which case setPoly leaves every
            // execution, memory and SQL field of the message untouched.
            DataModel poly = TplCollectHelper.getPoly(wb.getTemplateID());
            TplCollectHelper.setPoly(poly, message);
            MetricRegistry.getMetric().submit(message);
        } catch (TplLockedException e) {
            FineLoggerFactory.getLogger().warn(file.getName() + " locked!");
        } catch (Exception e) {
            FineLoggerFactory.getLogger().warn(file.getName() + " " + e.getMessage(), e);
        }
    }
}
