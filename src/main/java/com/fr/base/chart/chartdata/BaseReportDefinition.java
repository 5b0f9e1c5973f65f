package com.fr.base.chart.chartdata;

import com.fr.calculate.SuperExecutor;
import com.fr.calculate.cell.BoxCEProvider;
import com.fr.script.Calculator;
import com.fr.stable.script.CalculatorKey;

/**
 * A data definition over values of the report (cells, parameters, formulas).
 */
public interface BaseReportDefinition extends TopDefinitionProvider {

    /**
     * Computes the chart data while the report is calculated.
     */
    ChartData executeData(SuperExecutor superExecutor, BoxCEProvider boxProvider, Calculator calculator, CalculatorKey calculatorKey);
}
