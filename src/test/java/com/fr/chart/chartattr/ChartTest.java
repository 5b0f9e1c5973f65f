package com.fr.chart.chartattr;

import com.fr.base.BaseFormula;
import com.fr.chart.base.AttrLineStyle;
import com.fr.chart.base.AttrMarkerType;
import com.fr.chart.chartdata.ChartSummaryColumn;
import com.fr.chart.chartdata.MoreNameCDDefinition;
import com.fr.chart.chartdata.NormalReportDataDefinition;
import com.fr.chart.chartdata.OneValueCDDefinition;
import com.fr.chart.chartdata.SeriesDefinition;
import com.fr.chart.chartglyph.ConditionAttr;
import com.fr.chart.chartglyph.CustomAttr;
import com.fr.chart.charttypes.ChartTypeManager;
import com.fr.data.impl.NameTableData;
import com.fr.data.util.function.CountFunction;
import com.fr.license.exception.RegistEditionException;
import com.fr.license.function.VT4FR;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLWriter;
import com.fr.stable.xml.XMLableReader;
import org.junit.jupiter.api.Test;

import java.awt.Color;
import java.io.StringWriter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class ChartTest {

    /**
     * The flush is needed because XMLPrintWriter may hold output that has not reached the
     * StringWriter yet.
     */
    public static String write(XMLWriter writable) {
        StringWriter out = new StringWriter();
        XMLPrintWriter writer = XMLPrintWriter.create(out);
        writable.writeXML(writer);
        writer.flush();
        return out.toString();
    }

    /**
     * A null version reads as a current file. An older version string, such as "20100101", makes
     * the readers convert older definitions.
     */
    public static <T extends XMLReadable> T read(String xml, T readable, String version) throws Exception {
        XMLableReader reader = XMLableReader.createXMLableReader(xml);
        reader.setXmlVersionByString(version);
        reader.readXMLObject(readable);
        return readable;
    }

    /**
     * The copy is made with the class's no-argument constructor, so each chart class needs one.
     * The XML is compared as well as equals, so a field that is read but not written fails even
     * where equals ignores it.
     */
    private static Chart readBack(Chart chart) throws Exception {
        Chart read = read(write(chart), chart.getClass().getDeclaredConstructor().newInstance(), null);
        assertEquals(write(chart), write(read));
        return read;
    }

    @Test
    void chartsOfEachKindWriteAndReadBackEqual() throws Exception {
        Chart column = (Chart) ChartTypeManager.getInstanceWithCheck().getChartTypes("FineReportColumnChart")[1].clone();
        column.setTitle(new Title(BaseFormula.createFormulaBuilder().build("=$title")));
        // A null tooltip style must survive the round trip.
        column.getPlot().setHotTooltipStyle(null);
        column.setFilterDefinition(new OneValueCDDefinition(new NameTableData("sales"), "year", "region", "amount", new CountFunction()));
        column.setStyleGlobal(true);
        assertEquals(column, readBack(column));

        for (String id : new String[]{"FineReportDonutChart", "FineReportFunnelChart", "FineReportRadarChart", "FineReportRangeChart",
                "FineReportBarChart", "FineReportCustomChart", "FineReportMeterChart", "VanChartCustomPlot", "VanChartPiePlot"}) {
            for (Chart chart : ChartTypeManager.getInstanceWithCheck().getChartTypes(id)) {
                Chart read = readBack(chart);
                assertEquals(chart, read, id);
                assertEquals(chart.getClass(), read.getClass());
            }
        }

        DonutPlot donut = ChartTypeManager.getInstanceWithCheck().getChartTypes("FineReportDonutChart")[0].getPlot();
        Chart donutChart = new Chart((Plot) donut.clone());
        // Inner radius and series gap are changed from the type's values so the round trip shows
        // they are written. The check after it shows the clone is independent of the registered
        // plot.
        donutChart.<DonutPlot>getPlot().setInnerRadiusPercent(0.3);
        donutChart.<DonutPlot>getPlot().setSeriesGap(0.1);
        assertEquals(0.3, readBack(donutChart).<DonutPlot>getPlot().getInnerRadiusPercent());
        assertNotEquals(donut, donutChart.getPlot());

        RangePlot range = new RangePlot();
        range.setSeriesWidth(7.5);
        range.getValueAxis().setLog(true);
        assertEquals(range, readBack(new Chart(range)).getPlot());

        RadarPlot radar = new RadarPlot();
        radar.setIsFilled(true);
        radar.setIntervalColor(new Color(10, 20, 30));
        assertEquals(radar, readBack(new Chart(radar)).getPlot());

        NormalReportDataDefinition report = new NormalReportDataDefinition();
        report.setCategoryName(BaseFormula.createFormulaBuilder().build("=$areas"));
        report.add(new SeriesDefinition("Sales", BaseFormula.createFormulaBuilder().build("=$sales")));
        Chart line = new Chart(new LinePlot());
        line.setFilterDefinition(report);
        assertEquals(line, readBack(line));
    }

    @Test
    void olderPlotClassesAndCombinedChartsAreConverted() throws Exception {
        String xml = write(new Chart(new LinePlot()));
        // Renaming the plot class in the XML stands for an older file. Line3DPlot is read as
        // LinePlot, and MeterCustomPlot as MeterPlot.
        Chart line3D = read(xml.replace("com.fr.chart.chartattr.LinePlot", "com.fr.chart.chartattr.Line3DPlot"), new Chart(), null);
        assertEquals(LinePlot.class, line3D.getPlot().getClass());
        String meter = write(new Chart(new MeterPlot())).replace("com.fr.chart.chartattr.MeterPlot", "com.fr.chart.chartattr.MeterCustomPlot");
        assertEquals(MeterPlot.class, read(meter, new Chart(), null).getPlot().getClass());

        CustomPlot custom = new CustomPlot();
        custom.getConditionCollection().setDefaultAttr(new ConditionAttr());
        Chart read = read(write(new Chart(custom)), new Chart(), null);
        // A plain ConditionAttr default is read back as a CustomAttr for a custom plot.
        assertTrue(read.getPlot().getConditionCollection().getDefaultAttr() instanceof CustomAttr);

        Chart titled = new Chart(new LinePlot());
        titled.getTitle().getTextAttr().setRotation(90);
        titled.getTitle().getTextAttr().setAlignText(2);
        Chart readTitled = read(write(titled), new Chart(), null);
        // The title's rotation and alignment are not kept. Both read back as 0.
        assertEquals(0, readTitled.getTitle().getTextAttr().getRotation());
        assertEquals(0, readTitled.getTitle().getTextAttr().getAlignText());
    }

    @Test
    void pieDefinitionsAreConverted() throws Exception {
        Chart pie = new Chart(new PiePlot());
        // An empty series column and no function must read back unchanged.
        pie.setFilterDefinition(new OneValueCDDefinition(new NameTableData("sales"), "", "region", "amount", null));
        Chart read = read(write(pie), new Chart(), null);
        OneValueCDDefinition definition = (OneValueCDDefinition) read.getFilterDefinition();
        assertEquals("", definition.getCategoryName());
        assertEquals("amount", definition.getValueColumnName());

        // A pie written before 7.0.2 with more names keeps only its first summary column.
        MoreNameCDDefinition moreName = new MoreNameCDDefinition();
        moreName.setTableData(new NameTableData("sales"));
        moreName.setCategoryName("region");
        moreName.setChartSummaryColumn(new ChartSummaryColumn[]{
                new ChartSummaryColumn("amount", "", new CountFunction()), new ChartSummaryColumn("cost", "", null)});
        pie.setFilterDefinition(moreName);
        // An old version string converts the more-name definition. Only the first summary column,
        // "amount" with its count function, is kept, over the same table data.
        Chart old = read(write(pie), new Chart(), "20100101");
        OneValueCDDefinition converted = (OneValueCDDefinition) old.getFilterDefinition();
        assertEquals("amount", converted.getValueColumnName());
        assertEquals("", converted.getSeriesColumnName());
        assertEquals(new CountFunction(), converted.getDataFunction());
        assertEquals(new NameTableData("sales"), converted.getTableData());
        // A current file keeps its definition.
        assertTrue(read(write(pie), new Chart(), null).getFilterDefinition() instanceof MoreNameCDDefinition);
    }

    @Test
    void radarSwitchesOfOlderFilesBecomeAttributes() throws Exception {
        // Older files carried showLine and showMarker on RadarAttr. When false, they become a line
        // style of 0 and a "NullMarker" marker in the default attributes.
        String xml = write(new Chart(new RadarPlot())).replace("<RadarAttr ", "<RadarAttr showLine=\"false\" showMarker=\"false\" ");
        RadarPlot radar = read(xml, new Chart(), null).getPlot();
        assertEquals(0, radar.getConditionCollection().getDefaultAttr().getExisted(AttrLineStyle.class).getLineStyle());
        assertEquals("NullMarker", radar.getConditionCollection().getDefaultAttr().getExisted(AttrMarkerType.class).getMarkerType());
    }

    @Test
    void mapPlotNeedsTheMapLicence() {
        String xml = write(new Chart(new MapPlot()));
        // Reading a map plot throws when the map function is not licensed.
        RegistEditionException e = assertThrows(RegistEditionException.class, () -> read(xml, new Chart(), null));
        assertEquals(VT4FR.ChartMap, e.getFunction());
    }

    @Test
    void chartWithoutPlotHasNoDefaults() throws Exception {
        // A chart without a plot gets no plot on reading and equals a new Chart.
        Chart chart = read(write(new Chart()), new Chart(), null);
        assertNull(chart.getPlot());
        assertEquals("FineChart", chart.getWrapperName());
        assertEquals(new Chart(), chart);
    }
}
