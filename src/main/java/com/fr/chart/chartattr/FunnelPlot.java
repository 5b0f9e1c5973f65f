/*
 * Defines the funnel chart plot: a plot with no axis, no legend, no plot background and no
 * category filter. It creates a FunnelPlotGlyph and uses DataPoint4Funnel points. Before labels
 * are built, each series' value is turned into a percentage of the series before it in the same
 * category. Its legend attributes are reset in the constructor and again each time the base class
 * clears condition attributes. Default data is a single category with seven descending values.
 */
package com.fr.chart.chartattr;

import com.fr.base.chart.chartdata.ChartData;
import com.fr.chart.base.ChartTypeValueCollection;
import com.fr.chart.chartdata.NormalChartData;
import com.fr.chart.chartglyph.DataPoint;
import com.fr.chart.chartglyph.DataPoint4Funnel;
import com.fr.chart.chartglyph.FunnelPlotGlyph;
import com.fr.chart.chartglyph.PlotGlyph;
import com.fr.general.Inter;
import com.fr.intelli.record.Focus;
import com.fr.intelli.record.Original;
import com.fr.record.analyzer.EnableMetrics;

/**
 * 漏斗图
 */
@EnableMetrics
public class FunnelPlot extends Plot {

	private static final int FUNNEL_CHART = 0;

	private static final String[] FUNNELCATE = {"Funnel", };
	private static final String[] FUNNELSERIES = {"FS1", "FS2", "FS3", "FS4", "FS5", "FS6", "FS7", };
	/**
	 * There are seven rows of one value each, matching the seven series names and the one
	 * category.
	 */
	private static final String[][] FUNNELVALUE = {{"100", }, {"80", }, {"70", }, {"60", }, {"40", }, {"30", }, {"20", }, };

	/**
	 * 漏斗图数据
	 */
	private static final NormalChartData FUNNELDATA = new NormalChartData (FUNNELCATE, FUNNELSERIES, FUNNELVALUE);
	
	public FunnelPlot() {
		// The legend attributes are reset when the plot is built, and again in
		// clearConditionAttrAndRenewLegend, so a renewed legend keeps the same reset state.
		resetNullLegendAttr();
	}

	@Override
	@Focus(id = "com.fr.chart.funnel", text = "Fine-Engine_Chart_Type_Funnel", source = Original.EMBED)
	public PlotGlyph createPlotGlyph(ChartData categ) {
		FunnelPlotGlyph pg = new FunnelPlotGlyph();
		//标准化图表的其他属性
		install4PlotGlyph(pg, categ);
		return pg;
	}

	@Override
	protected void addSeriesByIndex(int plotIndex, int i, PlotGlyph plotGlyph, ChartData categ) {
		//图例为空不显示
		addSeriesByIndexWithoutNull(plotIndex, i, plotGlyph, categ);
	}

	protected DataPoint createDataPoint() {
		return new DataPoint4Funnel();
	}
	
	public void clearConditionAttrAndRenewLegend(Plot plot) {
		super.clearConditionAttrAndRenewLegend(plot);
		resetNullLegendAttr();
	}
	
	/**
	 * GUI中判match
	 * 
	 * @param function
	 *            chart属性
	 * @return 如果match返回true.
	 */
	public boolean match4GUI(Plot function) {

		// Null, and any plot that is not a FunnelPlot, are rejected before the base comparison
		// runs.
		if (function == null) {
			return false;
		}

		if (!(function instanceof FunnelPlot)) {
			return false;
		}

		return super.match4GUI(function);
	}

	/*
	 * 该种图表类型是否与另外一种图表类型相同
	 */
	public boolean matchPlotType(Plot fct) {
		return fct instanceof FunnelPlot;
	}

	/**
	 * 是否支持分类轴过滤.
	 * @return
	 * 是否支持.
	 */
	public boolean isSupportCategoryFilter(){
		return false;
	}
    
