/*
 * Rescales a calculated result report to fit either the browser or a form widget. There are two
 * entry points: fitFormElementCaseResultSheet for forms and fitResultSheet for decision-system
 * reports. Each picks a fit attribute and a target size. resizeElemAndPaperSetting then swaps in a
 * paper setting sized by FitAttrState and multiplies column widths and row heights by the scales
 * that FitAttrState returns. fitResultSheet also reads the __fit__, _paperWidth and _paperHeight
 * variables from the calculator, resets web attributes and may scale fonts. Other helpers build
 * the client fit config and copy fit parameters into the session.
 */
package com.fr.report.fit;

import com.fr.base.ConfigManager;
import com.fr.base.DynamicUnitList;
import com.fr.base.Margin;
import com.fr.base.PaperSize;
import com.fr.base.Style;
import com.fr.base.chart.BaseChartCollection;
import com.fr.data.TableDataSource;
import com.fr.form.FormProvider;
import com.fr.form.ui.ElementCaseEditorProvider;
import com.fr.form.ui.Widget;
import com.fr.general.FRFont;
import com.fr.general.GeneralUtils;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.main.impl.WorkBook;
import com.fr.page.PaperSettingProvider;
import com.fr.page.ReportPageAttrProvider;
import com.fr.page.ReportSettingsProvider;
import com.fr.page.ResultReportProvider;
import com.fr.report.cell.CellElement;
import com.fr.report.cellcase.CellElementCaseGetter;
import com.fr.report.report.WriteECReport;
import com.fr.report.stable.ReportSettings;
import com.fr.report.web.WebPage;
import com.fr.report.web.WebWrite;
import com.fr.stable.ColumnRow;
import com.fr.stable.StringUtils;
import com.fr.stable.UtilEvalError;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.unit.FU;
import com.fr.stable.unit.UNIT;
import com.fr.web.attr.ReportWebAttr;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.core.TemplateSessionIDInfo;
import com.fr.web.utils.WebUtils;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

/**
 * 缩放表单填报，结果/填报报表
 */
public class FitUtil {
    /**
     * Name of the request parameter and calculator variable that switches fitting on. It is also a
     * key in the JSON built by getFitConfig.
     */
    public static final String FIT = "__fit__";
    public static final String PAPER_WHDTH = "_paperWidth";
    public static final String PAPER_HEIGHT = "_paperHeight";

    /**
     * 自适应结果Sheet, 表单填报使用
     */
    public static void fitFormElementCaseResultSheet(FormProvider formProvider, ResultReportProvider resultReport, String widgetName) {
        // Nothing happens without a form and a widget name, or when no widget has that name.
        if (formProvider == null || StringUtils.isEmpty(widgetName)) {
            return;
        }
        Widget widget = formProvider.getWidgetByName(widgetName);
        if (widget == null) {
            return;
        }
        double browserWidth = widget.getContentWidth();
        double browserHeight = widget.getContentHeight();
        // The widget is cast to an element-case editor. Its own fit attribute wins, then the
        // form's, then the global form default.
        ReportFitAttr fitAttr = ((ElementCaseEditorProvider) widget).getReportFitAttr();
        if (fitAttr == null) {
            fitAttr = (((FitProvider) formProvider).getReportFitAttr() == null ? ReportFitConfig.getInstance().getFrmFitAttr() : ((FitProvider) formProvider).getReportFitAttr());
        }
        // The widget's content size takes the place of the browser size here.
        resizeElemAndPaperSetting(resultReport, browserWidth, browserHeight, fitAttr, isFrmFrozen(resultReport));
    }

    private static void resizeElemAndPaperSetting(ResultReportProvider resultReport, double browserWidth, double browserHeight, ReportFitAttr fitAttr, Boolean frozen) {
        ReportPageAttrProvider attrProvider = resultReport.getReportPageAttr();
        // Both steps receive the same size, fit attribute and frozen flag, so the paper and the
        // cells are resized consistently.
        adjustPaperSetting(browserWidth, browserHeight, attrProvider, resultReport.getReportSettings(), fitAttr, frozen);
        resizeElementCase(browserWidth, browserHeight, resultReport, attrProvider, fitAttr, frozen);
    }

