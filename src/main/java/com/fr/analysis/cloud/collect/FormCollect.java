/*
 * Reads one .frm form from the workspace and fills a TemplateInfoMessage the same way the .cpt
 * collector does, but across the form's element-case components instead of workbook reports. The
 * sheet count is fixed, the widget count starts from every widget in the form's own widget tree
 * and then adds each cell widget, and no submitter count is set. TplCollectHelper provides the
 * cell tests, image size and last month's execution histogram; any exception is logged and the
 * file is not submitted.
 */
package com.fr.analysis.cloud.collect;

import com.fr.analysis.cloud.message.TemplateInfoMessage;
import com.fr.base.extension.FileExtension;
import com.fr.exception.TplLockedException;
import com.fr.file.filetree.FileNode;
import com.fr.form.main.Form;
import com.fr.form.ui.ElementCaseEditorProvider;
import com.fr.form.ui.Widget;
import com.fr.general.data.DataModel;
import com.fr.intelli.record.MetricRegistry;
import com.fr.invoke.Reflect;
import com.fr.log.FineLoggerFactory;
import com.fr.report.cell.TemplateCellElement;
import com.fr.report.cell.cellattr.highlight.HighlightGroup;
import com.fr.report.elementcase.TemplateElementCase;
import com.fr.report.web.button.form.TreeNodeToggleButton;
import com.fr.report.worksheet.FormElementCase;
import com.fr.stable.FormulaProvider;
import com.fr.workspace.WorkContext;

import java.io.InputStream;
import java.util.List;
import java.util.UUID;

/**
 * Holds no state between calls; every counter is a local of collect.
 */
public class FormCollect implements TemplateInfoCollect {
    @Override
    public FileExtension extension() {
        return FileExtension.FRM;
    }

    @Override
    public void collect(FileNode file) {
        String relativePath = file.getEnvPath();
        try {
            InputStream inputStream = WorkContext.getWorkResource().openStream(relativePath);
            Form form = new Form();
            form.readStream(inputStream);
            TemplateInfoMessage message = new TemplateInfoMessage();
            message.setId(UUID.randomUUID().toString());
            message.setTid(form.getTemplateID());
            message.settName(relativePath);
            message.setImgSize(TplCollectHelper.imageSize(relativePath));
            message.settSize(WorkContext.getWorkResource().length(relativePath));
            //frm 文件只有一个 sheet
            message.setSheetNum(1L);
            // Reads the form's private tableDataList field by reflection; its size is recorded as
            // the data-set count.
            List cuList = (List) Reflect.on(form).field("tableDataList").get();
            message.setDsNum(cuList.size());
            int cNum = 0;
            int formNum = 0;
            int compFormNum = 0;
            boolean hasFrozen = false;
            boolean dealworkTree = false;
            // Widget counting starts from the size of the form's widget tree, and cell widgets
            // found below are added on top, so a form with 4 tree widgets and 2 cell widgets
            // reports 6.
            int widgetNum = TplCollectHelper.getWidgetSize(form);
            ElementCaseEditorProvider[] elementCaseEditorProviders = form.getElementCases();
            // An empty array of element cases leaves every cell-based counter at zero and both
            // flags false.
            for (ElementCaseEditorProvider provider : elementCaseEditorProviders) {
                // Each provider's element case is cast through FormElementCase; any other type
                // throws ClassCastException, which drops the whole file into the generic catch.
                TemplateElementCase tec = (TemplateElementCase) ((FormElementCase) provider.getElementCase());
                // Set at most once.
                if (!hasFrozen && TplCollectHelper.isUseFrozen(tec)) {
                    hasFrozen = true;
                }
                for (int c = 0; c < tec.getColumnCount(); c++) {
                    for (int r = 0; r < tec.getRowCount(); r++) {
                        TemplateCellElement templateCellElement = tec.getTemplateCellElement(c, r);
                        if (templateCellElement == null) {
                            continue;
                        }
                        // Counts a cell only at its anchor position, matching the .cpt collector.
                        if (TplCollectHelper.isHide(templateCellElement, c, r)) {
                            continue;
                        }
                        HighlightGroup group = templateCellElement.getHighlightGroup();
                        if (group != null) {
                            cNum += group.size();
                        }
                        Object vl = templateCellElement.getValue();
                        if (vl instanceof FormulaProvider) {
                            formNum++;
                            // A formula that fails to parse throws ANTLRException and abandons the
                            // entire form.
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
            // Unlike the .cpt collector, submitNum is not set here, since the loop counts no
            // submitters.
            message.setcNum(cNum);
            message.setFormNum(formNum);
            message.setCompFormNum(compFormNum);
            message.setFoldTree(dealworkTree);
            message.setFrozen(hasFrozen);
            message.setWidgetNum(widgetNum);
            // On a failed query getPoly yields an empty model and setPoly then writes no histogram
            // fields.
            DataModel poly = TplCollectHelper.getPoly(form.getTemplateID());
            TplCollectHelper.setPoly(poly, message);
            MetricRegistry.getMetric().submit(message);
        } catch (TplLockedException e) {
            FineLoggerFactory.getLogger().warn(file.getName() + " locked!");
        } catch (Exception e) {
            FineLoggerFactory.getLogger().warn(file.getName() + " " + e.getMessage(), e);
        }
    }
}
