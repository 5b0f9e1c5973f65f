/*
 * Holds a list of bubble series definitions and turns them into a BubbleChartData. createChartData
 * and executeData walk the series in order, evaluate each name, X, Y and size definition with the
 * calculator through the inherited calculateChartDataDefinition and dealFArrayInList, and collect
 * one value row per series. executeData can also split one series into several by name, through
 * dealWidthMap. Both methods then pass the nested lists to dealRepeatedPoints and flatten them
 * into a new chart data object. XML reading and writing, cloning, cell reference updates and
 * sequence building call the superclass first and then repeat over each BubbleSeriesValue in list
 * order.
 */
package com.fr.chart.chartdata;

import com.fr.base.BaseUtils;
import com.fr.base.Utils;
import com.fr.base.chart.chartdata.ChartData;
import com.fr.calculate.SuperExecutor;
import com.fr.calculate.cell.BoxCEProvider;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.MOD_COLUMN_ROW;
import com.fr.script.Calculator;
import com.fr.stable.StringUtils;
import com.fr.stable.script.CalculatorKey;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 气泡图参数定义
 */
public class BubbleReportDefinition extends ReportDataDefinition {
    private static final long serialVersionUID = -165673030413886995L;
    public static final String XML_TAG = "BubbleReportDefinition";
    /**
     * Series definitions in the order they were added or read; every loop here walks them by
     * index, so this order sets the order in which series are evaluated. Only add, readXML and
     * clone put elements in it.
     */
    private ArrayList seriesList = new ArrayList();//气泡系列值
    
    /**
     * 气泡的存放节点数目
     * @return 节点数目
     */
    public int size(){
        return seriesList.size();
    }
    /**
     * 获取气泡系列值对象
     * @param index 索引值
     * @return 气泡系列值对象
     */
    public Object get(int index){
        // Returns a plain Object; callers cast it to BubbleSeriesValue or BaseBubbleSeriesValue.
        return seriesList.get(index);
    }
    /**
     * 增加气泡系列值对象
     * @param child 气泡系列值对象
     */
    public void add(BubbleSeriesValue child){
        seriesList.add(child);
    }
    /**
     * 创建图表数据
     * @param calculator 计算Calculator
     */
    public ChartData createChartData(Calculator calculator){

    	// This local list shadows the field: it gathers evaluated series names, while size() and
    	// get(i) still read the field's definitions.
    	ArrayList seriesList = new ArrayList();
		ArrayList xValueList = new ArrayList();
		ArrayList yValueList = new ArrayList();
		ArrayList bubbleSizeList = new ArrayList();
	
    	int count = size();
    	for(int i = 0; i < count; i++){
        	// The four definitions of each series are evaluated in the order name, X, Y, size.
        	BaseBubbleSeriesValue tv = (BaseBubbleSeriesValue)get(i);
        	
        	Object seriesName = tv.getBubbleSereisName();   	
        	ArrayList xList = new ArrayList();
        	ArrayList yList = new ArrayList();
        	ArrayList sizeList = new ArrayList();
		
			Object columnNameObject = calculateChartDataDefinition(seriesName, calculator);
			// The name goes straight into the shared names list, while X, Y and size go into fresh
			// lists that belong to this series only.
			dealFArrayInList(seriesList, columnNameObject, calculator);

			Object xValueObject = calculateChartDataDefinition(tv.getBubbleSeriesX(), calculator);
			dealFArrayInList(xList, xValueObject, calculator);

			Object yValueObject = calculateChartDataDefinition(tv.getBubbleSeriesY(), calculator);
			dealFArrayInList(yList, yValueObject, calculator);	
			
			Object sizeObject = calculateChartDataDefinition(tv.getBubbleSeriesSize(), calculator);
			dealFArrayInList(sizeList, sizeObject, calculator);
			
			
			// Exactly one row per definition is added to each of the three outer lists, so they
			// keep the same length and definition order.
			xValueList.add(xList);
			yValueList.add(yList);
			bubbleSizeList.add(sizeList);
			
		}

		BubbleChartData bubbleChartData = getBubbleDataObject();	
		
		// dealRepeatedPoints gets the nested lists before list2Array2D converts them, so any
		// change it makes to those lists reaches initsData.
		bubbleChartData.dealRepeatedPoints(xValueList, yValueList, bubbleSizeList);
		
		bubbleChartData.initsData(seriesList.toArray(new Object[seriesList.size()]),
							BaseUtils.list2Array2D(xValueList),								
							BaseUtils.list2Array2D(yValueList), 
							BaseUtils.list2Array2D(bubbleSizeList));
		
		return bubbleChartData;

	}
	
	
    /**
     * 读取xml信息内容
     * @param reader 读取工具
     */
    public void readXML(XMLableReader reader) {
    	// The superclass reads its own nodes first; this method only adds handling for the
    	// BubbleDefinition201109 node, whose BubbleSeriesValue children are appended through add
    	// in document order. Series are appended, not replaced, so reading into a definition that
    	// already has series keeps the old ones.
    	super.readXML(reader);
    	
		if (reader.isChildNode()) {
        	String tagName = reader.getTagName();
            if ("BubbleDefinition201109".equals(tagName)) {
            	reader.readXMLObject(new XMLReadable(){
            		public void readXML(XMLableReader reader) {
            			if (reader.isChildNode()) {
            	    		String tagName = reader.getTagName();
            	    		if ("BubbleSeriesValue".equals(tagName)) {
            	    			add((BubbleSeriesValue)reader.readXMLObject(new BubbleSeriesValue()));
            	    		}
            	    	}
            	    }
                });
		   }
        }
    }
    