    /**
     * 自适应结果Sheet, 决策系统使用
     */
    public static void fitResultSheet(CalculatorProvider varible, ResultReportProvider resultReport) {
        // The report is taken from the calculator's TableDataSource attribute and cast to
        // FitProvider; further down it is also cast to WorkBook.
        FitProvider report = (FitProvider) varible.getAttribute(TableDataSource.KEY);
        ReportFitAttr fitAttr = report.getReportFitAttr() == null ? ReportFitConfig.getInstance().getCptFitAttr() : report.getReportFitAttr();
        double browserWidth = 0, browserHeight = 0;
        try {
            // Fitting runs only when __fit__ evaluates to the text true, ignoring case. An
            // evaluation failure, a missing or non-numeric width or height, or any other exception
            // in this block leaves the result report untouched.
            boolean shouldFit = Boolean.valueOf(GeneralUtils.objectToString(varible.eval(FitUtil.FIT)));
            if (!shouldFit) {
                return;
            }
            browserWidth = Double.parseDouble(GeneralUtils.objectToString(varible.eval(PAPER_WHDTH)));
            browserHeight = Double.parseDouble(GeneralUtils.objectToString(varible.eval(PAPER_HEIGHT)));
            // Web attributes are reset only after both sizes have parsed.
            resetWebAttr((WorkBook) report);
        } catch (UtilEvalError ex) {
            return;
        } catch (Exception exe) {
            return;
        }
        // Fonts are scaled before the paper setting is replaced, so the font ratio uses the
        // template's original paper width rather than the fitted one.
        fitCptFont(resultReport, fitAttr, browserWidth);
        resizeElemAndPaperSetting(resultReport, browserWidth, browserHeight, fitAttr, isCptFrozen(resultReport));
    }

    public static void fitCptFont(ResultReportProvider resultReport, ReportFitAttr fitAttr, double browserWidth) {
        if (fitAttr.isFitFont()) {
            ReportSettingsProvider settings = resultReport.getReportSettings();
            settings = settings == null ? ReportSettings.DEFAULTSETTINGS : settings;
            // The font scale is browser width divided by paper width at 96 dpi. For example, 1200
            // px on an 800 px wide paper gives 1.5, so a size 10 font becomes 15.
            double oriBrowserWidth = settings.getPaperSetting().getPaperSize().getWidth().toPixD(96);
            double fontScale = browserWidth / oriBrowserWidth;
            scaleFontSize(fontScale, (CellElementCaseGetter) resultReport);
        }
    }

    public static void applyFitPara(HttpServletRequest req, String sessionID) {
        TemplateSessionIDInfo info = (TemplateSessionIDInfo) SessionPoolManager.getSessionIDInfor(sessionID, TemplateSessionIDInfo.class);
        if (info == null) {
            return;
        }
        // Session parameters are applied only when the request carries a true __fit__. An unknown
        // session is ignored.
        boolean hasFit = WebUtils.getHTTPRequestBoolParameter(req, FIT);
        if (hasFit) {
            info.applySessionIDInforParameters(req);
        }
    }

    /**
     * Makes sure the workbook has its own ReportWebAttr. It then switches off centring for the
     * page view and switches on left alignment for the write view.
     */
    public static void resetWebAttr(WorkBook report) {
        ReportWebAttr reportWebAttr = report.getReportWebAttr();
        ReportWebAttr globalAttr = (ReportWebAttr) ConfigManager.getProviderInstance().getGlobalAttribute(ReportWebAttr.class);
        if (reportWebAttr == null) {
            reportWebAttr = new ReportWebAttr();
            report.setReportWebAttr(reportWebAttr);
        }
        setWebPageAttr(reportWebAttr, globalAttr);
        setWebWriteAttr(reportWebAttr, globalAttr);
    }

    private static void setWebPageAttr(ReportWebAttr reportWebAttr, ReportWebAttr globalAttr) {
        // Existing page settings are edited in place. Otherwise the global page settings are
        // cloned before editing, so the global object itself stays unchanged. With neither
        // available, a new WebPage is set.
        if (reportWebAttr.getWebPage() != null) {
            reportWebAttr.getWebPage().setViewAtCenter(false);
        } else if (globalAttr != null && globalAttr.getWebPage() != null) {
            try {
                WebPage webPage = (WebPage) globalAttr.getWebPage().clone();
                webPage.setViewAtCenter(false);
                reportWebAttr.setWebPage(webPage);
            } catch (CloneNotSupportedException e) {
                FineLoggerFactory.getLogger().error(e.getMessage());
            }
        } else {
            reportWebAttr.setWebPage(new WebPage());
        }
    }

