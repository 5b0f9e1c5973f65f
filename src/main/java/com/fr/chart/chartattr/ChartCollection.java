/*
 * Keeps an ordered list of named charts, inherited as nameObjectList, with one of them selected,
 * and turns them into a painter for report output. Formula work fans out to each chart.
 * dealFormula evaluates chart formulas and formula-valued chart names, dependence merges every
 * chart's dependencies into a de-duplicated array, and modFormulaString forwards reference
 * changes. createChartPainterJustTableDataAndDealFormual evaluates formulas first, then builds a
 * painter holding one glyph per chart, drawn from that chart's table or report data definition.
 * SwitchState and AttrChangeConfig record whether the viewer can switch between several charts.
 * readXML and writeXML store each chart with its class name so that subclasses are recreated on
 * load.
 */
package com.fr.chart.chartattr;

import com.fr.base.BaseFormula;
import com.fr.base.Style;
import com.fr.base.Utils;
import com.fr.base.chart.BaseChart;
import com.fr.base.chart.BaseChartCollection;
import com.fr.base.chart.BaseChartGlyph;
import com.fr.base.chart.BaseChartPainter;
import com.fr.base.chart.BasePlot;
import com.fr.base.chart.chartdata.BaseTableDefinition;
import com.fr.base.chart.chartdata.ChartData;
import com.fr.base.chart.chartdata.TopDefinitionProvider;
import com.fr.chart.ChartWebPara;
import com.fr.chart.base.AttrChangeConfig;
import com.fr.chart.chartdata.ReportDataDefinition;
import com.fr.chart.chartdata.TableDataDefinition;
import com.fr.chart.chartdata.TopDefinition;
import com.fr.chart.chartglyph.AbstractChartPainter;
import com.fr.chart.charttypes.ChartTypeManager;
import com.fr.data.impl.NameTableData;
import com.fr.general.ComparatorUtils;
import com.fr.general.Inter;
import com.fr.general.NameObject;
import com.fr.general.data.MOD_COLUMN_ROW;
import com.fr.log.FineLoggerFactory;
import com.fr.parser.BlockIntervalLiteral;
import com.fr.script.Calculator;
import com.fr.stable.ColumnRow;
import com.fr.stable.StableUtils;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * 图表Set
 */
public class ChartCollection extends AbstractChartPainter implements BaseChartCollection {
    private static final long serialVersionUID = 1265398996017104404L;

    /**
     * These transient fields are skipped by Java serialization and none is written by writeXML, so
     * they must be set again after loading.
     */
    private transient String ID = "";
    private transient int sheetIndex;
    private transient String ecName;
    private transient SwitchState state = SwitchState.DEFAULT;
    private AttrChangeConfig changeConfigAttr = new AttrChangeConfig();
    /**
     * A scale of 1 leaves fonts unscaled; the value is handed to ChartWebPara when a painter is
     * created.
     */
    private double fontScale = 1;

    public ChartCollection () {

    }

    @Override
    public void setFontScale(double fontScale) {
        this.fontScale = fontScale;
    }

    @Override
    public double getFontScale() {
        return fontScale;
    }

    public String getRepresentChartID() {
        // Requires at least one chart, because getSelectedChart returns null for an empty
        // collection.
        return getSelectedChart().getPriority();
    }

    public SwitchState getState() {
        return state;
    }

    public void setState(SwitchState state) {
        this.state = state;
    }

    public AttrChangeConfig getChangeConfigAttr() {
        return changeConfigAttr;
    }

    public void setChangeConfigAttr(AttrChangeConfig changeConfigAttr) {
        this.changeConfigAttr = changeConfigAttr;
    }

    public void calculateMultiChartMode(){
        // Switching is enabled only when there are two or more charts and the selected chart
        // supports change, as changeEnable computes.
        changeConfigAttr.setEnable(changeEnable());
        // For example, 3 charts give CHANGE and 1 chart gives DEFAULT, whatever the enable flag
        // says.
        if (nameObjectList.size() > 1){
            setState(SwitchState.CHANGE);
        } else {
            setState(SwitchState.DEFAULT);
        }
    }

    /**
     * 构造函数
     */
    public ChartCollection(Chart chart) {
        this.addChart(chart);
    }