    /**
     * 生成XML文件
     * @param writer 输出流
     */
    public void writeXML(XMLPrintWriter writer) {
    	// The element opens before super.writeXML, so the superclass content lands inside the
    	// BubbleReportDefinition element that the last end closes.
    	writer.startTAG(XML_TAG);
    	super.writeXML(writer);    	
    	
    	// The BubbleDefinition201109 wrapper is written only when there is at least one series; on
    	// read, its absence leaves the list as it was.
    	if(seriesList != null && size() > 0) {
            writer.startTAG("BubbleDefinition201109");
            for(int i = 0; i < size(); i++){
            	// Each series writes its own BubbleSeriesValue element, which is the child tag
            	// readXML looks for.
            	BubbleSeriesValue tv = (BubbleSeriesValue)get(i);
            	tv.writeXML(writer);
            }
            writer.end();
    	}
        writer.end();   
    }
    

    /**
     * 克隆方法，确保总能将值Clone出来
     */
    public Object clone() throws CloneNotSupportedException {
    	BubbleReportDefinition copy = (BubbleReportDefinition)super.clone();
    	// The copy gets its own list, and each series value is cloned into it, so the two
    	// definitions share no series value objects.
    	copy.seriesList = (ArrayList)this.seriesList.clone();
    	for (int i = 0; i < size(); i++) {
    		copy.seriesList.set(i, ((BubbleSeriesValue)get(i)).clone());
    	}
    	return copy;
    }
    
    /**
     * 扩展单元格处理
     * @param mcr 单元格处理String
     */
	public void modDefinitionFormulaString(MOD_COLUMN_ROW mcr) {
		// The superclass adjusts its own definitions first, then each series passes its name, X, Y
		// and size definitions to mcr in list order.
		super.modDefinitionFormulaString(mcr);
		
		if(seriesList != null && seriesList.size() > 0) {
			for(int i = 0; i < seriesList.size(); i++) {
				BubbleSeriesValue tv = (BubbleSeriesValue)seriesList.get(i);
				tv.modDefinitionFormulaString(mcr);
			}        	
		}
	}
	
