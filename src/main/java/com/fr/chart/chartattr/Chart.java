/*
 * Holds a chart's title, plot, data definition and two flags (JS drawing, global style), and turns
 * them into a ChartGlyph for rendering. createGlyph builds the title, plot, legend and data-sheet
 * glyphs in that order, handing the new plot glyph on to the legend and data-sheet steps; failures
 * while building the title, plot or data sheet are logged instead of thrown. The formula methods
 * (dependence, dealFormula, execute-sequence building, modFormulaString) pass the same arguments
 * to the title, plot and definition when each is present. readXML and writeXML persist the state
 * as Title, Plot, ChartAttr and ChartDefinition child tags, and reading adjusts some older pie
 * definitions and plot classes. Most plot-dependent getters return a default value when no plot is
 * set.
 */
package com.fr.chart.chartattr;

import com.fr.base.FRContext;
import com.fr.base.chart.BaseChart;
import com.fr.base.chart.BaseChartGlyph;
import com.fr.base.chart.BasePlot;
import com.fr.base.chart.chartdata.ChartData;
import com.fr.base.chart.chartdata.TopDefinitionProvider;
import com.fr.base.chart.chartdata.model.DataProcessor;
import com.fr.base.chart.chartdata.model.NormalDataModel;
import com.fr.chart.chartdata.ChartSummaryColumn;
import com.fr.chart.chartdata.MoreNameCDDefinition;
import com.fr.chart.chartdata.NormalChartData;
import com.fr.chart.chartdata.NormalReportDataDefinition;
import com.fr.chart.chartdata.NormalTableDataDefinition;
import com.fr.chart.chartdata.OneValueCDDefinition;
import com.fr.chart.chartdata.SeriesDefinition;
import com.fr.chart.chartdata.TopDefinition;
import com.fr.chart.chartglyph.ChartGlyph;
import com.fr.chart.chartglyph.ConditionCollection;
import com.fr.chart.chartglyph.CustomAttr;
import com.fr.chart.chartglyph.GeneralInfo;
import com.fr.chart.chartglyph.PlotGlyph;
import com.fr.chart.chartglyph.TitleGlyph;
import com.fr.chart.charttypes.ChartTypeManager;
import com.fr.data.util.function.DataFunction;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRFont;
import com.fr.general.data.MOD_COLUMN_ROW;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.js.NameJavaScriptGroup;
import com.fr.license.exception.RegistEditionException;
import com.fr.license.function.VT4FR;
import com.fr.script.Calculator;
import com.fr.stable.StringUtils;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;
import java.text.Format;
import java.util.Arrays;
import java.util.List;

/**
 * used to save the object.Such as chartStyle and so on.
 */
public class Chart extends GeneralInfo implements BaseChart {
	
	private static final long serialVersionUID = -2818043793300636874L;
    public static final String XML_TAG = "Chart";
    private static final String PRIORITY = "-1";
    //图表数据定义
    private TopDefinitionProvider filterDefinition;
    //图表是否使用全局样式
    private boolean isStyleGlobal = false;
    
    @Deprecated
    protected String wrapperName = "FineChart";
    
    /**
     * May be null after the no-arg constructor or changeSimDemo4ADHOC; the methods here check for
     * null before using it, and a null title simply produces no title glyph.
     */
    private Title title;
    /**
     * Source of most derived values (name, required JS, image path, wrapper name, refresh time);
     * when it is null, those getters fall back to empty or default values.
     */
    private Plot plot;
    /**
     * Defaults to true, and readChartXML also uses true when the ChartAttr tag lacks the
     * attribute, so old files keep JS drawing.
     */
    private boolean isJSDraw = true;

    /**
     * Intentionally does nothing: the image path is always computed from the plot ID in
     * getImagePath, so a value set here would be ignored anyway.
     */
    public void setChartImagePath(String chartImagePath) {
    }

    /**
     * Returns the fixed constant "-1" for every chart instance.
     */
    public String getPriority() {
        return PRIORITY;
    }

