package com.fr.chart.chartdata;

import com.fr.base.BaseFormula;
import com.fr.chart.chartattr.ChartTest;
import com.fr.general.FArray;
import com.fr.script.Calculator;
import org.junit.jupiter.api.Test;

import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

class BubbleReportDefinitionTest {

    /**
     * Each formula is "=$" plus a calculator variable. The variables hold whole columns.
     */
    private static BubbleSeriesValue series(String name, String x, String y, String size) {
        BubbleSeriesValue value = new BubbleSeriesValue();
        value.setBubbleSeriesName(BaseFormula.createFormulaBuilder().build("=$" + name));
        value.setBubbleSeriesX(BaseFormula.createFormulaBuilder().build("=$" + x));
        value.setBubbleSeriesY(BaseFormula.createFormulaBuilder().build("=$" + y));
        value.setBubbleSeriesSize(BaseFormula.createFormulaBuilder().build("=$" + size));
        return value;
    }

    /**
     * Column values of a table data, as a report's cells give them to the calculator.
     */
    private static Calculator calculator() {
        Calculator calculator = Calculator.createCalculator();
        // "A" appears at rows 0 and 2, so its points group into one series. Its x values are {1,
        // 3}, its y values {4, 6} and its sizes {7, 9}.
        calculator.set("names1", new FArray<Object>(new Object[]{"A", "B", "A"}));
        calculator.set("x1", new FArray<Object>(new Object[]{1, 2, 3}));
        calculator.set("y1", new FArray<Object>(new Object[]{4, 5, 6}));
        calculator.set("s1", new FArray<Object>(new Object[]{7, 8, 9}));
        // The second series definition adds its own names after the first, giving series A, B, C.
        calculator.set("names2", new FArray<Object>(new Object[]{"C"}));
        calculator.set("x2", new FArray<Object>(new Object[]{10}));
        calculator.set("y2", new FArray<Object>(new Object[]{11}));
        calculator.set("s2", new FArray<Object>(new Object[]{12}));
        return calculator;
    }

    @Test
    void seriesOfRepeatedNamesAreGroupedPerSeries() {
        BubbleReportDefinition definition = new BubbleReportDefinition();
        definition.add(series("names1", "x1", "y1", "s1"));
        definition.add(series("names2", "x2", "y2", "s2"));
        BubbleChartData data = (BubbleChartData) definition.executeData(null, null, calculator(), null);
        assertEquals(Arrays.asList("A", "B", "C"), Arrays.asList(data.getSeriesNames()));
        // One row per series name, in first-seen order across both definitions.
        assertArrayEquals(new Object[][]{{1, 3}, {2}, {10}}, data.getXValues());
        assertArrayEquals(new Object[][]{{4, 6}, {5}, {11}}, data.getYValues());
        assertArrayEquals(new Object[][]{{7, 9}, {8}, {12}}, data.getBubbleSizes());
    }

    @Test
    void oneNamePerPointPairsByIndex() {
        Calculator calculator = calculator();
        // All names are distinct, so each row pairs with the point at its own index as a one-point
        // series.
        calculator.set("names3", new FArray<Object>(new Object[]{"P", "Q", "R"}));
        BubbleReportDefinition definition = new BubbleReportDefinition();
        definition.add(series("names3", "x1", "y1", "s1"));
        BubbleChartData data = (BubbleChartData) definition.executeData(null, null, calculator, null);
        assertEquals(Arrays.asList("P", "Q", "R"), Arrays.asList(data.getSeriesNames()));
        assertArrayEquals(new Object[][]{{1}, {2}, {3}}, data.getXValues());

        // The form calculator path puts all three points into one series: x values {1, 2, 3}.
        BubbleChartData formData = (BubbleChartData) definition.calculateChartDataWithFormCalculator(calculator);
        assertArrayEquals(new Object[][]{{1, 2, 3}}, formData.getXValues());
    }

    @Test
    void writesAndReadsBackEqual() throws Exception {
        BubbleReportDefinition definition = new BubbleReportDefinition();
        definition.add(series("names1", "x1", "y1", "s1"));
        BubbleReportDefinition read = ChartTest.read(ChartTest.write(definition), new BubbleReportDefinition(), null);
        assertEquals(1, read.size());
        BubbleSeriesValue value = (BubbleSeriesValue) read.get(0);
        // The formulas keep their text through the round trip.
        assertEquals("=$x1", value.getBubbleSeriesX().toString());
        assertEquals("=$s1", value.getBubbleSeriesSize().toString());
    }
}
