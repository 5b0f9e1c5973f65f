package com.fr.chart.chartdata;

import com.fr.stable.script.CalculatorKey;
import com.fr.calculate.cell.BoxCEProvider;
import com.fr.calculate.SuperExecutor;
import com.fr.base.chart.chartdata.BaseReportDefinition;
import com.fr.base.BaseFormula;
import com.fr.base.chart.chartdata.ChartData;
import com.fr.general.FArray;
import com.fr.script.Calculator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;

/**
 * A chart data definition over values of the report: cells, parameters and formulas, evaluated
 * with the report's calculator.
 */
public abstract class ReportDataDefinition extends TopDefinition implements BaseReportDefinition {

    private static final long serialVersionUID = 1L;

    /**
     * Evaluates the definition's formulas and makes the chart data of their values.
     */
    public ChartData calculateChartDataWithFormCalculator(Calculator calculator) {
        return createChartData(calculator);
    }

    public abstract ChartData createChartData(Calculator calculator);

    /**
     * The value of a formula, or the value itself when it is not one.
     */
    protected Object calculateChartDataDefinition(Object value, Calculator calculator) {
        if (value instanceof BaseFormula) {
            try {
                // Any evaluation error gives null, which dealFArrayInList then skips.
                return calculator.evalValue((BaseFormula) value);
            } catch (Exception e) {
                return null;
            }
        }
        return value;
    }

    /**
     * Adds the value to the list, each element of it when it is an array. For an array the result
     * maps each element (as text) to the positions where it occurs; otherwise it is empty.
     */
    protected HashMap dealFArrayInList(ArrayList list, Object value, Calculator calculator) {
        HashMap map = new HashMap();
        if (value instanceof FArray) {
            FArray array = (FArray) value;
            for (int i = 0; i < array.length(); i++) {
                Object element = array.elementAt(i);
                list.add(element);
                // Keys are text, so 1 and "1" share a key, and a null element becomes "null".
                String key = String.valueOf(element);
                IntegerWrapper wrapper = (IntegerWrapper) map.get(key);
                if (wrapper == null) {
                    wrapper = new IntegerWrapper();
                    map.put(key, wrapper);
                }
                // For [a, b, a], key "a" gets positions 0 and 2 and key "b" gets position 1.
                wrapper.add(i);
            }
        } else if (value != null) {
            list.add(value);
        }
        return map;
    }

    /**
     * Leaves each name once in the list, at its first place, as text.
     */
    protected void dealDouble(ArrayList list, HashMap map) {
        // The set keeps the first place of each name. Names are compared as text, so [b, a, b]
        // becomes ["b", "a"] and 1 and "1" become one entry.
        LinkedHashSet names = new LinkedHashSet();
        for (Object name : list) {
            names.add(String.valueOf(name));
        }
        list.clear();
        list.addAll(names);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ReportDataDefinition && super.equals(obj);
    }

    /**
     * Computes the chart data with the report's calculator, as {@link #createChartData} does.
     */
    @Override
    public ChartData executeData(SuperExecutor superExecutor, BoxCEProvider boxProvider, Calculator calculator, CalculatorKey calculatorKey) {
        // Gives the same result as calculateChartDataWithFormCalculator for the same calculator.
        return createChartData(calculator);
    }
}