    /**
     * 是否支持引导线.
     * @return 是否支持引导线.
     */
    public boolean isSupportLeadLine(){
    	return true;
    }
    
    public boolean isHaveAxis(){
    	return false;
    }
	
	/**
	 * 漏斗图的默认数据
	 */
	public ChartData defaultChartData() {
		return FUNNELDATA;
	}

	@Override
	public int[] getInteractivePaneArrayThatNotSurpport() {
        // 漏斗图不支持的交互面板
		return new int[] {2};
	}

	/**
	 * 判断对象是否相等
	 * 
	 * @param object 对象
	 * @return 如果相等返回true.
	 */
	public boolean equals(Object object) {
		// No funnel-specific fields are compared, so equality rests entirely on the base Plot.
		return object instanceof FunnelPlot && super.equals(object);
	}


	public Object clone() throws CloneNotSupportedException {
		// There are no extra fields to copy, so the base clone is returned after only a cast.
		FunnelPlot fct = (FunnelPlot) super.clone();
		return fct;
	}

	/**
	 * 获取Plot名称，漏斗图
	 * 
	 * @return 显示类型
	 */
	public String getPlotName() {
		return Inter.getLocText("Fine-Engine_Chart_Type_Funnel");
	}

	/**
	 * 获取图片路径
	 * 
	 * @return 图片路径
	 */
	public String getPlotSmallIconPath() {
		return "com/fr/design/images/toolbar/funnel/0";
	}

	@Override
	public int getDetailType() {
		return FunnelPlot.FUNNEL_CHART;
	}
	
	public ChartTypeValueCollection getPlotType() {
		return ChartTypeValueCollection.FUNNEL;
	}

	@Override
	public Legend getLegend() {
		// This always returns null, whatever legend state the base class holds, which is
		// consistent with isSupportLegend returning false.
		return null;
	}
	
	/**
	 * 是否支持分隔符
	 * 
	 */
	public boolean isSupportDelimiter(){
		return false;
	}
	
    /**
     * 创建数据点的标签。
     * @param plot 统计图形主体 PlotGlyph。
     */
	protected void createDataPointLabel(PlotGlyph plot) {			
		// The category count is taken from series 0, so every series must have at least that many
		// data points.
		if (plot.getSeriesSize() > 0) {
			int categoryCount = plot.getSeries(0).getDataPointCount();
			for (int j = 0 ; j < categoryCount; j++) {
				for (int i = 0; i < plot.getSeriesSize();  i++){
					// Each series is divided by the one before it, and series 0 is divided by
					// itself. For example, with values 100, 80 and 70, the percentages are 1, 0.8
					// and 0.875.
					int index = i - 1;
					if (index < 0){
						index = 0;
					} 
					
					double upperLevelValue = plot.getSeries(index).getDataPoint(j).getValue();
					double lowerLevelValue = plot.getSeries(i).getDataPoint(j).getValue();
					// When the upper value is 0, the percentage is left as it was rather than
					// dividing by zero.
					if(upperLevelValue != 0) {
						plot.getSeries(i).getDataPoint(j).setPercentValue(lowerLevelValue / upperLevelValue);
					}
				}
			}
		}

		// Labels are built for every series after all the percentages are set, so they can show
		// the ratios.
		createDataLabel4EverySeries(plot);
	}
	
	/**
	 * 是否一直显示所有数据标签值
	 * @return 是的话返回true,否则返回false
	 */
	public boolean isShowAllDataPointLabel() {
		return true;
	}

	@Override
	public boolean isSupportPlotBackground() {
		return false;
	}

	/**
	 * 是否支持显示图例
	 * @return 若支持，则返回true，否则返回false
	 */
	public boolean isSupportLegend() {
		return false;
	}

	/**
	 * 获取Plot的ID.
	 * 
	 * @return 返回id.
	 */
	@Override
	public String getPlotID() {
		return "FineReportFunnelChart";
	}
}
