/*
 * Adds a value to a DataFunction as a Number when GeneralUtils can convert it, and otherwise adds
 * the original object unchanged.
 */
package com.fr.chart.chartdata;

import com.fr.data.util.function.DataFunction;
import com.fr.general.GeneralUtils;

/**
 * 图表相关的一些Util.
 * 
 */
public class ChartDataUtils {
	public static void addDataToFunction(DataFunction df, Object data) {
		Number number = GeneralUtils.objectToNumberReturnNull(data);
		if (number != null) {
			df.addData(number);
		} else {
			df.addData(data);
		}
	}
}
