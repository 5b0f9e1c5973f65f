package com.fr.chart.chartattr;

import com.fr.base.TableData;
import com.fr.base.chart.BaseChartPainter;
import com.fr.chart.chartdata.ChartSummaryColumn;
import com.fr.chart.chartdata.MoreNameCDDefinition;
import com.fr.chart.chartdata.OneValueCDDefinition;
import com.fr.chart.chartglyph.ChartGlyph;
import com.fr.chart.chartglyph.PlotGlyph;
import com.fr.chart.charttypes.ChartTypeManager;
import com.fr.data.TableDataSource;
import com.fr.data.impl.NameTableData;
import com.fr.general.data.DataModel;
import com.fr.script.Calculator;
import com.fr.stable.ParameterProvider;
import com.fr.stable.xml.XMLPrintWriter;
import org.junit.jupiter.api.Test;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.StringWriter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Builds the charts of a sales table, paints them and checks their XML round trip.
 */
public class ChartCollectionTest {

    /**
     * A table data of sales rows: region, year and amount.
     */
    public static class SalesTableData implements TableData {

        /**
         * Sums by region and year: East 2023 10, East 2024 20, West 2023 5 + 7 = 12, West 2024 8.
         */
        private static final Object[][] ROWS = {
                {"East", "2023", 10}, {"East", "2024", 20}, {"West", "2023", 5}, {"West", "2023", 7}, {"West", "2024", 8}};

        @Override
        public ParameterProvider[] getParameters(Calculator calculator) {
            return new ParameterProvider[0];
        }

        @Override
        public DataModel createDataModel(Calculator calculator) {
            return new DataModel() {
                public int getColumnCount() {
                    return 3;
                }

                public String getColumnName(int column) {
                    return new String[]{"region", "year", "amount"}[column];
                }

                public int getRowCount() {
                    return ROWS.length;
                }

                public Object getValueAt(int row, int column) {
                    return ROWS[row][column];
                }
            };
        }
    }

    /**
     * A calculator of a template whose table data source holds the sales under "sales".
     */
    public static Calculator calculator() {
        Calculator calculator = Calculator.createCalculator();
        calculator.setAttribute(TableDataSource.KEY, new TableDataSource() {
            public TableData getTableData(String name) {
                // Any other name has no table data, as in the absent data set test.
                return "sales".equals(name) ? new SalesTableData() : null;
            }
        });
        return calculator;
    }

    /**
     * A column chart of the sales by region and year, and a donut of the amounts by region.
     */
    public static ChartCollection salesCharts() throws Exception {
        Chart column = (Chart) ChartTypeManager.getInstanceWithCheck().getChartTypes("FineReportColumnChart")[0].clone();
        // Series by year, categories by region, values from amount.
        column.setFilterDefinition(new OneValueCDDefinition(new NameTableData("sales"), "year", "region", "amount", null));
        Chart donut = (Chart) ChartTypeManager.getInstanceWithCheck().getChartTypes("FineReportDonutChart")[0].clone();
        MoreNameCDDefinition byRegion = new MoreNameCDDefinition();
        byRegion.setTableData(new NameTableData("sales"));
        byRegion.setCategoryName("region");
        // One series named Amount, summing amount per region: East 30, West 20.
        byRegion.setChartSummaryColumn(new ChartSummaryColumn[]{new ChartSummaryColumn("amount", "Amount", null)});
        donut.setFilterDefinition(byRegion);
        ChartCollection collection = new ChartCollection(column);
        // The name is a formula; the painter shows its result, "Donut".
        collection.addNamedChart("=\"Donut\"", donut);
        return collection;
    }

    /**
     * Wraps the collection in one CC root so it can be read back.
     */
    private static String write(ChartCollection collection) {
        StringWriter out = new StringWriter();
        XMLPrintWriter writer = XMLPrintWriter.create(out);
        writer.startTAG("CC");
        collection.writeXML(writer);
        writer.end();
        writer.flush();
        return out.toString();
    }