    public Chart getChangeStateNewChart(){
        String selectPriority = this.getSelectedChart().getPriority();

        // Returns the first chart that ChartTypeManager registers under the selected chart's
        // priority, which gives a fresh chart of the same kind.
        return ChartTypeManager.getInstanceWithCheck().getFirstChart(selectPriority);
    }

    public void addChart(BaseChart chart) {
        // Any BaseChart that is not a Chart is silently ignored; accepted charts get the localized
        // default name.
        if(chart instanceof Chart) {
            this.addNamedChart(Inter.getLocText("Fine-Engine_Chart_Default_Name"), (Chart) chart);
        }
    }

    @Override
    public String getPlotType() {
        // Returns an empty string rather than null when the collection holds no chart.
        return this.getSelectedChart() == null ? "" : this.getSelectedChart().getPlotType();
    }

    /**
     * 全部图表是否有任一图表使用了高级图表交互
     * @return 任一图表使用了返回true, 全部图表都没使用返回false
     */
    public boolean anyChartAdvancedInteractionUse() {
        // Stops at the first chart that uses advanced interaction; null entries are skipped.
        int count = getChartCount();
        for(int i = 0; i < count; i++) {
            Chart chart = (Chart)getChart(i);
            if(chart != null && chart.anyChartAdvancedInteractionUse()){
                return true;
            }
        }
        return false;
    }

    public void addNamedChart(String name, Chart chart) {
        this.nameObjectList.add(new NameObject(name, chart));
    }
    
    public void addNamedChartAtIndex(String name, Chart chart, int index) {
        // Inserting shifts the chart at index and every later chart up by one, so stored indexes
        // such as the selected index may then point elsewhere.
        this.nameObjectList.add(index, new NameObject(name, chart));
    }
    
    public int getChartCount() {
        return this.nameObjectList.size();
    }

    public void setECName(String ecName) {
        this.ecName = ecName;
    }

    public String getChartName(int index) {
        return ((NameObject)this.nameObjectList.get(index)).getName();
    }
    
    public void setChartName(int index, String name) {
        ((NameObject)this.nameObjectList.get(index)).setName(name);
    }

    public Chart getChart(int index) {
        return (Chart)((NameObject)this.nameObjectList.get(index)).getObject();
    }

	public BaseChart getChartWithIndex(int index)
	{
    	return (BaseChart)((NameObject)this.nameObjectList.get(index)).getObject();
	}

    public void setID(String ID) {
        // Every dash becomes an underscore, so "a-b-c" is stored as "a_b_c"; a null ID throws.
        this.ID = ID.replaceAll("-", "_");
    }

    public String getID() {
        return ID;
    }

    public void setSheetIndex(int sheetIndex) {
        this.sheetIndex = sheetIndex;
    }
    
    // 求取图表中的依赖条件
    public String[] dependence(CalculatorProvider cal){
    	// Each chart appends into one raw list, which may hold duplicates across charts.
    	ArrayList listTemp = new ArrayList();
    	int len = this.getChartCount();
    	for(int i=0; i<len; i++){
    		Chart chart = this.getChart(i);
    		if(chart != null) {
    			chart.dependence(cal, listTemp);
    		}    		
    	}
    	
    	// The HashSet removes the duplicates, and the order of the returned array follows the
    	// set's iteration order, not chart order.
    	HashSet<String> hashTemp = new HashSet<String>(listTemp);
    	return  hashTemp.toArray(new String[hashTemp.size()]);
    }
    
    public Chart getSelectedChart()
    {
        Chart calChart = null;
        // A negative selection is clamped to 0, and an index past the end also falls back to chart
        // 0. For example, with 3 charts, index -1 or 5 both give chart 0, and an empty collection
        // gives null.
        int selectedIndex = Math.max(0, getSelectedIndex());
        if(selectedIndex < 0 || getChartCount() <= 0){
            return null;
        }
        if(selectedIndex < getChartCount()){
            calChart = (Chart)getChart(selectedIndex);
        }else{
            calChart = (Chart)getChart(0);
        }
        
        return calChart;
    }

    /**
     * 设置图表的plot属性
     *
     * @param plot 所要设置给图表的plot属性
     */
    public void switchPlot(BasePlot plot) {
        // Non-Plot arguments are ignored; a Plot replaces the plot of the selected chart, which
        // must exist.
        if(plot instanceof Plot) {
            Chart selectedChart = getSelectedChart();
            selectedChart.switchPlot((Plot) plot);
        }
    }

