package com.fr.plugin.chart.custom;

import com.fr.base.chart.chartdata.ChartData;
import com.fr.base.chart.chartdata.TopDefinitionProvider;
import com.fr.chart.chartattr.Chart;
import com.fr.chart.chartdata.OneValueCDDefinition;
import com.fr.chart.charttypes.ChartTypeManager;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.data.util.function.SumFunction;
import com.fr.plugin.chart.attr.DefaultAxisHelper;
import com.fr.plugin.chart.custom.type.CustomPlotType;
import com.fr.plugin.chart.custom.type.CustomStyle;
import com.fr.script.Calculator;
import com.fr.stable.script.CalculatorKey;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import org.junit.jupiter.api.Test;

import java.io.StringWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The data helper builds two sub-plot definitions on separate tables whose months only partly
 * overlap.
 */
class CustomDefinitionTest {

    private static CustomDefinition sales() {
        EmbeddedTableData table = new EmbeddedTableData();
        table.addColumn("month", String.class);
        table.addColumn("sales", Double.class);
        table.addColumn("profit", Double.class);
        table.addRow(Arrays.asList("Jan", 10.0, 1.0));
        table.addRow(Arrays.asList("Feb", 20.0, 2.0));
        // A second Jan row, so the sum folds Jan to 10 + 5 = 15.
        table.addRow(Arrays.asList("Jan", 5.0, 4.0));
        EmbeddedTableData plan = new EmbeddedTableData();
        plan.addColumn("month", String.class);
        plan.addColumn("target", Double.class);
        // The plan table has Feb and Mar only; Mar appears nowhere in the sales table.
        plan.addRow(Arrays.asList("Feb", 30.0));
        plan.addRow(Arrays.asList("Mar", 40.0));
        Map<CustomPlotType, TopDefinitionProvider> map = new HashMap<CustomPlotType, TopDefinitionProvider>();
        map.put(CustomPlotType.COLUMN, new OneValueCDDefinition(table, "", "month", "sales", new SumFunction()));
        map.put(CustomPlotType.LINE, new OneValueCDDefinition(plan, "", "month", "target", new SumFunction()));
        CustomDefinition definition = new CustomDefinition();
        definition.setDefinitionProviderMap(map);
        return definition;
    }

    /**
     * Renders data as "series: category=value ...;" for each series, showing null for a missing
     * value.
     */
    private static String describe(ChartData data) {
        StringBuilder sb = new StringBuilder();
        for (int s = 0; s < data.getSeriesCount(); s++) {
            sb.append(data.getSeriesLabel(s)).append(':');
            for (int c = 0; c < data.getCategoryLabelCount(); c++) {
                sb.append(' ').append(data.getCategoryLabel(c)).append('=').append(data.getValueAt(s, c));
            }
            sb.append(';');
        }
        return sb.toString();
    }

    @Test
    void offersFourTemplatesAndCombinesTheDataOfItsSubPlots() throws Exception {
        // VanChartCustomPlot offers four templates in the order given in styles.
        Chart[] templates = ChartTypeManager.getInstanceWithCheck().getChartTypes("VanChartCustomPlot");
        assertEquals(4, templates.length);
        CustomStyle[] styles = {CustomStyle.COMMON_COLUMN_LINE, CustomStyle.COMMON_COLUMN_AREA, CustomStyle.STACK_COLUMN_LINE, CustomStyle.CUSTOM};
        for (int i = 0; i < 4; i++) {
            VanChartCustomPlot plot = templates[i].getPlot();
            assertEquals(styles[i], plot.getCustomStyle());
            assertEquals(DefaultAxisHelper.DEFAULT_MAIN_GRID_COLOR, plot.getDefaultYAxis().getMainGridColor());
        }

        CustomDefinition definition = sales();
        // Categories are the union across sub-plots in first-seen order: Jan and Feb from sales,
        // then Mar from plan. Each series gets null where its table lacks that month.
        String expected = "sales: Jan=15.0 Feb=20.0 Mar=null;target: Jan=null Feb=30.0 Mar=40.0;";
        CustomChartData data = (CustomChartData) definition.executeData(null, null, Calculator.createCalculator(), CalculatorKey.createKey("c"));
        assertEquals(expected, describe(data));
        // The per-plot data keeps only the column plot's own categories.
        assertEquals("sales: Jan=15.0 Feb=20.0;", describe(data.getChartDataMap().get(CustomPlotType.COLUMN)));
        assertEquals(expected, describe(definition.calculateChartDataWithFormCalculator(Calculator.createCalculator())));

        // The XML round trip must give back both definitions and the same combined data.
        StringWriter xml = new StringWriter();
        XMLPrintWriter writer = XMLPrintWriter.create(xml);
        definition.writeXML(writer);
        writer.flush();
        CustomDefinition read = new CustomDefinition();
        XMLableReader.createXMLableReader(xml.toString()).readXMLObject(read);
        assertEquals(2, read.getDefinitionProviderMap().size());
        assertEquals(expected, describe(read.executeData(null, null, Calculator.createCalculator(), CalculatorKey.createKey("c"))));
    }

    @Test
    void clonesItsDefinitionsAndLeavesOutEmptyOnesFromItsXml() throws Exception {
        CustomDefinition definition = sales();
        // Clone copies the map and each definition, so removing from the clone leaves the original
        // with two.
        CustomDefinition cloned = (CustomDefinition) definition.clone();
        assertNotSame(definition.getDefinitionProviderMap(), cloned.getDefinitionProviderMap());
        assertNotSame(definition.getDefinitionProviderMap().get(CustomPlotType.LINE), cloned.getDefinitionProviderMap().get(CustomPlotType.LINE));
        cloned.getDefinitionProviderMap().remove(CustomPlotType.LINE);
        assertEquals(2, definition.getDefinitionProviderMap().size());

        // A null entry is left out of the XML, so reading it back gives no area entry.
        definition.getDefinitionProviderMap().put(CustomPlotType.AREA, null);
        StringWriter xml = new StringWriter();
        XMLPrintWriter writer = XMLPrintWriter.create(xml);
        definition.writeXML(writer);
        writer.flush();
        assertTrue(!xml.toString().contains("\"area\""), xml.toString());
        CustomDefinition read = new CustomDefinition();
        XMLableReader.createXMLableReader(xml.toString()).readXMLObject(read);
        assertNull(read.getDefinitionProviderMap().get(CustomPlotType.AREA));
        // A new, empty definition has no dependencies.
        assertEquals(0, new CustomDefinition().dependence(Calculator.createCalculator()).length);
    }
}
