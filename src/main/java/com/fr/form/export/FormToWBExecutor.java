/*
 * Turns a stored form into an executed, paged workbook. executeForm reads the form and builds a
 * Calculator with parameter and table-data namespaces. It then resolves formula parameters and
 * hands over to execute, which places each element case and chart of the form's fit layouts onto
 * one poly worksheet. Each block sits at its computed pixel position, converted to units at 96
 * dpi, and a block whose border is type 1 gets a separate 36px title block above it. The paper
 * size comes from the first fit layout, and a new WorkBook holding the form's table data runs the
 * sheet with the "page" actor.
 */
package com.fr.form.export;

import com.fr.base.BaseFormula;
import com.fr.base.DynamicUnitList;
import com.fr.base.Margin;
import com.fr.base.ParameterMapNameSpace;
import com.fr.base.Style;
import com.fr.base.TableDataNameSpace;
import com.fr.base.Utils;
import com.fr.data.TableDataSource;
import com.fr.form.FormElementCaseProvider;
import com.fr.form.main.Form;
import com.fr.form.main.FormIO;
import com.fr.form.main.WidgetGatherAdapter;
import com.fr.form.ui.BaseChartEditor;
import com.fr.form.ui.ElementCaseEditor;
import com.fr.form.ui.ElementCaseEditorProvider;
import com.fr.form.ui.LayoutBorderStyle;
import com.fr.form.ui.Widget;
import com.fr.form.ui.WidgetTitle;
import com.fr.form.ui.container.WFitLayout;
import com.fr.form.ui.container.WLayout;
import com.fr.log.FineLoggerFactory;
import com.fr.main.impl.WorkBook;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.page.PaperSettingProvider;
import com.fr.report.cell.DefaultTemplateCellElement;
import com.fr.report.cell.TemplateCellElement;
import com.fr.report.poly.PolyChartBlock;
import com.fr.report.poly.PolyECBlock;
import com.fr.report.poly.PolyWorkSheet;
import com.fr.report.stable.ReportSettings;
import com.fr.script.Calculator;
import com.fr.stable.ActorFactory;
import com.fr.stable.ListMap;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.core.UUID;
import com.fr.stable.script.NameSpace;
import com.fr.stable.unit.FU;
import com.fr.stable.unit.UNIT;
import com.fr.stable.unit.UnitRectangle;
import com.fr.util.ParameterApplyHelper;
import com.fr.web.core.FormSessionIDInfor;
import com.fr.web.session.SessionIDInfo;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FormToWBExecutor  {


    /**
     * If reading the form fails, the error is only logged and the rest of the method still runs
     * with whatever formObject holds.
     */
    public static ResultWorkBook executeForm(String reportName, Map<String, Object> parasMap) {
        String formIdentifier = reportName;
        Form formObject = null;
        try {
            formObject = FormIO.readForm(formIdentifier);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        Calculator calculator = Calculator.createCalculator();
        // The parameter namespace is pushed before the table-data namespace, and the form is set
        // as the TableDataSource attribute so dataset lookups made by the calculator go through
        // this form.
        calculator.pushNameSpace(ParameterMapNameSpace.create(parasMap));
        calculator.setAttribute(TableDataSource.KEY, formObject);
        calculator.pushNameSpace(TableDataNameSpace.getInstance());
        // Must run before execute so that formula parameters already carry their evaluated results
        // when the same map is used to run the workbook.
        recalPara(parasMap, calculator, formIdentifier, formObject);
        return (new FormToWBExecutor()).execute(formObject, calculator, parasMap);
    }


    /**
     * Evaluates each parameter value that is still an unresolved formula and stores the result on
     * the formula itself, but only when checkEvolved accepts it. Any exception stops the loop
     * quietly, so the remaining formulas keep their original value.
     */
    private static void recalPara(Map<String, Object> parasMap, Calculator calculator, String fileNameKey, Form form) {
        NameSpace sessionNameSpace = null;

        try {
            boolean firstUnresolved = true;

            for (Map.Entry<String, Object> stringObjectEntry : parasMap.entrySet()) {
                Map.Entry entry = (Map.Entry) stringObjectEntry;
                Object value = entry.getValue();
                if (ParameterApplyHelper.checkFormulaUnresolved(value)) {
                    BaseFormula formula = (BaseFormula) value;
                    // The element cases run at most once, on the first unresolved formula. A
                    // parameter map without unresolved formulas never triggers this execution or
                    // pushes the session namespace.
                    if (firstUnresolved) {
                        firstUnresolved = false;
                        FormSessionIDInfor sessionInfo = new FormSessionIDInfor((Form) form.clone(), fileNameKey, parasMap);
                        form.executeElementCases(sessionInfo, parasMap);
                        sessionNameSpace = SessionIDInfo.asNameSpace(sessionInfo);
                        // Pushed so that this formula and the later ones can refer to the results
                        // of the element cases just executed.
                        calculator.pushNameSpace(sessionNameSpace);
                    }

                    Object result =calculator.evalValue(formula);
                    if (ParameterApplyHelper.checkEvolved(result)) {
                        formula.setResult(result);
                    }
                }
            }
        } catch (Exception e) {
            // formulas that cannot be evaluated keep their original value
        } finally {
            // Runs even after an exception so the session namespace does not stay on the
            // calculator. sessionNameSpace is still null here when no formula needed it.
            calculator.removeNameSpace(sessionNameSpace);
        }

    }






    /**
     * Blocks are laid out first; the parameters are then copied into the form's widget default
     * value map before the workbook is run with the same map.
     */
    public ResultWorkBook execute(Form formObject, Calculator calculator, Map<String, Object> parasMap) {
        PolyExportWorkSheet polyWorkSheet = new PolyExportWorkSheet();
        converFormToPoly(formObject, calculator, parasMap, polyWorkSheet);
        formObject.getWidgetDefaultValueMap().putAll(parasMap);
        return this.executePoly(parasMap, polyWorkSheet, formObject);
    }


    private ResultWorkBook executePoly(Map<String, Object> parasMap, PolyWorkSheet polyWorkSheet, Form form) {
        WorkBook workBook = new WorkBook();
        // Table data is copied by name so that datasets used by the copied cells can be found in
        // the new workbook.
        this.copyTableData(form, workBook);
        // The whole form becomes a single report named "form".
        workBook.addReport("form", polyWorkSheet);
        ResultWorkBook rbook = workBook.execute(parasMap, ActorFactory.getActor("page"));
        return rbook;
    }

    private void copyTableData(Form form, WorkBook workBook) {
        Iterator tableDataNameIterator = form.getTableDataNameIterator();

        while (tableDataNameIterator.hasNext()) {
            String tableDataName = (String) tableDataNameIterator.next();
            workBook.putTableData(tableDataName, form.getTableData(tableDataName));
        }

    }


    private void converFormToPoly(final Form form, final Calculator calculator, final Map<String, Object> parasMap, final PolyWorkSheet workSheet) {
        WLayout container = form.getContainer();
        // Filled once with the absolute pixel rectangle of each widget, keyed by widget name,
        // starting from an empty origin rectangle.
        final HashMap namePosition = new HashMap();
        FormResultHandler.dealWithWidgetsPosition(container, namePosition, new Rectangle());
        final List fitLayoutList = new ArrayList();
        // The callback runs for each WFitLayout found. The editor and chart maps are rebuilt from
        // the whole form every time, but iteratorFitLayout removes each position it uses. Because
        // of that, a widget becomes a block only once even when several fit layouts are visited.
        Form.traversalWidget(form.getContainer(), new WidgetGatherAdapter() {
            public void dealWith(Widget widget) {
                fitLayoutList.add((WFitLayout) widget);
                Map elementCaseEditorMap = FormToWBExecutor.this.getAllElementCaseEditorMap(form);
                Map allBaseCharts = FormToWBExecutor.this.getAllBaseChartEditors(form);
                FormToWBExecutor.this.iteratorFitLayout((WFitLayout) widget, elementCaseEditorMap, workSheet, allBaseCharts, namePosition);

            }
        }, WFitLayout.class);
        Iterator fitLayoutIterator = fitLayoutList.iterator();

        // Only the first fit layout sets the paper. If the form has none, no report settings are
        // set on the sheet.
        if (fitLayoutIterator.hasNext()) {
            WFitLayout testFitLayout = (WFitLayout) fitLayoutIterator.next();
            this.setUpPapersetting(testFitLayout, workSheet, parasMap);
        }

    }

    private void setUpPapersetting(Widget testFitLayout, PolyWorkSheet workSheet, Map<String, Object> parasMap) {
        int width =testFitLayout.getContentWidth();
        int height = testFitLayout.getContentHeight();
        ReportSettings reportSettings = new ReportSettings();
        Object paperSetting = StableFactory.getMarkedInstanceObjectFromClass("PaperSetting", PaperSettingProvider.class);
        ((PaperSettingProvider)paperSetting).setMargin(new Margin());
        ((PaperSettingProvider)paperSetting).setPaperSize(PageSizeAdapter.findSimilarPaperSize(width, height, 96));
        reportSettings.setPaperSetting((PaperSettingProvider)paperSetting);
        workSheet.setReportSettings(reportSettings);
    }

    private void iteratorFitLayout(WFitLayout fitLayout, Map<String, ElementCaseEditorProvider> elementCaseEditorMap, PolyWorkSheet workSheet, Map<String, BaseChartEditor> allBaseCharts, Map<String, Rectangle> namePosition) {
        // An element case with no recorded position is skipped. One that is placed has its
        // position removed, so later passes skip it.
        for (String name : elementCaseEditorMap.keySet()) {
            Rectangle rectangle = (Rectangle) namePosition.get(name);
            if (rectangle == null) {
                continue;
            }
            UnitRectangle unitRectangle = this.getUnitRectangle(rectangle);
            this.addElementCase(elementCaseEditorMap, workSheet, unitRectangle, name);
            namePosition.remove(name);
        }

        Set chartEntries = allBaseCharts.entrySet();
        Iterator chartIterator = chartEntries.iterator();

        while (chartIterator.hasNext()) {
            Map.Entry entry = (Map.Entry) chartIterator.next();
            String chartName = (String) entry.getKey();
            // The chart map is keyed by lower-cased widget names, while positions are keyed by the
            // widget's own name.
            Rectangle chartRectangle = (Rectangle) namePosition.get(((BaseChartEditor) entry.getValue()).getWidgetName());
            if (chartRectangle == null) {
                continue;
            }

            // If the chart's border has a title, the rectangle passed here shrinks by the title
            // height inside addChart.
            UnitRectangle unitRectangle = this.getUnitRectangle(chartRectangle);
            // chartName is already a lower-cased key, so lowering it again still finds the same
            // editor in allBaseCharts.
            this.addChart(allBaseCharts, unitRectangle, chartName.toLowerCase(), workSheet);
            namePosition.remove(((BaseChartEditor) entry.getValue()).getWidgetName());
        }

    }

    /**
     * Border type 1 is the titled style. The title takes the top of the area, and the chart gets
     * the returned remainder.
     */
    private void addChart(Map<String, BaseChartEditor> chartNameMap, UnitRectangle unitRectangle, String chartName, PolyWorkSheet workSheet) {
        BaseChartEditor baseChartEditor = chartNameMap.get(chartName);
        LayoutBorderStyle borderStyle = baseChartEditor.getBorderStyle();
        if (borderStyle.getType() == 1) {
            unitRectangle = this.addTitle(workSheet, unitRectangle, borderStyle);
        }

        this.addChart(unitRectangle, workSheet, baseChartEditor);
    }


    private void addChart(UnitRectangle unitRectangle, PolyWorkSheet workSheet, BaseChartEditor chartEditor) {
        PolyChartBlock polyChartBlock = new PolyChartBlock();
        // The block is named after the widget, whereas chart map keys are lower-cased.
        polyChartBlock.setBlockName(chartEditor.getWidgetName());
        polyChartBlock.setBounds(unitRectangle);
        polyChartBlock.setChartCollection(chartEditor.getChartCollection());
        workSheet.addBlock(polyChartBlock);

    }

    /**
     * Same title handling as for charts, but the block is named by the element case's map key.
     */
    private void addElementCase(Map<String, ElementCaseEditorProvider> elementCaseEditorMap, PolyWorkSheet workSheet, UnitRectangle unitRectangle, String name) {
        ElementCaseEditorProvider editorProvider = elementCaseEditorMap.get(name);
        LayoutBorderStyle borderStyle = ((ElementCaseEditor) editorProvider).getBorderStyle();
        if (borderStyle.getType() == 1) {
            unitRectangle = this.addTitle(workSheet, unitRectangle, borderStyle);
        }

        this.addReport(workSheet, unitRectangle, name, editorProvider);
    }

    // Places a 36px high title block above the content and returns the remaining area
    private UnitRectangle addTitle(PolyWorkSheet workSheet, UnitRectangle bounds, LayoutBorderStyle borderStyle) {
        WidgetTitle title = borderStyle.getTitle();
        UNIT x = bounds.getX();
        UNIT y = bounds.getY();
        UNIT width = bounds.getWidth();
        UNIT height = bounds.getHeight();
        // The title height is 36 pixels at 96 dpi, expressed in FU so it can be added to and
        // subtracted from the other UNIT values.
        FU fu = FU.valueOfPix(36, 96);
        UNIT titleX = x;
        UNIT titleY = y;
        UNIT titleWidth = width;
        PolyECBlock titleBlock = new PolyECBlock();
        titleBlock.setBounds(new UnitRectangle(titleX, titleY, titleWidth, fu));
        // A random name keeps each title block distinct from widget-named blocks and from other
        // titles.
        titleBlock.setBlockName(UUID.randomUUID().toString());
        this.setTitleWidthHeight(width, fu, titleBlock);
        String titleText = Utils.objectToString(title.getTextObject());
        Object cellValue;
        // Text beginning with "=" is built into a formula and evaluated when the workbook runs.
        // Any other text is shown as a literal.
        if (titleText.startsWith("=")) {
            BaseFormula formula = BaseFormula.createFormulaBuilder().build(titleText);
            cellValue = formula;
        } else {
            cellValue = titleText;
        }

        TemplateCellElement titleCell = new DefaultTemplateCellElement(0, 0, 1, 1, cellValue);
        // The title's position setting becomes the cell's horizontal alignment, derived from the
        // default style.
        titleCell.setStyle(Style.DEFAULT_STYLE.deriveHorizontalAlignment(title.getPosition()));
        titleBlock.addCellElement(titleCell);
        workSheet.addBlock(titleBlock);
        UNIT contentX = x;
        // For a widget at y = 100px with height 300px, the title covers 100 to 136px and the
        // content starts at 136px with height 264px, both in FU.
        FU contentY = y.add(fu);
        UNIT contentWidth = width;
        FU contentHeight = height.subtract(fu);
        return new UnitRectangle(contentX, contentY, contentWidth, contentHeight);
    }

    /**
     * Both lists are created with defaults and then have their entry 0 set, so the block's one
     * cell is exactly the title width and the title height.
     */
    private void setTitleWidthHeight(UNIT width, UNIT height, PolyECBlock block) {
        DynamicUnitList columnWidthList = new DynamicUnitList(FU.DEFAULT_WIDTH_FU, 1);
        DynamicUnitList rowHeightList = new DynamicUnitList(FU.DEFAULT_HEIGHT_FU, 1);
        columnWidthList.set(0, width);
        rowHeightList.set(0, height);
        block.setColumnWidthList_DEC(columnWidthList);
        block.setRowHeightList_DEC(rowHeightList);
    }

    /**
     * Cell elements are added to the block as the same objects the element case iterates, and the
     * row and column lists are the element case's own lists, so cell sizes carry over.
     */
    private void addReport(PolyWorkSheet workSheet, UnitRectangle bounds, String blockName, ElementCaseEditorProvider editorProvider) {
        FormElementCaseProvider elementCase = editorProvider.getElementCase();
        DynamicUnitList rowHeightList = elementCase.getRowHeightList_DEC();
        DynamicUnitList columnWidthList = elementCase.getColumnWidthList_DEC();
        Iterator cellIterator = elementCase.cellIterator();
        PolyECBlock block = new PolyECBlock();
        block.setBounds(bounds);
        block.setBlockName(blockName);

        while (cellIterator.hasNext()) {
            TemplateCellElement cellElement = (TemplateCellElement) cellIterator.next();
            block.addCellElement(cellElement);
        }

        block.setColumnWidthList_DEC(columnWidthList);
        block.setRowHeightList_DEC(rowHeightList);
        workSheet.addBlock(block);
    }

    /**
     * Editors are inserted from the last index to the first. With duplicate widget names the one
     * with the lowest index is put last and replaces the others.
     */
    private Map<String, ElementCaseEditorProvider> getAllElementCaseEditorMap(Form form) {
        Map<String, ElementCaseEditorProvider> editorMap = new ListMap<String, ElementCaseEditorProvider>();
        ElementCaseEditorProvider[] elementCases = form.getElementCases();
        for (int i = elementCases.length - 1; i > -1; i--) {
            ElementCaseEditorProvider elementCaseEditor = elementCases[i];
            editorMap.put(elementCaseEditor.getWidgetName(), elementCaseEditor);
        }
        return editorMap;
    }

    /**
     * Each coordinate is truncated to whole pixels before conversion at 96 dpi; for example, a
     * width of 120.7 becomes 120 pixels.
     */
    private UnitRectangle getUnitRectangle(Rectangle rectangle) {
        FU x = FU.valueOfPix((int) rectangle.getX(), 96);
        FU y = FU.valueOfPix((int) rectangle.getY(), 96);
        FU wi = FU.valueOfPix((int) rectangle.getWidth(), 96);
        FU hi = FU.valueOfPix((int) rectangle.getHeight(), 96);
        return new UnitRectangle(x, y, wi, hi);
    }

    /**
     * Keys are lower-cased widget names, so two charts whose names differ only in case share one
     * key, and the later one in the array wins.
     */
    private Map<String, BaseChartEditor> getAllBaseChartEditors(Form form) {
        BaseChartEditor[] charts = form.getAllCharts();
        Map chartMap = new HashMap();

        for (BaseChartEditor chart : charts) {
            chartMap.put(chart.getWidgetName().toLowerCase(), chart);
        }

        return chartMap;
    }


}