    private static void setWebWriteAttr(ReportWebAttr reportWebAttr, ReportWebAttr globalAttr) {
        // Same three-way choice as for the page view, applied to the write view's left alignment.
        if (reportWebAttr.getWebWrite() != null) {
            reportWebAttr.getWebWrite().setViewAtLeft(true);
        } else if (globalAttr != null && globalAttr.getWebWrite() != null) {
            try {
                WebWrite webWrite = (WebWrite) globalAttr.getWebWrite().clone();
                webWrite.setViewAtLeft(true);
                reportWebAttr.setWebWrite(webWrite);
            } catch (CloneNotSupportedException e) {
                FineLoggerFactory.getLogger().error(e.getMessage());
            }
        } else {
            reportWebAttr.setWebWrite(new WebWrite());
        }
    }

    /**
     * Write reports count as frozen by their write-frozen cell, and other reports by the page
     * freeze cell. For example, a write report that has only a page freeze returns false.
     */
    public static boolean isCptFrozen(ResultReportProvider resultReport) {
        ReportSettingsProvider settings = resultReport.getReportSettings();
        ReportPageAttrProvider attrProvider = resultReport.getReportPageAttr();
        boolean isWriteTpl = (resultReport instanceof WriteECReport);
        boolean isWriteFrozen = settings != null && settings.getWriteFrozenColumnRow() != null;
        boolean isHasFrozen = attrProvider != null && attrProvider.getFreezeColumnRow() != null;
        return (isWriteTpl && isWriteFrozen) || (!isWriteTpl && isHasFrozen);
    }

    private static boolean isFrmFrozen(ResultReportProvider resultReport) {
        ReportPageAttrProvider attrProvider = resultReport.getReportPageAttr();
        // Forms look only at the page freeze cell.
        return attrProvider != null && attrProvider.getFreezeColumnRow() != null;
    }

    private static void adjustPaperSetting(double browserWidth, double browserHeight, ReportPageAttrProvider attrProvider, ReportSettingsProvider settings, ReportFitAttr fitAttr, Boolean frozen) {
        // Missing settings fall back to a copy of the shared ReportSettings.DEFAULTSETTINGS, so the
        // new paper setting leaves the defaults of other reports as they are.
        PaperSettingProvider paperSetting = null;
        try {
            settings = settings == null ? (ReportSettingsProvider) ReportSettings.DEFAULTSETTINGS.clone() : settings;
            paperSetting = (PaperSettingProvider) settings.getPaperSetting().clone();
        } catch (CloneNotSupportedException e) {
            FineLoggerFactory.getLogger().error(e.getMessage());
        }
        // Browser sizes are truncated to whole pixels, and the margins are replaced with a new
        // Margin.
        paperSetting.setPaperSize(getNewPaperSize((int) browserWidth, (int) browserHeight, paperSetting, attrProvider, fitAttr, frozen));
        paperSetting.setMargin(new Margin());
        settings.setPaperSetting(paperSetting);
    }

    private static PaperSize getNewPaperSize(int p_Width, int p_Height, PaperSettingProvider paperSetting, ReportPageAttrProvider page, ReportFitAttr fitAttr, Boolean frozen) {
        // Orientation 0 builds the paper as width by height. Any other orientation swaps the two
        // computed values.
        boolean isV = paperSetting.getOrientation() == 0;
        PaperSize paper = paperSetting.getPaperSize();
        FitAttrState fitAttrState = FitAttrState.parse(fitAttr);
        UNIT paperHeight = fitAttrState.getPaperHeight(paper, p_Width, p_Height, frozen);
        UNIT paperWidth = fitAttrState.getPaperWidth(paper, p_Width, frozen);
        return isV ? new PaperSize(paperWidth, paperHeight) : new PaperSize(paperHeight, paperWidth);
    }