    public boolean supportChange() {
        return false;
    }

    /**
     * No-op; getWrapperName derives the name from the plot ID rather than from a stored field.
     */
    public void setWrapperName(String name) {
    }

    /**
     * Nothing is stored on the chart itself; without a plot the processor is silently dropped.
     */
    @Deprecated
    public void setDataProcessor(DataProcessor dataProcessor) {
        // plot 不为空的情况下才能设置
        if (this.plot != null) {
            this.plot.setDataProcessor(dataProcessor);
        }
    }

    @Override
    public DataProcessor getDataProcessor() {
        // Without a plot, a fresh NormalDataModel is built on every call, so callers must not
        // expect the same instance back.
        return plot == null ? new NormalDataModel() : this.plot.getDataProcessor4Definition();
    }

    /**
     * Leaves both title and plot null and sets no border; readXML or initChart is expected to fill
     * the state in.
     */
    public Chart() {
        this.title = null;
    }

    public Chart(Plot _plot) {
        this.plot = _plot;
        this.title = new Title();
        // Grey border (150,150,150) with border style 0 is the default look for a chart built
        // around a plot.
        setBorderColor(new Color(150, 150, 150));
        setBorderStyle(0);
    }

    /**
     * Same setup as the Plot constructor; the cast means a BasePlot that is not a Plot fails with
     * ClassCastException.
     */
    @Override
    public void initChart(BasePlot plot_) {
            this.plot = (Plot) plot_;
            this.title = new Title();
            setBorderColor(new Color(150, 150, 150));
            setBorderStyle(0);
    }


    public Title getTitle() {
        return title;
    }

    public void setTitle(Title _title) {
        this.title = _title;
    }


    /**
     * Unchecked cast: the caller picks T, so a mismatch only shows up as a ClassCastException
     * where the result is assigned.
     */
    @SuppressWarnings("unchecked")
    public <T extends Plot> T getPlot() {
        return (T) plot;
    }

    @Override
    public BasePlot getBasePlot() {
        return plot;
    }

    @Override
    public void setFilterDefinition(TopDefinitionProvider filterDefinition) {
        this.filterDefinition = filterDefinition;
    }

    @Override
    public TopDefinitionProvider getFilterDefinition() {
        return filterDefinition;
    }

    @Override
    public String getChartName() {
        // Empty string rather than null when no plot is set.
        return plot == null ? "" : plot.getPlotName();
    }


    public void setPlot(Plot plot) {
        this.plot = plot;
    }

    @Override
    public void changePlotFormat4ADHOC(Format format) {
        // Assumes a plot is present; the format goes onto the plot's hot tooltip style.
        this.getPlot().getHotTooltipStyle().setFormat(format);
    }

    public void setJSDraw(boolean isJSDraw) {
        this.isJSDraw = isJSDraw;
    }

    /**
     * 是否使用JS方式渲染图表
     *
     * @return 使用则返回true
     */
    public boolean isJSDraw() {
        return this.isJSDraw;
    }

    public String[] getRequiredJS() {
        // Looked up by plot ID in ChartTypeManager; an empty array when there is no plot, so
        // callers can iterate without a null check.
        return plot == null ? new String[0] : ChartTypeManager.getInstanceWithCheck().getRequiredJS(plot.getPlotID());
    }

    public String getImagePath() {
        return this.plot == null ? "" : ChartTypeManager.getInstanceWithCheck().getChartImagePath(plot.getPlotID());
    }

    public String getWrapperName() {
        // "FineChart" matches the deprecated field's initial value and is used when no plot exists
        // to look up.
        return plot == null ? "FineChart" : ChartTypeManager.getInstanceWithCheck().getWrapperName(plot.getPlotID());
    }