	public void buildExecuteSequenceList(List executeSequenceList, Calculator calculator) {
		// Entries go into the caller's list: the superclass's first, then for each series in order
		// its name, X, Y and size definitions.
		super.buildExecuteSequenceList(executeSequenceList, calculator);
		
		if(seriesList != null && seriesList.size() > 0) {
			for(int i = 0; i < seriesList.size(); i++) {
				BubbleSeriesValue tv = (BubbleSeriesValue)seriesList.get(i);
				tv.buildExecuteSequenceList(executeSequenceList, calculator);
			}        	
		}
		
    }
	
	public void buildGenealogyAndCheckSheetExecuteSequence(Calculator calculator, List CXSequence, List ndSequence){
		// Same order as buildExecuteSequenceList: superclass first, then each series's four
		// definitions, all into the caller's two lists.
		super.buildGenealogyAndCheckSheetExecuteSequence(calculator, CXSequence, ndSequence);
		
		if(seriesList != null && seriesList.size() > 0) {
			for(int i = 0; i < seriesList.size(); i++) {
				BubbleSeriesValue tv = (BubbleSeriesValue)seriesList.get(i);
				tv.buildGenealogyAndCheckSheetExecuteSequence(calculator, CXSequence, ndSequence);
			}        	
		}
	}
    
    /**
     * 判断两个值是否相等
     */
	public boolean equals(Object obj) {
		// Only a BubbleReportDefinition can compare equal; the series lists are compared through
		// ComparatorUtils first, and because of the short-circuit &&, super.equals runs only when
		// they match.
		if (!(obj instanceof BubbleReportDefinition))
			return false;
		return 
			ComparatorUtils.equals(((BubbleReportDefinition)obj).seriesList, this.seriesList) &&
			super.equals(obj);
	}
	
	public ChartData executeData(SuperExecutor superExecutor, BoxCEProvider boxProvider, Calculator calculator, CalculatorKey calculatorKey){
		
    	// 存着列的顺序
		ArrayList seriesList = new ArrayList();

		
		ArrayList xValueList = new ArrayList();
		ArrayList yValueList = new ArrayList();
		ArrayList bubbleSizeList = new ArrayList();

    	
    	HashMap seriesChartDataDefinitionMap = new HashMap();
    	
    	int count = size();
    	for(int i = 0; i < count; i++){
    		ArrayList xList = new ArrayList();
    		ArrayList yList = new ArrayList();
    		ArrayList sizeList = new ArrayList();
    		
        	BaseBubbleSeriesValue tv = (BaseBubbleSeriesValue)get(i);
        	Object seriesName = tv.getBubbleSereisName();
        	
        	// The raw, unevaluated size definition is kept for dealWidthMap, which uses it to
        	// decide whether this series has sizes at all.
        	Object seriesSizeObject = tv.getBubbleSeriesSize();
        	
        	Object columnNameObject = calculateChartDataDefinition(seriesName, calculator);
    		ArrayList names = new ArrayList();
    		// names is a fresh list per series, so the name-keyed map returned here is matched
    		// against this series's names alone; dealWidthMap reads value positions from that map.
    		HashMap map = dealFArrayInList(names, columnNameObject, calculator);
    		
    		Object xValueObject = calculateChartDataDefinition(tv.getBubbleSeriesX(), calculator);
    		dealFArrayInList(xList, xValueObject, calculator);

    		Object yValueObject = calculateChartDataDefinition(tv.getBubbleSeriesY(), calculator);
    		dealFArrayInList(yList, yValueObject, calculator);	
    		
            Object sizeObject = calculateChartDataDefinition(tv.getBubbleSeriesSize(), calculator);
            dealFArrayInList(sizeList, sizeObject, calculator);
            
    		// A non-empty map sends the series through dealWidthMap, which adds one row to each
    		// outer list per entry left in names; otherwise the series adds a single row, as in
    		// createChartData.
    		if (map != null && !map.isEmpty()) {
    			dealWidthMap(names, map, 
    						xList, yList,sizeList, 
    						xValueList, yValueList, bubbleSizeList, seriesSizeObject);
    		} else {
    			xValueList.add(xList);
    			yValueList.add(yList);
    			bubbleSizeList.add(sizeList);
    		}		
    		// names is added after dealWidthMap, so whatever dealDouble did to it is what reaches
    		// the chart's series names.
    		seriesList.addAll(names);

    	}

		BubbleChartData bubbleChartData = getBubbleDataObject();	

		bubbleChartData.dealRepeatedPoints(xValueList, yValueList, bubbleSizeList);

		bubbleChartData.initsData(seriesList.toArray(new Object[seriesList.size()]),
		BaseUtils.list2Array2D(xValueList), 
		BaseUtils.list2Array2D(yValueList), 
		BaseUtils.list2Array2D(bubbleSizeList));

		return bubbleChartData;
	}

