/*
 * Defines a meter chart's data as a meter type plus two definitions, a name and a value, and turns
 * them into a MeterChartData. createChartData and executeData take the same steps: they evaluate
 * each definition with the calculator, collect the results into a list through the inherited
 * dealFArrayInList, and hand both lists as arrays to a new MeterChartData. XML stores the type as
 * an attribute of an empty MeterDefinition201109 element, and each definition inside its own
 * wrapper with an "O" child. Equality covers value, name, type and the superclass state.
 */
package com.fr.chart.chartdata;

import com.fr.base.chart.chartdata.ChartData;
import com.fr.calculate.SuperExecutor;
import com.fr.calculate.cell.BoxCEProvider;
import com.fr.chart.base.ChartUtils;
import com.fr.general.ComparatorUtils;
import com.fr.general.GeneralUtils;
import com.fr.general.data.MOD_COLUMN_ROW;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.script.Calculator;
import com.fr.stable.FCloneable;
import com.fr.stable.script.CalculatorKey;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.List;

public class MeterReportDefinition extends ReportDataDefinition {

	private static final long serialVersionUID = -1781017238174193515L;
	public static final String XML_TAG = "MeterReportDefinition";
	
	/**
	 * A plain int that is 0 unless it is set or read from XML.
	 */
	private int meterType;
	private Object name;
	private Object value;
	
	public void setMeterType(int meterType){
		this.meterType = meterType;
	}
	
	public int getMeterType(){
		return this.meterType;
	}
	
	public void setName(Object name){
		this.name = name;
	}
	
	public Object getName_2(){
		return this.name;
	}
	
	public void setValue(Object value){
		this.value = value;
	}
	
	public Object getValue(){
		return this.value;
	}
	
	/**
	 * 增加图表数据的准备方法
	 * @param ca 计算Calculator
	 * @return 返回图表数据ChartData。
	 */
	public ChartData createChartData(Calculator ca) { 
	  	ArrayList nameArray = new ArrayList();
	  	ArrayList valueArray = new ArrayList();
	    Object rawName = calculateChartDataDefinition(getName_2(), ca);
		dealFArrayInList(nameArray, rawName,  ca);
	    // 01.创建数值
	    Object rawValue = calculateChartDataDefinition(getValue(), ca);
		dealFArrayInList(valueArray, rawValue,  ca);
	    
	    MeterChartData reb = getMeterDataObject();
        // toArray copies each list into a new Object[], so initsData gets names and values as two
        // separate arrays in evaluation order.
        reb.initsData(nameArray.toArray(), valueArray.toArray());      
	    
		return reb;
	}
	
	/**
	 * Returns a new MeterChartData on each call, so each evaluation fills its own object.
	 */
	private MeterChartData getMeterDataObject() {
		return new MeterChartData();
	}
	
	public void readXML(XMLableReader reader){
		// super.readXML sees every node first; this method then handles three tags, and the two
		// wrapper readers store only an "O" tag and ignore anything else inside.
		super.readXML(reader);
    	if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if ("meterDefinitionName".equals(tagName)){
				reader.readXMLObject(new XMLReadable(){
					public void readXML(XMLableReader reader) {
						if ("O".equals(reader.getTagName())) {
							name = GeneralXMLTools.readObject(reader);
						}			
					}
				});
			} else if ("meterDefinitionValue".equals(tagName)) {
				reader.readXMLObject(new XMLReadable(){
					public void readXML(XMLableReader reader) {
						if ("O".equals(reader.getTagName())) {
							value = GeneralXMLTools.readObject(reader);
						}			
					}
				});			
			} else if ("MeterDefinition201109".equals(tagName)) {
				// The type comes from an attribute and falls back to 0 when the attribute is
				// absent.
				this.setMeterType(reader.getAttrAsInt("meterType", 0));
			}			
		}
	}
	
	public void writeXML(XMLPrintWriter writer){
		writer.startTAG(XML_TAG);
    	super.writeXML(writer);
    	
    	// The type is written as an attribute on an empty element ahead of name and value; readXML
    	// dispatches by tag, so reading does not rely on this order.
    	writer.startTAG("MeterDefinition201109").attr("meterType", this.meterType).end();
    	
    	writer.startTAG("meterDefinitionName");
    	GeneralXMLTools.writeObject(writer, name);
    	writer.end();
 	    writer.startTAG("meterDefinitionValue");
    	GeneralXMLTools.writeObject(writer, value);
    	writer.end();

    	writer.end();
	}



	
    /**
     * 克隆方法，确保总能将值Clone出来
     */
    public Object clone() throws CloneNotSupportedException {
    	// Only FCloneable name and value objects get their own copies; any other object stays as
    	// super.clone left it.
    	MeterReportDefinition copy = (MeterReportDefinition)super.clone();
		if (value instanceof FCloneable) {
			copy.value = ((FCloneable) value).clone();
		}
		if (name instanceof FCloneable) {
			copy.name = ((FCloneable) name).clone();
		}
		
		return copy;
    }
    
    public void modDefinitionFormulaString(MOD_COLUMN_ROW mcr) {
    	// Unlike the bubble definition, this class passes its own name and value to mcr before the
    	// superclass runs.
    	mcr.mod_object(name);
    	mcr.mod_object(value);
		
		super.modDefinitionFormulaString(mcr);
	}	
    
    public void buildExecuteSequenceList(List executeSequenceList, Calculator calculator) {
		// Superclass entries come first, then name, then value, all appended to the caller's list.
		super.buildExecuteSequenceList(executeSequenceList, calculator);
		GeneralUtils.dealBuidExecuteSequence( name, executeSequenceList,calculator);	
		GeneralUtils.dealBuidExecuteSequence( value, executeSequenceList,calculator);	
    }
    
	public void buildGenealogyAndCheckSheetExecuteSequence(Calculator calculator, List CXSequence, List ndSequence){
		super.buildGenealogyAndCheckSheetExecuteSequence(calculator, CXSequence, ndSequence);
		ChartUtils.buildGenealogyAndCheckSheetExecuteSequence(calculator, name, CXSequence, ndSequence);
		ChartUtils.buildGenealogyAndCheckSheetExecuteSequence(calculator, value, CXSequence, ndSequence);
	}

    /**
     * 判断两个值是否相等
     */
	public boolean equals(Object obj) {
		if (!(obj instanceof MeterReportDefinition))
			return false;

		// value is compared before name and type, and super.equals runs last, only when those
		// three match.
		return ComparatorUtils.equals(
				this.value, ((MeterReportDefinition) obj).value)
				&& ComparatorUtils.equals(
				this.name, ((MeterReportDefinition) obj).name)
				&& ((MeterReportDefinition) obj).meterType == this.meterType
				&& super.equals(obj);
	}
	
	public ChartData executeData(SuperExecutor superExecutor, BoxCEProvider boxProvider, Calculator calculator, CalculatorKey calculatorKey){
		
		// Produces the same result as createChartData for this calculator: a new MeterChartData
		// built from the evaluated name and value lists.
		ArrayList nameArray = new ArrayList();
		ArrayList valueArray = new ArrayList();
		
		Object rawName = calculateChartDataDefinition(getName_2(), calculator);
		dealFArrayInList(nameArray, rawName,  calculator);
		// 01.创建数值
		Object rawValue = calculateChartDataDefinition(getValue(), calculator);
		dealFArrayInList(valueArray, rawValue,  calculator);

		MeterChartData reb = getMeterDataObject();
		reb.initsData(nameArray.toArray(), valueArray.toArray());      

		return reb;
	}
}