    @Override
    public BaseChartGlyph createGlyph(ChartData chartData) {
        // The glyph is configured first, because the title, plot, legend and data-sheet glyphs are
        // attached to this same object in the steps below.
        ChartGlyph glyph = new ChartGlyph();
        glyph.setDataDefinition(filterDefinition);
        glyph.setGeneralInfo(this);
        glyph.setJSDraw(this.isJSDraw());
        glyph.setWrapperName(this.getWrapperName());
        glyph.setRequiredJS(this.getRequiredJS());
        glyph.setChartImagePath(this.getImagePath());
        //生成TitleGlyph和PlotGlyph

        createTitleGlyph4ChartGlyph(glyph);

        // The returned plot glyph may be null (no plot or a failure) and is still passed to the
        // legend and data-sheet steps, which therefore must tolerate null.
        PlotGlyph plotGlyph = createPlotGlyph4ChartGlyph(chartData, glyph);

        createLegendGlyph(glyph, plotGlyph);


        //多分类的chartData不生成dataSheet
        if (!isMoreCateData(chartData)) {
            createDataSheetGlyph4ChartGlyph(glyph, plotGlyph);
        }

        return glyph;
    }

    /**
     * No-op; required JS comes from the plot ID through getRequiredJS.
     */
    public void setRequiredJs(String[] js) {

    }

    /**
     * True only for NormalChartData with at least one second category; e.g. an empty
     * second-category array or any other ChartData type gives false, so a data sheet is built.
     */
    private boolean isMoreCateData(ChartData chartData) {
        if (chartData instanceof NormalChartData) {
            NormalChartData data = (NormalChartData) chartData;
            return data.getSecondCates() != null && data.getSecondCates().length > 0;
        }
        return false;
    }

    /**
     * 创建空数据
     */
    @Override
    public ChartData createNullChartData() {
        // Without a plot, a placeholder with one empty category, one empty series and one empty
        // value is returned.
        return getPlot() != null ? getPlot().createNullChartData() : new NormalChartData(new Object[]{""},
                new Object[]{""}, new Object[][]{{""}});
    }

    /**
     * 创建Title的Glyph
     *
     * @param chartGlyph 图元
     */
    protected void createTitleGlyph4ChartGlyph(ChartGlyph chartGlyph) {
        // A null title sets no title glyph at all, while a failure below installs an empty
        // TitleGlyph so rendering can continue.
        if (this.title != null) {
            try {
                chartGlyph.setTitleGlyph(title.createGlyph());
            } catch (Exception exec) {
                // 标题出错不能让图表整个报错
                chartGlyph.setTitleGlyph(new TitleGlyph());

                String message = "Error happens at Chart Title.\n"
                        + "error message is " + exec.getMessage();
                FRContext.getLogger().error(message, exec);
            }
        }
    }

    /**
     * 创建Legend的Glyph
     *
     * @param chartGlyph 总的图元
     * @param plotGlyph  在setPlotGlyph时，就返回当前的plotGlyph，在这里只是传一个引用
     *                   而不是直接getPlotGlyph得到
     */
    protected void createLegendGlyph(ChartGlyph chartGlyph, PlotGlyph plotGlyph) {
        // The plot glyph is passed in directly, not read back from the ChartGlyph, as the method's
        // doc notes.
        if (this.plot != null) {
            chartGlyph.setLegendGlyph(plot.createLegendGlyph(plotGlyph));
        }
    }

    /**
     * 创建Plot的Glyph
     *
     * @param chartData    图表数据
     * @param bindedGlyph  绑定的ChartGlyph，创建好的PlotGlyph直接存进去
     * @return 创建的PlotGlyph，出错时可能为空
     */
    protected PlotGlyph createPlotGlyph4ChartGlyph(ChartData chartData, ChartGlyph bindedGlyph) {
        // Stays null when there is no plot; in that case bindedGlyph is not touched at all.
        PlotGlyph plotGlyph = null;
        try {
            if (plot != null) {
                plotGlyph = plot.createPlotGlyph(chartData);
                if (plotGlyph != null) {
                    // The glyph takes the chart's data processor, which comes from the plot's
                    // definition processor.
                    plotGlyph.setDataProcessor(this.getDataProcessor());
                }
                bindedGlyph.setPlotGlyph(plotGlyph);
            }
        } catch (Exception exec) {
            // On failure the ChartGlyph's plot glyph is explicitly cleared, but the local variable
            // may already hold a glyph and is still returned.
            bindedGlyph.setPlotGlyph(null);
            String message = "Error happens at Chart Plot.\n"
                    + "error message is " + exec.getMessage();
            FRContext.getLogger().error(message, exec);
        }

        return plotGlyph;
    }