    private static void resizeElementCase(double browserWidth, double browserHeight, ResultReportProvider resultReport, ReportPageAttrProvider attrProvider, ReportFitAttr fitAttr, Boolean frozen) {
        int rowSpan = resultReport.getRowCount();
        int columnSpan = resultReport.getColumnCount();
        ReportSettingsProvider settings = resultReport.getReportSettings();
        ColumnRow freeze = null;
        // Frozen rows come from the write settings for write reports and from the page attributes
        // otherwise, which matches isCptFrozen.
        if (resultReport instanceof WriteECReport) {
            freeze = settings.getWriteFrozenColumnRow();
        } else {
            freeze = attrProvider.getFreezeColumnRow();
        }
        int freezeRow = 0;
        if (freeze != null) {
            freezeRow = freeze.getRow();
        }
        DynamicUnitList columnWidth = resultReport.getColumnWidthList_DEC();
        DynamicUnitList rowHeight = resultReport.getRowHeightList_DEC();
        int resolution = 96;

        // The width sum covers every column. The two height sums cover every row and the frozen
        // rows at the top.
        FU columnWidthSum = columnWidth.getRangeValue(0, columnSpan);
        UNIT rowHeightSum = fixContentHeight(0, rowHeight, rowSpan);
        UNIT freezeHeight = fixContentHeight(0, rowHeight, freezeRow);
        double freezeRealHeight = freezeHeight.toPixI(resolution);

        FitAttrState fitAttrState = FitAttrState.parse(fitAttr);
        double horizontalScale = fitAttrState.getHorizontalScale(columnWidthSum, browserWidth, resolution, frozen);
        // The vertical scale is given the browser height minus the frozen rows' height. For
        // example, 800 px with 60 px frozen leaves 740 px.
        double verticalScale = fitAttrState.getVerticalScale(rowHeightSum, browserHeight - freezeRealHeight, resolution, horizontalScale, frozen);

        // Only rows from freezeRow onward are scaled, so frozen rows keep their size. Every column
        // is scaled.
        scaleColumnRow(freezeRow, rowSpan, rowHeight, verticalScale);
        scaleColumnRow(0, columnSpan, columnWidth, horizontalScale);
    }

    /**
     * Adds up the FU values of entries 0 to freezeRow - 1. A count of zero gives a zero height.
     */
    private static UNIT fixContentHeight(int index, DynamicUnitList dynamicUnitList, int freezeRow) {
        long res = 0;
        for (int i = 0; i < freezeRow; i++) {
            res += dynamicUnitList.get(i).toFU();
        }
        return FU.getInstance(res);
    }

    private static void scaleColumnRow(int startIndex, int endIndex, DynamicUnitList dynamicUnitList, double scale) {
        // A scale of exactly 1 skips the loop. Otherwise each entry becomes its FU value times the
        // scale, truncated; for example, 1000 FU at 0.75 becomes 750.
        if (scale == 1) {
            return;
        }
        for (int i = startIndex; i < endIndex; i++) {
            dynamicUnitList.set(i, FU.getInstance((long) (dynamicUnitList.get(i).toFU() * scale)));
        }
    }

    /**
     * Each cell's font size is multiplied by the scale and truncated; for example, 11 at 1.5
     * becomes 16. Chart values are also given the scale for their own fonts.
     */
    public static void scaleFontSize(double fontScale, CellElementCaseGetter cptOrTpl) {
        Iterator cellIt = cptOrTpl.cellIterator();
        while (cellIt.hasNext()) {
            CellElement cellElement = (CellElement) cellIt.next();
            Style style = cellElement.getStyle();
            FRFont font = style.getFRFont();
            cellElement.setStyle(style.deriveFRFont(font.applySize((int) (font.getSize() * fontScale))));
            Object value = cellElement.getValue();
            if (value != null && value instanceof BaseChartCollection) {
                BaseChartCollection collection = ((BaseChartCollection) value);
                collection.setFontScale(fontScale);
            }
        }
    }

    /**
     * Builds the client config from the fit switch and the PC fit state. When no attribute is
     * passed, the global template default supplies the state.
     */
    public static JSONObject getFitConfig(ReportFitAttr fitAttr) {
        ReportFitAttr attr = fitAttr != null ? fitAttr : ReportFitConfig.getInstance().getCptFitAttr();
        JSONObject config = JSONObject.create();
        config.put(FitUtil.FIT, isCptFitInBrowser(fitAttr));
        config.put("__fitState__", attr.fitStateInPC());
        return config;
    }

    public static boolean isCptFitInBrowser(ReportFitAttr fitAttr) {
        ReportFitAttr attr = fitAttr != null ? fitAttr : ReportFitConfig.getInstance().getCptFitAttr();
        int stateInPC = attr.fitStateInPC();
        // Any state other than NOT_FIT, including DEFAULT, counts as fitting in the browser.
        return stateInPC != FitAttrState.NOT_FIT.getState();
    }
}
