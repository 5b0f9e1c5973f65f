package com.fr.form.ui;

import com.fr.base.chart.BaseChart;
import com.fr.base.chart.BaseChartCollection;
import com.fr.base.mobile.ChartMobileAttrProvider;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.web.Repository;

/**
 * 通过配置的一个图表编辑器。
 *
 */
public interface BaseChartEditor extends Interactive {
	/**
	 * 重置ChartCollection。
	 * @param changeChartCollection 重置过的collection
	 */
	void resetChangeChartCollection(BaseChartCollection changeChartCollection);

	/**
	 * 获取ChartCollection，里面存放若干的图表。
	 */
	BaseChartCollection getChartCollection();

	/**
	 * 把需要显示的数据通过JSON封装一下
	 * 
	 * @param width
	 *            要显示的宽度
	 * @param height
	 *            要显示的高度
	 * @param repository
	 *            仓库
	 * @param envParent
	 *            环境上下文
	 * @return JSON
	 */
	JSONObject createJSONConfig2Show(int width, int height, Repository repository, Calculator envParent) throws JSONException;

    /**
	 * 图表编辑器的背景样式
	 *
	 * @return 边框样式
	 */
    LayoutBorderStyle getBorderStyle();

	/**
	 * 获得Chart的名称,这个需要唯一
	 */
	String getWidgetName();

	/**
	 * 增加一个图表到图表集合中
	 * @param chart 图表
	 */
	 void addChart(BaseChart chart);
	 
	 /**
	  * Returns the mobile-specific attributes of the chart editor.
	  */
	 ChartMobileAttrProvider getMobileAttr();
}
