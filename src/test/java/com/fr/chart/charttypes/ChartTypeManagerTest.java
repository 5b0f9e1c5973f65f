package com.fr.chart.charttypes;

import com.fr.base.chart.BaseChart;
import com.fr.base.chart.BaseChartNameID;
import com.fr.chart.chartattr.Bar2DPlot;
import com.fr.chart.chartattr.Chart;
import com.fr.chart.chartattr.ChartFactory;
import com.fr.chart.chartattr.ChartGetter;
import com.fr.chart.chartattr.DonutPlot;
import com.fr.chart.chartattr.FunnelPlot;
import com.fr.chart.fun.IndependentChartProvider;
import com.fr.chart.fun.impl.AbstractIndependentChartProviderWithAPILevel;
import com.fr.plugin.chart.base.VanChartPlot;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.injectable.PluginModule;
import com.fr.plugin.injectable.PluginSingleInjection;
import com.fr.plugin.manage.PluginManager;
import com.fr.stable.plugin.ExtraChartTypeClassManagerProvider;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ChartTypeManagerTest {

    /**
     * A chart-type plug-in of one chart with its own script.
     */
    public static class TestChartProvider extends AbstractIndependentChartProviderWithAPILevel {

        /**
         * The plot ID matches the "plotID" attribute of the injection, which is the key the
         * manager registers the plug-in under.
         */
        private final Chart[] charts = {new Chart(new VanChartPlot("TestPluginPlot", "Test_Plugin_Chart"))};

        @Override
        public String getChartName() {
            return "Test_Plugin_Chart";
        }

        @Override
        public Chart[] getChartTypes() {
            return charts;
        }

        @Override
        public String[] getRequiredJS() {
            return new String[]{"/com/test/plugin-chart.js"};
        }

        @Override
        public String getWrapperName() {
            return "TestWrapper";
        }

        @Override
        public String getChartImagePath() {
            return "com/test/plugin.png";
        }
    }

    /**
     * Plot IDs of the names, in the order given.
     */
    private static List<String> ids(BaseChartNameID[] names) {
        List<String> ids = new ArrayList<String>();
        for (BaseChartNameID name : names) {
            ids.add(name.getPlotID());
        }
        return ids;
    }

    @Test
    void builtInChartTypesAnswerByPlotID() {
        ChartTypeManager manager = ChartTypeManager.getInstanceWithCheck();
        String[] legacy = {"FineReportColumnChart", "FineReportLineChart", "FineReportBarChart", "FineReportPieChart",
                "FineReportAreaChart", "FineReportScatterChart", "FineReportBubbleChart", "FineReportRadarChart",
                "FineReportStockChart", "FineReportMeterChart", "FineReportRangeChart", "FineReportCustomChart",
                "FineReportGanttChart", "FineReportDonutChart", "FineReportMapChart", "FineReportGisChart",
                "FineReportFunnelChart"};
        for (String id : legacy) {
            Chart[] charts = manager.getChartTypes(id);
            assertTrue(charts.length > 0, id);
            for (Chart chart : charts) {
                assertEquals(id, chart.getPlot().getPlotID());
            }
        }
        // The column and bar types each have seven variants.
        assertEquals(7, manager.getChartTypes("FineReportColumnChart").length);
        assertEquals(7, manager.getChartTypes("FineReportBarChart").length);
        assertTrue(manager.getChartTypes("FineReportDonutChart")[0].getPlot() instanceof DonutPlot);
        assertTrue(manager.getChartTypes("FineReportFunnelChart")[0].getPlot() instanceof FunnelPlot);
        assertEquals(4, manager.getChartTypes("VanChartCustomPlot").length);
        // An unknown plot ID gives empty arrays and an empty wrapper name, never null.
        assertEquals(0, manager.getChartTypes("NoSuchPlot").length);

        assertEquals("FineChart", manager.getWrapperName("FineReportPieChart"));
        assertEquals("VanChart", manager.getWrapperName("VanChartPiePlot"));
        assertEquals("", manager.getWrapperName("NoSuchPlot"));
        assertEquals("", manager.getChartImagePath("FineReportPieChart"));
        assertEquals(0, manager.getRequiredJS("NoSuchPlot").length);

        // Built-in van charts lead in their display order; the old charts are hidden.
        List<String> ids = ids(manager.getAllChartBaseNames());
        // Nineteen names are listed, from "VanChartPiePlot" to "VanChartStructurePlot". Legacy
        // FineReport charts are left out.
        assertEquals(19, ids.size());
        assertEquals("VanChartPiePlot", ids.get(0));
        assertEquals("VanChartStructurePlot", ids.get(18));
        assertFalse(ids.contains("FineReportPieChart"));

        // The highest priority block (the van charts) gives the first chart.
        assertEquals("VanChartPiePlot", manager.getFirstChart().getPlot().getPlotID());
        // With CHART_PRIORITY, the first chart is the legacy column chart.
        assertEquals("FineReportColumnChart", manager.getFirstChart(ChartTypeManager.CHART_PRIORITY).getPlot().getPlotID());

        String[] js = manager.getUsedJSFiles();
        assertEquals("/com/fr/web/core/js/chart.web.utils.js", js[0]);
        // The shared utility script comes first, then six more.
        assertEquals(7, js.length);

        // The getters answer from the same registry.
        assertArrayEquals(manager.getChartTypes("FineReportBarChart"), new ChartGetter().getChartTypes("FineReportBarChart"));
        // ChartFactory indexes legacy types by number: 2 is bar and 17 is column.
        assertArrayEquals(manager.getChartTypes("FineReportBarChart"), ChartFactory.getChartTypes(2));
        assertArrayEquals(manager.getChartTypes("FineReportColumnChart"), ChartFactory.getChartTypes(17));
        assertEquals(ids, ids(new ChartGetter().getAllChartBaseNames()));
    }

    @Test
    void pluginChartTypeIsMountedAndDemounted() {
        ChartTypeManager manager = ChartTypeManager.getInstanceWithCheck();
        PluginContext context = new PluginContext();
        context.setID("plugin.test.chart");
        context.setName("Test chart plug-in");
        // The context must be added before mounting, or getPluginName has no name to give for the
        // plot.
        PluginManager.addContext(context);
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("plotID", "TestPluginPlot");
        TestChartProvider provider = new TestChartProvider();
        PluginSingleInjection injection = new PluginSingleInjection("plugin.test.chart", IndependentChartProvider.XML_TAG, provider, attributes);
        ExtraChartTypeClassManagerProvider agent = PluginModule.getAgent(PluginModule.ExtraChartType);
        // The plug-in agent is the manager itself, so mounting through it registers in this
        // registry.
        assertSame(manager, agent);

        agent.mount(injection);
        // Demounting in finally keeps a failed check from leaving the plug-in in the shared
        // registry for later tests.
        try {
            assertArrayEquals(provider.getChartTypes(), manager.getChartTypes("TestPluginPlot"));
            assertEquals("TestWrapper", manager.getWrapperName("TestPluginPlot"));
            assertEquals("com/test/plugin.png", manager.getChartImagePath("TestPluginPlot"));
            assertEquals("Test chart plug-in", manager.getPluginName("TestPluginPlot"));
            assertEquals("TestWrapper", provider.getChartTypes()[0].getWrapperName());
            List<String> ids = ids(manager.getAllChartBaseNames());
            // A plug-in chart is listed after the built-in ones.
            assertEquals("TestPluginPlot", ids.get(ids.size() - 1));
            assertTrue(Arrays.asList(manager.getUsedJSFiles()).contains("/com/test/plugin-chart.js"));
            assertTrue(manager.listIndependentCharts().contains(provider));
            assertEquals(provider.getChartTypes().length, ((BaseChart[]) new ChartGetter().getChartTypes("TestPluginPlot")).length);
        } finally {
            agent.demount(injection);
        }
        // After demounting, the types, name and script of the plug-in are all gone.
        assertEquals(0, manager.getChartTypes("TestPluginPlot").length);
        assertFalse(ids(manager.getAllChartBaseNames()).contains("TestPluginPlot"));
        assertFalse(Arrays.asList(manager.getUsedJSFiles()).contains("/com/test/plugin-chart.js"));
    }

    @Test
    void priorityOrderAndOldCharts() {
        // Priorities are sorted high to low: [-1, 3, 1] becomes [3, 1, -1]. Null gives an empty
        // list.
        assertEquals(Arrays.asList(3, 1, -1), ChartTypeManager.orderInPriority(new ArrayList<Integer>(Arrays.asList(-1, 3, 1))));
        assertEquals(0, ChartTypeManager.orderInPriority(null).size());
        assertTrue(ChartTypeManager.innerChart("VanChartPiePlot"));
        assertFalse(ChartTypeManager.enabledChart("FineReportPieChart"));
    }

    @Test
    void chartTypesCarryTheirSettings() {
        // The third bar type is horizontal, stacked and percentage, with detail type 2.
        Chart bar = ChartTypeManager.getInstanceWithCheck().getChartTypes("FineReportBarChart")[2];
        Bar2DPlot plot = bar.getPlot();
        assertTrue(plot.isHorizontal() && plot.isStacked() && plot.getyAxis().isPercentage());
        assertEquals(2, plot.getDetailType());
        assertEquals("FineChart", bar.getWrapperName());
    }
}