    @Override
    public void changeSimDemo4ADHOC() {
        //拿掉ADHOC图表里编辑时隐藏的一些属性
        setTitle(null);
        // Assumes a plot exists; title and legend are dropped, the data-sheet font is replaced and
        // meter tick labels are hidden.
        getPlot().setLegend(null);
        //更改datasheet的字体
        if (getPlot().getDataSheet() != null) {
            getPlot().getDataSheet().setFont(FRFont.getInstance("SimSun", 0, 1.0F));
        }
        if (getPlot() instanceof MeterPlot){
            ((MeterPlot)getPlot()).getMeterStyle().setTickLabelsVisible(false);
        }
    }
    
    /**
     * 获得默认数据
     * @return   默认数据
     */
    @Override
    public ChartData defaultChartData() {
    	if(plot != null) {
    		// isUseMoreDate guarantees filterDefinition is non-null before getMoreCateSize is
    		// called below.
    		if(isUseMoreDate() && plot.isSupportMoreCate()) {
                // A size of exactly 1 picks second-level sample data; any larger size, e.g. 2 or
                // 3, picks third-level data.
                if( filterDefinition.getMoreCateSize() == 1) {
                	return plot.defaultSecondMoreCate();
                } else {
                	return plot.defaultThirdMoreCate();
                }
    		} else {
    			return plot.defaultChartData();
    		}
    	}
		
    	// No plot means no default data at all, unlike createNullChartData, which returns a
    	// placeholder.
    	return null;
    }
    
    public boolean isUseMoreDate(){
    	// True only when a definition exists and reports more than zero extra category levels.
    	return this.filterDefinition != null && this.filterDefinition.getMoreCateSize() > 0;
    }

    /**
     * 创建DataSheet的Glyph，出错时只记录日志，不抛出异常
     *
     * @param glyph     总的图元
     * @param plotGlyph 在setPlotGlyph时，就返回当前的plotGlyph，在这里只是传一个引用
     *                  而不是直接getPlotGlyph得到
     */
    protected void createDataSheetGlyph4ChartGlyph(ChartGlyph glyph, PlotGlyph plotGlyph) {
        try {
            // Plots that do not support a data sheet leave the ChartGlyph without one; exceptions
            // are only logged.
            if (plot != null && plot.isSupportDataSheet()) {
                glyph.setDataSheetGlyph(plot.createDataSheetGlyph(plotGlyph));
            }
        } catch (Exception exec) {
            String message = "Error happens at Chart Legend or DataSheet.\n"
                    + "error message is " + exec.getMessage();
            FRContext.getLogger().error(message, exec);
        }
    }

    /*
     * 图表数据更新频率，以秒为单位
     */
    public int getRefreshTime() {
        // Zero when there is no plot; anyChartAdvancedInteractionUse treats any value above zero
        // as advanced interaction.
        return this.getPlot() == null ? 0 : this.getPlot().getAutoRefreshPerSecond();
    }

	public void dependence(CalculatorProvider cal, List<String> list) {
		TopDefinitionProvider definition = getFilterDefinition();
		if (definition != null) {
			// The definition's dependence array is appended first; the title and plot then append
			// to the same list.
			list.addAll(Arrays.asList(definition.dependence(cal)));
		}
		Title title = getTitle();
		if (title != null) {
			title.dependence(cal, list);
		}
		if (plot != null) {
			plot.dependence(cal, list);
		}
	}