    /**
     * @param cal     Calculator
     * @param reportW 单元格宽
     * @param reportH 单元格高
     * @return BaseChartPainter
     */
    public BaseChartPainter createChartPainterNoData(Calculator cal, int reportW, int reportH) {
        // The painter built here holds settings but no glyphs; createChartPainterJustTableData
        // adds them afterwards.
        ChartPainter chartPainter = new ChartPainter();
        chartPainter.setChangeConfig(this.getChangeConfigAttr());
        chartPainter.setSelectedIndex(getSelectedIndex());
        chartPainter.setWidth(reportW);
        chartPainter.setHeight(reportH);
        chartPainter.setID(this.getID());
        // Dependencies are recomputed on every call from the current chart formulas.
        chartPainter.setWidgetDependenced(this.dependence(cal));
        chartPainter.setSheetIndex(sheetIndex);
        chartPainter.setECName(this.ecName);
        ChartWebPara chartWebPara = new ChartWebPara();
        chartWebPara.setFontScale(this.getFontScale());
        try {
            // The locale is read from the calculator variable __locale__. Any failure is
            // swallowed, leaving ChartWebPara with its own default locale.
            Object locale = cal.eval("__locale__");
            chartWebPara.setLocale(new Locale(Utils.objectToString(locale)));
        } catch (Exception ignore){
        	
        }
        chartPainter.setChartWebPara(chartWebPara);
        
        return chartPainter;
    }

    public void dealFormula(Calculator calculator) {
        for (int i = 0; i < this.getChartCount(); i++) {
            // Each chart's formulas are evaluated before its name, one chart at a time.
            getChart(i).dealFormula(calculator);
            doFormulaChartName(i, calculator);
        }
    }
    
    private void doFormulaChartName(int i, Calculator calculator){
        String chartName = ((NameObject)this.nameObjectList.get(i)).getName();
        // A name that looks like a formula is replaced by the string of its result. The formula
        // text is then gone, so a later call sees the result rather than the formula.
        if(StableUtils.maybeFormula(chartName)){
            BaseFormula formula = BaseFormula.createFormulaBuilder().build(chartName);
            Utils.dealFormulaValue(formula, calculator);
            String formulaResult = formula.getResult().toString();
            ((NameObject)this.nameObjectList.get(i)).setName(formulaResult);
        }
    }

    public List buidExecuteSequenceList(Calculator calculator)
    {
    	List executeSequenceList = new ArrayList();
    	// All charts append to one list in chart order, so earlier charts' entries come first.
    	for(int i = 0;i != this.getChartCount();++i)
    	{
    		getChart(i).buidExecuteSequenceList(executeSequenceList, calculator);
    	}
    	
    	return executeSequenceList;
    }
    
    public void buildGenealogyAndCheckSheetExecuteSequence( Calculator calculator, List executeSequence, List checkSequence )
    {
    	for( int i = 0; i != this.getChartCount(); ++i )
    	{
    		getChart( i ).buildGenealogyAndCheckSheetExecuteSequence( calculator,executeSequence, checkSequence );
    	}
    }
    
    
    /*
     * 图表刷新时先处理公式，再重新计算图表数据源
     */
    public BaseChartPainter createChartPainterJustTableDataAndDealFormual(Calculator cal, int reportW, int reportH) {
        dealFormula(cal);
    	return createChartPainterJustTableData(cal,reportW,reportH);
    }

    public List getCalculatorBlockAttr(Calculator ca){
        // Returns whatever object the calculator stores under BlockIntervalLiteral.KEY, cast to
        // List without checking.
        return (List)ca.getAttribute(BlockIntervalLiteral.KEY);
    }

