package com.fr.report.fit;

import com.fr.base.DynamicUnitList;
import com.fr.base.Style;
import com.fr.data.TableDataSource;
import com.fr.general.FRFont;
import com.fr.main.impl.WorkBook;
import com.fr.module.Module;
import com.fr.page.ReportPageAttr;
import com.fr.report.cell.DefaultCellElement;
import com.fr.report.report.ResultWorkSheet;
import com.fr.report.stable.ReportSettings;
import com.fr.script.Calculator;
import com.fr.stable.unit.FU;
import com.fr.start.ServerStart;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A calculated sheet scaled to the browser from the request's fit variables, in each fit state.
 */
class FitUtilTest {

    private static Module root;

    @BeforeAll
    static void start() throws Exception {
        root = ServerStart.start(Files.createTempDirectory("fit").toString());
    }

    @AfterAll
    static void stop() {
        root.stop();
    }

    /**
     * Two columns of 100 px and two rows of 20 px, the first cell in a 10 pt font; frozen above
     * the second row when asked.
     */
    private static ResultWorkSheet sheet(boolean frozen) {
        ResultWorkSheet sheet = new ResultWorkSheet(new DynamicUnitList(FU.valueOfPix(100, 96), 2), new DynamicUnitList(FU.valueOfPix(20, 96), 2));
        DefaultCellElement cell = new DefaultCellElement(0, 0, "a");
        cell.setStyle(Style.DEFAULT_STYLE.deriveFRFont(FRFont.getInstance("Dialog", 0, 10)));
        sheet.addCellElement(cell);
        ReportPageAttr page = new ReportPageAttr();
        page.setFrozen(0, frozen ? 1 : 0);
        sheet.setReportPageAttr(page);
        sheet.setReportSettings(new ReportSettings());
        return sheet;
    }

    /**
     * Fits the sheet with the request variables; answers the column widths, row heights and font
     * size.
     */
    private static String fit(ResultWorkSheet sheet, FitAttrState state, boolean fitFont, String fit, int width, int height) {
        WorkBook book = new WorkBook();
        ReportFitAttr attr = new ReportFitAttr();
        attr.setFitStateInPC(state.getState());
        attr.setFitFont(fitFont);
        book.setReportFitAttr(attr);
        final Map<String, Object> request = new HashMap<String, Object>();
        request.put(FitUtil.FIT, fit);
        request.put(FitUtil.PAPER_WHDTH, width);
        request.put(FitUtil.PAPER_HEIGHT, height);
        Calculator calculator = Calculator.createCalculator();
        calculator.pushNameSpace((name, c) -> request.get(name));
        calculator.setAttribute(TableDataSource.KEY, book);
        FitUtil.fitResultSheet(calculator, sheet);
        DynamicUnitList columns = sheet.getColumnWidthList_DEC();
        DynamicUnitList rows = sheet.getRowHeightList_DEC();
        int font = ((DefaultCellElement) sheet.cellIterator().next()).getStyle().getFRFont().getSize();
        return columns.get(0).toPixI(96) + " " + columns.get(1).toPixI(96) + " " + rows.get(0).toPixI(96) + " " + rows.get(1).toPixI(96) + " " + font;
    }

    @Test
    void scalesColumnsRowsAndFontsPerFitState() {
        assertEquals("200 200 40 40 5", fit(sheet(false), FitAttrState.HORIZONTAL_FIT, true, "true", 403, 300));
        assertEquals("200 200 50 50 10", fit(sheet(false), FitAttrState.DOUBLE_FIT, false, "true", 403, 103));
        assertEquals("100 100 20 20 10", fit(sheet(false), FitAttrState.NOT_FIT, false, "true", 403, 103));
        assertEquals("100 100 20 20 10", fit(sheet(false), FitAttrState.HORIZONTAL_FIT, true, "false", 403, 103));
        assertEquals("40 40 8 8 10", fit(sheet(false), FitAttrState.HORIZONTAL_FIT, false, "true", 53, 103));
    }

    @Test
    void frozenSheetsKeepRowsAndLeaveRoomForTheScrollBar() {
        assertEquals("190 190 20 20 10", fit(sheet(true), FitAttrState.HORIZONTAL_FIT, false, "true", 403, 300));
        String doubleFit = fit(sheet(true), FitAttrState.DOUBLE_FIT, false, "true", 403, 300);
        String[] px = doubleFit.split(" ");
        assertTrue(Integer.parseInt(px[0]) + Integer.parseInt(px[1]) <= 403, doubleFit);
        assertEquals("190 190 20 20 10", doubleFit);
    }

    @Test
    void aSheetWithoutSettingsLeavesTheDefaultPaperAlone() {
        ResultWorkSheet sheet = sheet(false);
        sheet.setReportSettings(null);
        int before = ReportSettings.DEFAULTSETTINGS.getPaperSetting().getPaperSize().getWidth().toPixI(96);
        assertEquals("200 200 50 50 10", fit(sheet, FitAttrState.DOUBLE_FIT, false, "true", 403, 103));
        assertEquals(before, ReportSettings.DEFAULTSETTINGS.getPaperSetting().getPaperSize().getWidth().toPixI(96));
    }

    @Test
    void paperFollowsTheBrowser() {
        ResultWorkSheet sheet = sheet(false);
        fit(sheet, FitAttrState.DOUBLE_FIT, false, "true", 403, 300);
        assertEquals(400, sheet.getReportSettings().getPaperSetting().getPaperSize().getWidth().toPixI(96));
        assertEquals(300, sheet.getReportSettings().getPaperSetting().getPaperSize().getHeight().toPixI(96));
    }
}
