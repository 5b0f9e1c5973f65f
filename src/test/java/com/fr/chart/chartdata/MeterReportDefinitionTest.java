package com.fr.chart.chartdata;

import com.fr.base.BaseFormula;
import com.fr.chart.chartattr.ChartTest;
import com.fr.data.util.function.SumFunction;
import com.fr.general.FArray;
import com.fr.script.Calculator;
import org.junit.jupiter.api.Test;

import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.assertEquals;

class MeterReportDefinitionTest {

    @Test
    void metersTakeTheirNamesAndValues() throws Exception {
        MeterReportDefinition definition = new MeterReportDefinition();
        // A type other than the type's start value, so the read-back check at the end shows it is
        // written.
        definition.setMeterType(1);
        definition.setName(BaseFormula.createFormulaBuilder().build("=$names"));
        definition.setValue(BaseFormula.createFormulaBuilder().build("=$values"));
        Calculator calculator = Calculator.createCalculator();
        calculator.set("names", new FArray<Object>(new Object[]{"North", "South"}));
        // An integer and a double are mixed. getValueAt(0, 0) gives 72.5 for "North".
        calculator.set("values", new FArray<Object>(new Object[]{72.5, 30}));

        MeterChartData data = (MeterChartData) definition.executeData(null, null, calculator, null);
        assertEquals(Arrays.asList("North", "South"), Arrays.asList(data.getNames()));
        assertEquals(72.5, data.getValueAt(0, 0).doubleValue());
        // createChartData must give the same values as executeData.
        assertEquals(Arrays.asList(data.getValues()), Arrays.asList(((MeterChartData) definition.createChartData(calculator)).getValues()));

        MeterReportDefinition read = ChartTest.read(ChartTest.write(definition), new MeterReportDefinition(), null);
        assertEquals(definition, read);
        assertEquals(1, read.getMeterType());
    }

    @Test
    void functionsTakeNumbersFromText() {
        SumFunction sum = new SumFunction();
        // Text is parsed as a number and non-numeric text is skipped: 2.5 + 3 = 5.5.
        ChartDataUtils.addDataToFunction(sum, "2.5");
        ChartDataUtils.addDataToFunction(sum, 3);
        ChartDataUtils.addDataToFunction(sum, "n/a");
        assertEquals(5.5, sum.getResult());
    }
}