    /*
     * 预览完成以后，单元格改变后图表的重新取数并且重新布局构造Painter.
     *
     * @param cal 计算器
     * @param reportW 报表计算结果图的宽度。
     * @param reportH 报表计算结果图的高度。
     * @return 返回构造的Chart的Painter.
     */
    private BaseChartPainter createChartPainterJustTableData(Calculator cal, int reportW, int reportH) {
        // An empty collection yields a null painter, so callers must handle null.
        if(this == null || this.getChartCount() == 0){
            return null;
        }
        //position key初始化,防止影响其他函数
        ColumnRow position = cal.getCurrentFromColumnRow();
        // The current position is cleared before any chart data is computed and restored after the
        // loop.
        cal.setCurrentFromColumnRow(null);
        BaseChartPainter painter = createChartPainterNoData(cal, reportW, reportH);
        int chartCount = getChartCount();
        for(int i = 0; i < chartCount; i ++){
        	Chart chart = getChart(i);
            TopDefinitionProvider definition = chart.getFilterDefinition();
            ChartData chartData = null;
            // Table definitions compute data with the chart's data processor, and report
            // definitions use the form calculator. Any other definition type, including null,
            // leaves chartData null.
            if (definition instanceof TableDataDefinition) {
                TableDataDefinition tableDataDefinition = (TableDataDefinition) definition;
                chartData = tableDataDefinition.calcu4ChartData(cal, chart.getDataProcessor());
            } else if (definition instanceof ReportDataDefinition) {
            	ReportDataDefinition reportDataDefinition = (ReportDataDefinition) definition;
                chartData = reportDataDefinition.calculateChartDataWithFormCalculator(cal);
            }
            if (chartData == null) {
                // Substituting null chart data lets every chart still produce a glyph, so glyph
                // count always equals chart count.
                chartData = chart.createNullChartData();
            }
            BaseChartGlyph g = chart.createGlyph(chartData);
            // Chart switching in the glyph is turned on only when there are two or more charts.
            g.setUseChangeChart(getChartCount() > 1);
            g.setUseDragRefresh(isNeedRefreshButton());
            // Glyphs are named with the current chart names, which may already be formula results
            // if dealFormula ran first.
            painter.addNamedGlyph(getChartName(i), g);
        }
        //构造结束以后初始化位置
        if (position != null){
            // A null saved position is not written back, so in that case the calculator keeps the
            // null set above.
            cal.setCurrentFromColumnRow(position);
        }

        return painter;
    }

    public boolean isNeedRefreshButton(){
        int count = getChartCount();
        boolean is = false;
        // The loop stops once a drag-enabled plot is found, but any null plot met before that
        // returns false at once. For example, [drag-enabled, null] gives true, [not drag-enabled,
        // null] gives false, and two charts that are not drag-enabled give true.
        for(int i = 0; i < count && !is; i ++){
            if(getChart(i).getPlot() == null) {
                return false;
            } else {
                is = getChart(i).getPlot().isSeriesDragEnable() ? true : is;
            }
        }

        return is || count > 1;
    }