	public void dealFormula(Calculator c) {
		if (title != null) {
			title.dealFormula(c);
		}
		if (plot != null) {
			plot.dealFormula(c);
		}
	}

	/**
	 * Fills the shared list in a fixed order: title, plot, then definition.
	 */
	public void buidExecuteSequenceList(List list, Calculator cal) {
		if (title != null) {
			title.buidExecuteSequenceList(list, cal);
		}
		if(plot!=null) {
			plot.buidExecuteSequenceList(list, cal);
		}
		if(getFilterDefinition()!=null) {
			getFilterDefinition().buildExecuteSequenceList(list, cal);
		}
	}


	/**
	 * Same title, plot, definition order as buidExecuteSequenceList, with both lists shared among
	 * the three.
	 */
	public void buildGenealogyAndCheckSheetExecuteSequence(Calculator calculator, List formulaNameList, List sequenceList) {
		if (getTitle() != null) {
			getTitle().buildGenealogyAndCheckSheetExecuteSequence(calculator, formulaNameList, sequenceList);
		}
		if (getPlot() != null) {
			getPlot().buildGenealogyAndCheckSheetExecuteSequence(calculator, formulaNameList, sequenceList);
		}
		if (getFilterDefinition() != null) {
			getFilterDefinition().buildGenealogyAndCheckSheetExecuteSequence(calculator, formulaNameList, sequenceList);
		}
	}

	/**
	 * Each present part rewrites its own formulas; the definition uses its own method name,
	 * modDefinitionFormulaString.
	 */
	public void modFormulaString(MOD_COLUMN_ROW mcr) {
		if (this.title != null) {
			this.title.modFormulaString(mcr);
		}
		if (this.plot != null) {
			this.plot.modFormulaString(mcr);
		}
		if (getFilterDefinition() != null) {
			getFilterDefinition().modDefinitionFormulaString(mcr);
		}
	}


	/**
     * 在前台编辑的时候 use this plot to replace origin plot.
     *
     * @param plot
     */
    public void changePlotInNewType(Plot plot) {
    	if(plot == null) {
    		return;
    	}
    	// The plot is replaced only when the new one does not match the current type; a matching
    	// plot leaves the current one, with its settings, in place.
    	if (!plot.matchPlotType(this.plot)) {
    		this.setPlot(plot);
    	}
    }

    /*
     * 切换到同一个plot里的不同类型的plot时，简单复制下超链的对象
     */
    public void switchPlot(Plot newPlot) {
    	// Null is ignored, and a plot that matches the current one for the GUI leaves the chart
    	// unchanged.
    	if(newPlot == null) {
    		return;
    	}
    	if (newPlot.match4GUI(getPlot())) {
            return;
        }
        
    	//在切换chart、plot类型的时候将条件属性初始化并刷新图例
    	newPlot.clearConditionAttrAndRenewLegend(getPlot());
    	
        // Captured for the hyperlink check; condition attributes were already reset from it in the
        // step above.
        Plot oldPlot = getPlot();
        // The hyperlink is carried over only when the old plot has one and both plots are of
        // exactly the same class.
        if (oldPlot != null && oldPlot.getHotHyperLink() != null && ComparatorUtils.equals(newPlot.getClass(), oldPlot.getClass())) {//属性变化后也保持超链
            NameJavaScriptGroup hotHyperLink = oldPlot.getHotHyperLink();
            try {
                // A clone is stored so that editing the link on one plot does not change the
                // other; if cloning fails, the error is logged and the new plot keeps its own
                // link.
                newPlot.setHotHyperLink((NameJavaScriptGroup) hotHyperLink.clone());//复制超链对象，否则2个地方会公用一个对象
            } catch (CloneNotSupportedException e) {
                FRContext.getLogger().error("Error in Hyperlink, Please Check it.", e);
            }
        }
        this.setPlot(newPlot);
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Common attributes are read by the superclass first; readChartXML then handles the
        // current child node.
        super.readXML(reader);
        readChartXML(reader);
    }

