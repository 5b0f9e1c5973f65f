package com.fr.chart.chartattr;

import com.fr.base.BaseFormula;
import com.fr.chart.base.AttrColor;
import com.fr.chart.base.AttrLineStyle;
import com.fr.general.FRFont;
import com.fr.script.Calculator;
import org.junit.jupiter.api.Test;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

/**
 * An alert line of a chart: its XML round trip, defaults, older file formats and formula.
 */
class ChartAlertValueTest {

    private static ChartAlertValue alert() {
        ChartAlertValue alert = new ChartAlertValue(BaseFormula.createFormulaBuilder().build("=$limit"));
        alert.setAlertPosition(3);
        alert.setAlertContent("Limit");
        alert.setAlertLineAlpha(0.5f);
        alert.setLineColor(new AttrColor(Color.blue));
        alert.setLineStyle(new AttrLineStyle(2));
        alert.setAlertFont(FRFont.getInstance("Arial", Font.BOLD, 12f, Color.red));
        alert.setAlertPaneSelectName("alert1");
        return alert;
    }

    @Test
    void writesAndReadsBackEqual() throws Exception {
        ChartAlertValue alert = alert();
        ChartAlertValue read = ChartTest.read(ChartTest.write(alert), new ChartAlertValue(), null);
        assertEquals(alert, read);
        assertEquals("=$limit", read.getAlertValueFormula().getContent());
        ChartAlertValue clone = (ChartAlertValue) alert.clone();
        assertEquals(alert, clone);
        // The clone has its own line colour rather than sharing it.
        assertNotSame(alert.getLineColor(), clone.getLineColor());
    }

    @Test
    void positionDefaultsDifferForNewAndOlderFiles() throws Exception {
        // A new alert defaults to position 4, but a file without a position reads as 2.
        assertEquals(4, new ChartAlertValue().getAlertPosition());
        String xml = "<ChartAlertValue><Attr name=\"a\" formula=\"=80\"/></ChartAlertValue>";
        ChartAlertValue read = ChartTest.read(xml, new ChartAlertValue(), null);
        assertEquals(2, read.getAlertPosition());
        // A file without these attributes reads as full opacity and a red line.
        assertEquals(1.0f, read.getAlertLineAlpha());
        assertEquals(new AttrColor(Color.red), read.getLineColor());
    }

    @Test
    void olderLineAttributeIsSplitAndLaterPartsWin() throws Exception {
        // The older AttrLine holds colour and style together; reading splits them into line colour
        // and line style.
        String line = "<AttrLine><Attr lineColor=\"" + Color.green.getRGB() + "\" lineStyle=\"3\"/></AttrLine>";
        ChartAlertValue read = ChartTest.read("<ChartAlertValue>" + line + "</ChartAlertValue>", new ChartAlertValue(), null);
        assertEquals(new AttrColor(Color.green), read.getLineColor());
        assertEquals(3, read.getLineStyle().getLineStyle());

        String later = "<AttrColor><Attr seriesColor=\"" + Color.blue.getRGB() + "\"/></AttrColor>";
        // A later AttrColor overrides the colour from AttrLine but keeps its style.
        read = ChartTest.read("<ChartAlertValue>" + line + later + "</ChartAlertValue>", new ChartAlertValue(), null);
        assertEquals(new AttrColor(Color.blue), read.getLineColor());
        assertEquals(3, read.getLineStyle().getLineStyle());
    }

    @Test
    void formulaIsEvaluatedAndItsParametersAreDependencies() {
        ChartAlertValue alert = alert();
        Calculator calculator = Calculator.createCalculator();
        // The formula "=$limit" takes this value, so it evaluates to 80.
        calculator.set("limit", 80);
        alert.dealFormula(calculator);
        assertEquals(80, ((Number) alert.getAlertValueFormula().getResult()).intValue());
        List<String> dependence = new ArrayList<String>();
        alert.dependence(calculator, dependence);
        // The parameter is reported with its leading $.
        assertEquals(Arrays.asList("$limit"), dependence);
    }
}