    /**
     * 多图表图表交换样式是否可用
     * @return 是则返回true
     */
    public boolean changeEnable() {
        int count = getChartCount();
        // Checking count > 1 first guarantees getSelectedChart is not null before supportChange is
        // called.
        if(count > 1 && getSelectedChart().supportChange()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 修改公式串.
     *
     * @param mod 修改列号。
     */
    public void modFormulaString(MOD_COLUMN_ROW mod) {
        if (this.nameObjectList == null) {
            return;
        }
        if (this.getChartCount() > 0) {
            for (int i = 0; i < this.getChartCount(); i++) {
                Chart c = getChart(i);
                if (c != null) {
                    c.modFormulaString(mod);
                }
            }
        }
    }

    /**
     * 绘制
     */
    public void paint(Graphics g, int reportW, int reportH, int scale, Style style) {
        // Nothing is painted when there is no chart.
        Chart chart =getSelectedChart();
        if(chart == null){
            return;
        }

        Graphics2D g2d = (Graphics2D) g;
        
    	// 直接画默认样式
        Chart defaultChart = getSelectedChart();
    	// Paints the selected chart using its default sample data, not report data, scaled to fill
    	// reportW by reportH.
    	BaseChartGlyph newGlyph = defaultChart.createGlyph(defaultChart.defaultChartData());
        g.drawImage(newGlyph.toImage(reportW, reportH, scale), 0, 0, reportW, reportH, null); 
        
        BaseChartGlyph glyph = null;
    }

    public void readXML(XMLableReader reader) {
        // On the attribute pass at the start of the element, existing charts and the change config
        // are cleared. Reading into a populated collection therefore replaces its charts rather
        // than appending to them.
        super.readXML(reader);
        if (reader.isAttr()) {
            removeAllNameObject();
        }
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            // Every child node is offered to changeConfigAttr before the tag checks, whatever its
            // tag.
            changeConfigAttr.readXML(reader);
            if ("Chart".equals(tagName)) {
                Chart chart;
                try{
                    // The chart class comes from chartClass, defaulting to Chart. If loading or
                    // instantiating it fails, the error is logged and a plain Chart reads the
                    // element instead.
                    Class<?> chartCls = StableUtils.classForName(reader.getAttrAsString("chartClass", Chart.class.getName()));
                    chart = chartCls.asSubclass(Chart.class).newInstance();
                } catch (Exception ex) {
                    chart = new Chart();
                    FineLoggerFactory.getLogger().error(ex.getMessage(), ex);
                }
                // The chart is added before its content is read, so it is already in the list when
                // the definition branch looks at the charts.
                addNamedChart(reader.getAttrAsString("name", ""), chart);
                reader.readXMLObject(chart);
            } else if (tagName.endsWith("Definition")) /*数据定义*/{
                TopDefinition td = ChartXMLCompatibleUtils.readDefinition(reader);
                // getChart(0) assumes a Chart element came before the definition element.
                TopDefinition definition = ChartXMLUtils.deal65XMLDefinition(getChart(0), td);

                int chartCount = getChartCount();
                for(int i = 0; i < chartCount; i ++){
                    Chart chart = getChart(i);
                    if(chart == null) {
                        continue;
                    }
                    if(definition != null){
                        try{
                            // Each chart gets its own clone of the definition. If cloning fails,
                            // all charts share the same instance.
                            chart.setFilterDefinition((TopDefinition) definition.clone());
                        } catch(CloneNotSupportedException e){
                            chart.setFilterDefinition(definition);
                        }
                    } else {
                        chart.setFilterDefinition(null);
                    }
                    // Runs for every chart read so far, whether or not a definition was found.
                    Chart.comChange4PiePlot(chart, reader);
                }
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
    	// The superclass state is written first, then the change config, then one element per
    	// chart with name and chartClass attributes, which match what readXML expects.
    	super.writeXML(writer);
        changeConfigAttr.writeXML(writer);

        int chartCount = getChartCount();
        for(int i = 0; i < chartCount; i ++){
            Chart chart = getChart(i);
            writer.startTAG(chart.getXmlTag())
                    .attr("name", this.getChartName(i))
                    .attr("chartClass", chart.getClass().getName());
            chart.writeXML(writer);
            writer.end();//Chart
        }
    }

    public Object clone() throws CloneNotSupportedException {
        ChartCollection collection = (ChartCollection) super.clone();
        // The change config is deep-copied so the clone can change it independently; state and
        // font scale are set explicitly on the copy.
        collection.setChangeConfigAttr((AttrChangeConfig) changeConfigAttr.clone());
        collection.setState(this.getState());
        collection.setFontScale(this.getFontScale());
        return collection;
    }

    @Override
    public void removeAllNameObject(){
        // The change config is reset along with the chart list, so no switching settings survive a
        // clear.
        this.changeConfigAttr = new AttrChangeConfig();
        this.nameObjectList.clear();
    }

    public boolean equals(Object obj) {
        // Change config and font scale are compared here, and the chart list is left to the
        // superclass.
        return obj instanceof ChartCollection &&
                ComparatorUtils.equals(this.getChangeConfigAttr(), ((ChartCollection)obj).getChangeConfigAttr()) &&
                ComparatorUtils.equals(this.getFontScale(), ((ChartCollection)obj).getFontScale()) &&
                super.equals(obj);
    }

    /**
     * 重命名Chart中的NameTableData.
     *
     * @param oldName 旧名.
     * @param newName 新名.
     */
    public void renameTableData(String oldName, String newName) {
        // Walks every chart, skipping any whose filter definition is not a BaseTableDefinition.
        int chartCount = getChartCount();
        for(int i = 0; i < chartCount; i ++){
            BaseChart chart = getChartWithIndex(i);
            if(chart.getFilterDefinition() instanceof BaseTableDefinition){
                BaseTableDefinition definition = (BaseTableDefinition)chart.getFilterDefinition();
                // Only table data that is a NameTableData is considered. Matching
                // names get a fresh NameTableData with the new name.
                if(definition.getTableData() instanceof NameTableData
                        && ComparatorUtils.equals(((NameTableData)definition.getTableData()).getName(), oldName)){
                    definition.setTableData(new NameTableData(newName));
                }
            }
        }
    }
}