    protected void readChartXML(XMLableReader reader) {
        // Called once per child node, so tags are recognized by name and may appear in any order.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("Title")) {
                this.title = new Title();
                reader.readXMLObject(title);
                changeTitleStyle4XML();
            } else if (tagName.equals("Plot")) {
                String className = reader.getAttrAsString("class", null);
                // Stored classes ending in Line3DPlot or MeterCustomPlot are read into LinePlot
                // and MeterPlot instances instead of being created by class name.
                if (className != null && className.endsWith("Line3DPlot")) {
                    this.plot = (Plot) reader.readXMLObject(new LinePlot());
                } else if (className != null && className.endsWith("MeterCustomPlot")) {
                    this.plot = (Plot) reader.readXMLObject(new MeterPlot());
                } else {
                    this.plot = (Plot) GeneralXMLTools.readXMLable(reader);
                    // Reading a MapPlot throws RegistEditionException when VT4FR.ChartMap is not
                    // supported, which aborts reading this chart.
                    if (this.plot instanceof MapPlot && !supportMap()) {
                        throw new RegistEditionException(VT4FR.ChartMap);
                    }
                    check4Custom();
                }
            } else if (tagName.equals("ChartAttr")) {
                // Missing attributes fall back to the field defaults: JS drawing on, global style
                // off.
                setJSDraw(reader.getAttrAsBoolean("isJSDraw", true));
                setStyleGlobal(reader.getAttrAsBoolean("isStyleGlobal", false));
            } else if (ComparatorUtils.equals(tagName, "ChartDefinition")) {
	            //读取数据逻辑
				reader.readXMLObject(new XMLReadable() {
					                @Override
					                public void readXML(XMLableReader reader) {
					                    // The raw definition is read by ChartXMLCompatibleUtils
					                    // and then passed, along with this chart, through
					                    // ChartXMLUtils.deal65XMLDefinition before it is stored.
					                    Chart.this.filterDefinition = ChartXMLUtils.deal65XMLDefinition(Chart.this, ChartXMLCompatibleUtils.readDefinition(reader));
					                }
					            });

	            // Runs after the definition is stored, so the pie adjustments work on the
	            // definition just read.
	            comChange4PiePlot(this, reader);
            }
        }
    }

    private boolean supportMap() {
        return VT4FR.ChartMap.isSupport();
    }

    /**
     * A CustomPlot whose condition collection has a default attribute of another type gets a fresh
     * CustomAttr; a null collection is left alone.
     */
    private void check4Custom() {
        if(plot instanceof CustomPlot){
            ConditionCollection conditionCollection = ((CustomPlot) plot).getConditionCollection();
            if(conditionCollection != null && !(conditionCollection.getDefaultAttr() instanceof CustomAttr)){
                conditionCollection.setDefaultAttr(new CustomAttr());
            }
        }
    }

    /**
     * Only pie plots are changed; older files (isBefore702_FOR_CHART_PIE) are converted first by
     * readPieDefinition, then the category and series settings are normalized.
     */
    public static void comChange4PiePlot(Chart chart, XMLableReader reader){
        if(chart == null) {
            return;
        }
        //兼容之前版本定义
        if (chart.getPlot() instanceof PiePlot) {
            if (reader.getXMLVersion().isBefore702_FOR_CHART_PIE()) {
                readPieDefinition(chart);
            }

            TopDefinitionProvider filterDefinition = chart.getFilterDefinition();
            if (filterDefinition == null) {
                return;
            }
            //命名数据可能把分类置空，需要把原来分类的置成系列
            if (filterDefinition.getCategoryPresent() != null && filterDefinition.getSeriesPresent() == null) {
                // Moves the category to the series slot, e.g. category present and series null
                // becomes series = old category and category = null.
                filterDefinition.setSeriesPresent(filterDefinition.getCategoryPresent());
                filterDefinition.setCategoryPresent(null);
            }
            //将分类名称设置为空
            if (filterDefinition instanceof NormalTableDataDefinition) {
                ((NormalTableDataDefinition) filterDefinition).setCategoryName("");
            } else if (filterDefinition instanceof NormalReportDataDefinition) {
                ((NormalReportDataDefinition) filterDefinition).setCategoryName("");
            }
        }
    }

    /**
     * Rewrites a pie definition read from an older file, depending on its definition type.
     */
    private static void readPieDefinition(Chart chart) {
        TopDefinitionProvider filterDefinition = chart.getFilterDefinition();
        if (filterDefinition instanceof MoreNameCDDefinition) {
            MoreNameCDDefinition filterDefinition1 = (MoreNameCDDefinition) filterDefinition;
            String categoryName = filterDefinition1.getCategoryName();
            // Only a non-empty category name triggers the rewrite; otherwise the definition is
            // kept as it is.
            if (StringUtils.isNotEmpty(categoryName)) {//旧版饼图判断下哪些字段保留，哪些删除
                ChartSummaryColumn[] chartSummaryColumn = filterDefinition1.getChartSummaryColumn();
                if (chartSummaryColumn != null && chartSummaryColumn.length > 0) {
                    ChartSummaryColumn summaryColumn = chartSummaryColumn[0];
                    String seriesName = summaryColumn.getName();
                    DataFunction function = summaryColumn.getFunction();
                    // Only the first summary column's name and function are kept; any further
                    // summary columns are dropped with the old definition.
                    OneValueCDDefinition tempDefinition = new OneValueCDDefinition(filterDefinition1.getTableData(),
                            "", categoryName, seriesName, function);

                    //分类有值而系列为空时，把分类置成系列
                    if (filterDefinition1.getCategoryPresent() != null && filterDefinition1.getSeriesPresent() == null) {
                        tempDefinition.setSeriesPresent(filterDefinition1.getCategoryPresent());
                    }
                    chart.setFilterDefinition(tempDefinition);
                }
            }
        } else if (filterDefinition instanceof OneValueCDDefinition) {//兼容采用另外一种数据定义的饼图
            OneValueCDDefinition filterDefinition1 = (OneValueCDDefinition) filterDefinition;
            // Copies the category name into an empty series column name, so a pie with only a
            // category column still has a series.
            if (StringUtils.isNotEmpty(filterDefinition1.getCategoryName()) && StringUtils.isEmpty(filterDefinition1.getSeriesColumnName())) {
                filterDefinition1.setSeriesColumnName(filterDefinition1.getCategoryName());
            }
        } else if (filterDefinition instanceof NormalReportDataDefinition){
            NormalReportDataDefinition filterDefinition1 = (NormalReportDataDefinition) filterDefinition;
            // Only report definitions with exactly one series are adjusted: an empty series name
            // takes the category name.
            if(filterDefinition1.size() == 1){
                SeriesDefinition seriesDefinition = (SeriesDefinition)filterDefinition1.get(0);
                if(seriesDefinition != null){
                    Object _seriesName = seriesDefinition.getSeriesName();
                    if(_seriesName != null) {
                        String seriesNameStr = _seriesName.toString();
                        if (seriesNameStr.startsWith("=")) {
                            if (StringUtils.isEmpty(seriesNameStr)) {
                                seriesDefinition.setSeriesName(filterDefinition1.getCategoryName());
                            }
                        } else {
                            if (StringUtils.isEmpty(_seriesName.toString())) {
                                seriesDefinition.setSeriesName(filterDefinition1.getCategoryName());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * After a title is read, its text alignment and rotation are reset to 0.
     */
    private void changeTitleStyle4XML() {
        if (this.title != null && this.title.getTextAttr() != null) {
            this.title.getTextAttr().setAlignText(0);
            this.title.getTextAttr().setRotation(0);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        // The class attribute records the concrete subclass; the child tags below are the ones
        // readChartXML recognizes.
        writer.startTAG(XML_TAG)
                .attr("class", this.getClass().getName());
        super.writeXML(writer);
        writer.startTAG("ChartAttr")
                .attr("isJSDraw", this.isJSDraw)
                .attr("isStyleGlobal", this.isStyleGlobal)
                .end();

        if (title != null) {
            title.writeXML(writer);
        }
        if (plot != null) {
            GeneralXMLTools.writeXMLable(writer, plot, "Plot");
        }
        // Written last, so the definition follows the plot in the output.
        writeDefinition(writer);

        writer.end();
    }

    protected void writeDefinition(XMLPrintWriter writer) {
        // No ChartDefinition tag is written when there is no definition, and reading then leaves
        // filterDefinition unset.
        if (filterDefinition != null) {
            writer.startTAG("ChartDefinition");
            filterDefinition.writeXML(writer);
            writer.end();
        }
    }

    @Override
    public Object clone()
            throws CloneNotSupportedException {
        // The superclass clone copies shared fields; title, plot and definition are then cloned
        // separately so the copy shares none of them with this chart.
        Chart newChart = (Chart) super.clone();

        if (title != null) {
            newChart.title = (Title) this.title.clone();
        }

        if (this.plot != null) {
            newChart.plot = (Plot) this.plot.clone();
        }
        //图表样式全局
        newChart.setStyleGlobal(this.isStyleGlobal);
        //图表是否使用JS渲染
        newChart.setJSDraw(this.isJSDraw);

        if (getFilterDefinition() != null) {
            // The clone is cast to TopDefinition, so a provider whose clone is of another type
            // fails here with ClassCastException.
            newChart.setFilterDefinition((TopDefinition) getFilterDefinition().clone());
        }

        return newChart;
    }

    @Override
    public boolean equals(Object obj) {
        // Two charts are equal only when common attributes, plot, title, definition and both flags
        // all match; ComparatorUtils compares the nullable parts.
        return obj instanceof Chart && super.equals(obj)
                && ComparatorUtils.equals(((Chart) obj).getPlot(), this.plot)
                && ComparatorUtils.equals(((Chart) obj).getTitle(), this.title)
                && ComparatorUtils.equals(((Chart) obj).getFilterDefinition(), getFilterDefinition())
                && ((Chart) obj).isJSDraw() == this.isJSDraw
                && ((Chart) obj).isStyleGlobal() == this.isStyleGlobal;
    }

    public boolean accept(Class<? extends Chart> clzz) {
        // True only for Chart.class itself; subclasses passed in return false.
        return ComparatorUtils.equals(Chart.class, clzz);
    }

    /**
     * 设置是否全局
     *
     * @param isGlobal
     */
    public void setStyleGlobal(boolean isGlobal) {
        this.isStyleGlobal = isGlobal;
    }

    /**
     * 是否是全局样式
     *
     * @return 是否全局
     */
    public boolean isStyleGlobal() {
        return this.isStyleGlobal;
    }

    public String getXmlTag() {
        return XML_TAG;
    }

    public String getPlotType() {
        // Empty string when no plot is set.
        return plot == null ? "" : plot.getPlotDetailType();
    }

    /**
     * 图片是否变化
     * @param changed    图片是否变化
     */
    public void demoImgEvent(boolean changed) {
    }
    
    /**
     * Whether the plot is valid.
     *
     * @return valid.
     */
    public boolean isValidPlot() {
        // False when there is no plot; otherwise the plot decides.
        return this.plot != null && this.plot.isValidPlot();
    }
    
    /**
     * True when the plot reports advanced interaction or auto refresh is on, e.g. a refresh time
     * of 5 seconds alone returns true.
     */
    public boolean anyChartAdvancedInteractionUse() {
		Plot plot = getPlot();
		if (plot != null && plot.anyChartAdvancedInteractionUse()) {
			return true;
		}

		if (getRefreshTime() > 0) {
			return true;
		}

		return false;
    }
}