	/**
	 * Returns a new BubbleChartData on each call, so each evaluation fills its own object.
	 */
	private BubbleChartData getBubbleDataObject() {
		return new BubbleChartData();
	}
	
	/**
	 * columnList holds the names of the current series only, and is passed through dealDouble
	 * before any size check.
	 */
	private void dealWidthMap(ArrayList columnList,   
								HashMap map,      
								ArrayList xList,    
								ArrayList yList,
								ArrayList sizeList,       
								ArrayList xValueList,   
								ArrayList yValueList,
								ArrayList sizeValueList, 
								Object sizeObject) {
		
		dealDouble(columnList, map);
		
		// withoutSize is true when the raw size definition renders as an empty string; the
		// evaluated sizeList is then ignored by both the length check and the one-point branch.
		boolean withoutSize = StringUtils.isEmpty(Utils.objectToString(sizeObject));
		
		// okSize holds when names, X and Y have equal lengths and sizes either match too or are
		// not defined; for example names [A, B], X [1, 2], Y [3, 4] with no size definition pass,
		// while X [1, 2, 3] would not.
		boolean okSize = columnList.size() == xList.size() && columnList.size() == yList.size() && (withoutSize || (columnList.size() == sizeList.size()));
		
		if(okSize) {//序列大小和X坐标、Y坐标的大小相等
			
			// Each name gets a one-point series from the same index: in the example above, A gets
			// X [1], Y [3], size [""], and B gets X [2], Y [4], size [""].
			for (int k = 0; k < columnList.size(); k++) {
				ArrayList valuesX = new ArrayList();
				ArrayList valuesY = new ArrayList();
				ArrayList bubbleSize = new ArrayList();
				
				valuesX.add(xList.get(k));
				valuesY.add(yList.get(k));
				if(withoutSize)
					bubbleSize.add("");
				else
					bubbleSize.add(sizeList.get(k));
					
				xValueList.add(valuesX);
				yValueList.add(valuesY);
				sizeValueList.add(bubbleSize);				
			}



		} else {
			// Otherwise each name takes the values at its own positions, the wrapper's values:
			// names [A, B, A] over X [10, 20, 30] give A [10, 30] and B [20].
			for (int j = 0; j < columnList.size(); j++) {
				ArrayList valuesX = new ArrayList();
				ArrayList valuesY = new ArrayList();
				ArrayList bubbleSize = new ArrayList();
				
				// Each name needs an IntegerWrapper stored under it in the map, since its values
				// are read here without a check.
				IntegerWrapper wrapper = (IntegerWrapper) map.get((String) columnList.get(j));
				int[] va = wrapper.values;
				//合并相同列的数据
				for (int k = 0; k < va.length; k++) {
					// Positions past the end of a list yield "", so a short list pads the values
					// instead of failing.
					valuesX.add((va[k] > xList.size() - 1) ? "" : xList.get(va[k]));
					valuesY.add((va[k] > yList.size() - 1) ? "" : yList.get(va[k]));
					bubbleSize.add((va[k] > sizeList.size() - 1) ? "" : sizeList.get(va[k]));
				}
				xValueList.add(valuesX);
				yValueList.add(valuesY);
				sizeValueList.add(bubbleSize);
			}
		}
	}


}
