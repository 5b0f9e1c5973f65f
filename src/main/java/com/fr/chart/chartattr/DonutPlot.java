/*
 * Defines an abstract donut-chart plot that holds three layout numbers: the inner radius fraction,
 * the series gap and the category gap. These values start at their defaults and change through the
 * setters. They are copied onto a DonutPlotGlyph in install4PlotGlyph and stored as one DonutAttr
 * XML child that readXML and writeXML read and write symmetrically. Equality adds an exact
 * comparison of the three numbers to the base plot check. Default sample data is a shared static
 * three-series table.
 */
package com.fr.chart.chartattr;

import com.fr.base.chart.chartdata.ChartData;
import com.fr.chart.base.ChartTypeValueCollection;
import com.fr.chart.base.ChartUtils;
import com.fr.chart.chartdata.NormalChartData;
import com.fr.chart.chartglyph.DonutPlotGlyph;
import com.fr.general.Inter;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * 
 * 环形图类
 */
public abstract class DonutPlot extends Plot {


	private static final long serialVersionUID = 3112525412275559985L;
    private static final double DEFAULT_INNERRADIUS_PERCENT = 0.5D;
    private static final double DEFAULT_SERIES_GAP = 0.05D;
    private static final double DEFAULT_CATEGORY_GAP = 0.2D;
    /**
     * Inner radius as a fraction; it starts at 0.5. The setter applies no range check, so any
     * double, including negatives or values above 1, is passed to the glyph unchanged.
     */
    private double innerRadiusPercent = DEFAULT_INNERRADIUS_PERCENT;
    private double seriesGap = DEFAULT_SERIES_GAP;
    private double categoryGap = DEFAULT_CATEGORY_GAP;	
	
	private static final Object[] DONUT_SERIES_NAME = {
			Inter.getLocText("Fine-Engine_Chart_Data_Series") + "1",
			Inter.getLocText("Fine-Engine_Chart_Data_Series") + "2",
		    Inter.getLocText("Fine-Engine_Chart_Data_Series") + "3"};
	
	/**
	 * A three-by-three table of default values, held as strings, that is handed to NormalChartData
	 * together with the three localized series names. It is public and mutable, so any change to
	 * it affects every caller of defaultChartData.
	 */
	public static final Object[][] DONUT_VALUES = { 
			{ "40", "50", "30" },
		    { "35", "25", "15" },
		    { "25", "45", "55" } };

	/**
	 * 默认的环形图数据
	 */
	private static final ChartData DONUT_DATA = new NormalChartData(
			ChartUtils.CATEGORY_STRING, DONUT_SERIES_NAME, DONUT_VALUES);	

    public String getPlotName()
    {
        return Inter.getLocText("Fine-Engine_Chart_Type_Donut");
    }

    
    public void setInnerRadiusPercent(double innrPer)
    {
        innerRadiusPercent = innrPer;
    }
    
    public double getInnerRadiusPercent()
    {
        return innerRadiusPercent;
    }

   
    /**
     * 图表的默认数据
     * @return 默认数据
     */
    public ChartData defaultChartData() {
        // Returns the same static instance for every DonutPlot, so callers share one object rather
        // than getting a fresh copy.
        return DONUT_DATA;
    }
    
    /**
     * 图表和另一个图表是否匹配
     * 
     * @return 布尔
     * @param fct
     *            类型
     */
    public boolean matchPlotType(Plot fct) {
        // Any DonutPlot subclass matches, whatever its detail type or gap settings.
        return fct instanceof DonutPlot;
    }
    
    /**
     * 设置类别间距。
     * @param d
     * 新的类别间距
     */
    public void setCategoryGap(double d)
    {
        categoryGap = d;
    }
    
    /**
     * 获取类别间距。
     * @return
     * 类别间距。
     */
    public double getCategoryGap()
    {
        return categoryGap;
    }
    
    /**
     * 设置数据系列间距。
     * @param d
     * 新的系列间距
     */
    public void setSeriesGap(double d)
    {
       this.seriesGap = d; 
    }
    
    public boolean isHaveAxis(){
    	return false;
    }
    
    /**
     * 是否支持分类轴.
     * @return 是则返回true,否则返回false.
     */
    public boolean isSupportCate(){
    	return true;
    }


    /**
     * 获取数据系列间距。
     * @return
     * 数据系列间距。
     */
    public double getSeriesGap()
    {
        return seriesGap;
    }   
   

                
    public void install4PlotGlyph(DonutPlotGlyph g, ChartData categ)
    {
        // The base installation runs first, and the donut-specific values are then set on the
        // glyph, so the glyph reflects this plot's current fields.
        super.install4PlotGlyph(g, categ);
        g.setInnerRadiusPercent(innerRadiusPercent);
        g.setSeriesGap(seriesGap);
        g.setCategoryGap(categoryGap);
    }    
 
    /**
     * 从XML文件中读取Attr内容
     * 
     * @param reader
     *            XML文件读取流
     */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            // Only a child tag named DonutAttr is handled here. All three setters run together,
            // and each one falls back to its default when its attribute is absent.
            if ("DonutAttr".equals(tagName)) {
            	// The attribute key is spelled the same way in writeXML. Both places must change
            	// together, or saved inner radius values silently fall back to 0.5.
            	setInnerRadiusPercent(reader.getAttrAsDouble("innterRadiusPercent", DEFAULT_INNERRADIUS_PERCENT));
            	setSeriesGap(reader.getAttrAsDouble("seriesGap", DEFAULT_SERIES_GAP));
            	setCategoryGap(reader.getAttrAsDouble("categoryGap", DEFAULT_CATEGORY_GAP));
            }
        }
    }
 
    /**
     * 将环形图属性写入到xml中
     * 
     * @param writer
     *            xml
     */
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // Written after the base plot's XML as a single DonutAttr tag that carries all three
        // values, which is the shape readXML expects.
        writer.startTAG("DonutAttr").attr("innterRadiusPercent", innerRadiusPercent)
        								.attr("seriesGap", seriesGap)
                						.attr("categoryGap", categoryGap)
        								.end();
    }
  
    public boolean equals(Object obj) {
        // Uses exact == on the doubles, so values computed differently, such as 0.1+0.2 and 0.3,
        // make otherwise identical plots unequal.
        return obj instanceof DonutPlot
                && super.equals(obj) 
                && (((DonutPlot)obj).getInnerRadiusPercent() == getInnerRadiusPercent())
                && (((DonutPlot)obj).getSeriesGap() == getSeriesGap())
                && (((DonutPlot)obj).getCategoryGap() == getCategoryGap());   
    }

	@Override
	public String getPlotSmallIconPath() {
		// The icon path is the donut toolbar folder followed by the inherited detail type rendered
		// as text.
		return "com/fr/design/images/toolbar/donut/" + getDetailType();
	}
	@Override
	public ChartTypeValueCollection getPlotType() {
		return ChartTypeValueCollection.DONUT;
	}

	/**
	 * 获取Plot的ID.
	 * 
	 * @return 返回id.
	 */
	@Override
	public String getPlotID() {
		return "FineReportDonutChart";
	}
}