    /**
     * How many pixels of the image have the colour.
     */
    private static int count(BufferedImage image, Color color) {
        int count = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                // Compares only RGB, ignoring alpha.
                if ((image.getRGB(x, y) & 0xFFFFFF) == (color.getRGB() & 0xFFFFFF)) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    void computesTheChartDataOfTheTableDataAndPaintsIt() throws Exception {
        ChartCollection collection = salesCharts();
        BaseChartPainter base = collection.createChartPainterJustTableDataAndDealFormual(calculator(), 400, 300);
        ChartPainter painter = (ChartPainter) base;
        assertEquals(2, painter.getGlyphCount());
        assertEquals("Donut", painter.getGlyphName(1));
        assertEquals(400, painter.getWidth());

        PlotGlyph columns = ((ChartGlyph) painter.getGlyph(0)).getPlotGlyph();
        assertEquals(2, columns.getCategoryCount());
        assertEquals("East", columns.getCategoryLabel(0));
        assertEquals("2023", columns.getSeries(0).getSeriesName());
        // Series 0 is 2023 and point 1 is West: the two West 2023 rows sum to 12.
        assertEquals(12.0, columns.getSeries(0).getDataPoint(1).getValue());
        assertEquals(20.0, columns.getSeries(1).getDataPoint(0).getValue());
        assertTrue(((ChartGlyph) painter.getGlyph(0)).isUseChangeChart());

        PlotGlyph donut = ((ChartGlyph) painter.getGlyph(1)).getPlotGlyph();
        assertEquals("Amount", donut.getSeries(0).getSeriesName());
        assertEquals(30.0, donut.getSeries(0).getDataPoint(0).getValue());
        assertEquals(20.0, donut.getSeries(0).getDataPoint(1).getValue());

        // The selected chart (the columns) is drawn, its two series in their colours.
        BufferedImage image = painter.toFloatImage(400, 300, 96);
        assertTrue(count(image, new Color(0x5B9BD5)) > 1000);
        assertTrue(count(image, new Color(0xED7D31)) > 1000);
        // With the donut selected only the first colour appears, never the second.
        painter.setSelectedIndex(1);
        BufferedImage painted = new BufferedImage(400, 300, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = painted.createGraphics();
        painter.paint(g, 400, 300, 96, null);
        g.dispose();
        assertTrue(count(painted, new Color(0x5B9BD5)) > 1000);
        assertEquals(0, count(painted, new Color(0xED7D31)));

        // The collection itself paints the selected chart's sample data.
        BufferedImage sample = new BufferedImage(400, 300, BufferedImage.TYPE_INT_ARGB);
        Graphics2D sg = sample.createGraphics();
        collection.paint(sg, 400, 300, 96, null);
        sg.dispose();
        // With no data set, the collection paints sample data, which uses the second colour too.
        assertTrue(count(sample, new Color(0xED7D31)) > 1000);
    }

    @Test
    void painterWithoutDataAndChartsWithoutDefinition() throws Exception {
        ChartCollection collection = salesCharts();
        collection.setID("cell-A1");
        // A painter without data has no glyphs but keeps its size.
        ChartPainter empty = (ChartPainter) collection.createChartPainterNoData(calculator(), 300, 200);
        assertEquals(0, empty.getGlyphCount());
        assertEquals(300, empty.getWidth());
        // The hyphen of the ID becomes an underscore.
        assertEquals("cell_A1", empty.getID());

        Chart plain = new Chart(new PiePlot());
        // A chart without a definition still gets one series, with a null point.
        ChartPainter painter = (ChartPainter) new ChartCollection(plain).createChartPainterJustTableDataAndDealFormual(calculator(), 300, 200);
        PlotGlyph glyph = ((ChartGlyph) painter.getGlyph(0)).getPlotGlyph();
        assertEquals(1, glyph.getSeriesSize());
        assertTrue(glyph.getSeries(0).getDataPoint(0).isValueIsNull());
        // An empty collection gives no painter.
        assertNull(new ChartCollection().createChartPainterJustTableDataAndDealFormual(calculator(), 300, 200));
    }

    @Test
    void chartOfAnAbsentDataSetIsDrawnEmptyAndTheOthersStill() throws Exception {
        ChartCollection collection = salesCharts();
        ((MoreNameCDDefinition) collection.getChart(1).getFilterDefinition()).setTableData(new NameTableData("absent"));
        ChartPainter painter = (ChartPainter) collection.createChartPainterJustTableDataAndDealFormual(calculator(), 300, 200);
        assertEquals(12.0, ((ChartGlyph) painter.getGlyph(0)).getPlotGlyph().getSeries(0).getDataPoint(1).getValue());
        assertTrue(((ChartGlyph) painter.getGlyph(1)).getPlotGlyph().getSeries(0).getDataPoint(0).isValueIsNull());
    }

    @Test
    void writesAndReadsBackEqual() throws Exception {
        ChartCollection collection = salesCharts();
        collection.setSelectedIndex(1);
        collection.getChangeConfigAttr().setEnable(true);
        ChartCollection read = ChartTest.read(write(collection), new ChartCollection(), null);
        assertEquals(collection, read);
        assertEquals(2, read.getChartCount());
        // Writing the read copy gives the same XML.
        assertEquals(write(collection), write(read));
        ChartCollection clone = (ChartCollection) collection.clone();
        assertEquals(collection, clone);
        // The clone copies each chart rather than sharing it.
        assertNotSame(collection.getChart(1), clone.getChart(1));
    }

    @Test
    void aDefinitionOfTheWholeCollectionGoesToEachChart() throws Exception {
        ChartCollection collection = new ChartCollection(new Chart(new LinePlot()));
        collection.addNamedChart("second", new Chart(new Bar2DPlot()));
        String definition = ChartTest.write(new OneValueCDDefinition(new NameTableData("sales"), "year", "region", "amount", null));
        // A definition at collection level is given to every chart as equal but separate copies.
        String xml = write(collection).replace("</CC>", definition + "</CC>");
        ChartCollection read = ChartTest.read(xml, new ChartCollection(), null);
        assertEquals(read.getChart(0).getFilterDefinition(), read.getChart(1).getFilterDefinition());
        assertNotSame(read.getChart(0).getFilterDefinition(), read.getChart(1).getFilterDefinition());
        assertEquals("region", ((OneValueCDDefinition) read.getChart(1).getFilterDefinition()).getCategoryName());
    }
}
