/*
 * Holds the four definitions of one bubble series (its name, X values, Y values and bubble sizes)
 * as untyped objects that a report definition evaluates later. Each definition is written to XML
 * inside its own wrapper tag as an "O" child and is read back by matching those tags, so reading
 * does not depend on the write order. Cell reference updates and execution sequence building pass
 * all four definitions on in the order name, X, Y, size. clone gives each non-null definition its
 * own copy through BaseUtils.cloneObject.
 */
package com.fr.chart.chartdata;

import com.fr.base.BaseUtils;
import com.fr.chart.base.ChartUtils;
import com.fr.general.GeneralUtils;
import com.fr.general.data.MOD_COLUMN_ROW;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.script.Calculator;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.List;

/**
 * 气泡图参数定义
 */
public class BubbleSeriesValue implements XMLable, BaseBubbleSeriesValue{
    private static final long serialVersionUID = 3834576995414967902L;
    public static final String XML_TAG = "BubbleSeriesValue";//气泡节点标记


    /**
     * All four definition fields start null and are set only through the setters, readXML or
     * clone.
     */
    private Object bubbleSeriesName;//气泡标题名
    private Object bubbleSeriesX; //气泡X值
    private Object bubbleSeriesY; //气泡Y值
    private Object bubbleSeriesSize; //气泡大小

    /**
     * 设置气泡图标题名数据列
     * @param superSeriesName 气泡图标题名数据列
     */
    public void setBubbleSeriesName(Object superSeriesName){
        this.bubbleSeriesName = superSeriesName;
    }

    /**
     * 获取气泡图标题名数据列
     * @return 气泡图标题名数据列
     */
    public Object getBubbleSereisName(){
        return bubbleSeriesName;
    }

    /**
     * 设置气泡图X值数据列
     * @param bubbleSeriesX 气泡图X值数据列
     */
    public void setBubbleSeriesX(Object bubbleSeriesX){
        this.bubbleSeriesX = bubbleSeriesX;
    }

    /**
     * 获取气泡图X值数据列
     * @return 气泡图X值数据列
     */
    public Object getBubbleSeriesX(){
        return bubbleSeriesX;
    }

    /**
     * 设置气泡图Y值数据列
     * @param bubbleSeriesY 气泡图Y值数据列
     */
    public void setBubbleSeriesY(Object bubbleSeriesY){
        this.bubbleSeriesY = bubbleSeriesY;
    }

    /**
     * 获取气泡图Y值数据列
     * @return 气泡图Y值数据列
     */
    public Object getBubbleSeriesY(){
        return bubbleSeriesY;
    }
    
    /**
     * @param bubbleSeriesSize the bubbleSeriesSize to set
     */
    public void setBubbleSeriesSize(Object bubbleSeriesSize) {
    	this.bubbleSeriesSize = bubbleSeriesSize;
    }
    
    /**
     * @return the bubbleSeriesSize
     */
    public Object getBubbleSeriesSize() {
    	return bubbleSeriesSize;
    }
    
    /**
     * 存在单元格，扩展其String
     * @param mcr 扩展单元格工具
     */
	public void modDefinitionFormulaString(MOD_COLUMN_ROW mcr){
        // Each of the four definitions is passed to mcr as it stands, null ones included; this
        // method reassigns no field itself.
        mcr.mod_object(this.bubbleSeriesName);
        mcr.mod_object(this.bubbleSeriesX);
        mcr.mod_object(this.bubbleSeriesY);
        mcr.mod_object(this.bubbleSeriesSize);
	}
	
	public void buildExecuteSequenceList(List executeSequenceList, Calculator calculator){
    	// Appends to the caller's list in the fixed order name, X, Y, size, which the enclosing
    	// definition repeats once per series.
    	GeneralUtils.dealBuidExecuteSequence(bubbleSeriesName,executeSequenceList,calculator);
    	GeneralUtils.dealBuidExecuteSequence(bubbleSeriesX,executeSequenceList,calculator);
    	GeneralUtils.dealBuidExecuteSequence(bubbleSeriesY,executeSequenceList,calculator);
    	GeneralUtils.dealBuidExecuteSequence(bubbleSeriesSize,executeSequenceList,calculator);
	}
	
	public void buildGenealogyAndCheckSheetExecuteSequence(Calculator calculator, List CXSequence, List ndSequence){
		// Same order as buildExecuteSequenceList, with all four definitions going into the
		// caller's two sequences.
		ChartUtils.buildGenealogyAndCheckSheetExecuteSequence(calculator, bubbleSeriesName, CXSequence, ndSequence);
		ChartUtils.buildGenealogyAndCheckSheetExecuteSequence(calculator, bubbleSeriesX, CXSequence, ndSequence);
		ChartUtils.buildGenealogyAndCheckSheetExecuteSequence(calculator, bubbleSeriesY, CXSequence, ndSequence);
		ChartUtils.buildGenealogyAndCheckSheetExecuteSequence(calculator, bubbleSeriesSize, CXSequence, ndSequence);
	}


    /**
     * 读取xml
     * @param reader 读取工具
     */
    public void readXML(XMLableReader reader) {
    	
    	// Anything that isn't a child node is ignored. Unrecognised tag names fall through every
    	// branch and are skipped as well, and a field whose tag is missing keeps its current
    	// value.
    	if(!reader.isChildNode()){
    		return ;
    	}
    	
		String tagName = reader.getTagName();
		if ("bubbleSeriesName201109".equals(tagName)) {
			// Each wrapper is read with its own nested reader that keeps only an "O" child and
			// stores it in the matching field; the four branches differ only in tag and field.
			reader.readXMLObject(new XMLReadable() {
				public void readXML(XMLableReader reader) {
					if (reader.isChildNode()) {
						String tagName = reader.getTagName();
						if ("O".equals(tagName)) {
							bubbleSeriesName = GeneralXMLTools.readObject(reader);
						}						
					}
				}
    		});
		} else if("bubbleSeriesSize201109".equals(tagName)){
			reader.readXMLObject(new XMLReadable() {
				public void readXML(XMLableReader reader) {
					if (reader.isChildNode()) {
						String tagName = reader.getTagName();
						if ("O".equals(tagName)) {
							bubbleSeriesSize = GeneralXMLTools.readObject(reader);
						}						
					}
				}
    		});
			
		} else if("bubbleSeriesX201109".equals(tagName)){
			reader.readXMLObject(new XMLReadable() {
				public void readXML(XMLableReader reader) {
					if (reader.isChildNode()) {
						String tagName = reader.getTagName();
						if ("O".equals(tagName)) {
							bubbleSeriesX = GeneralXMLTools.readObject(reader);
						}						
					}
				}
    		});
			
		} else if("bubbleSeriesY201109".equals(tagName)){
			reader.readXMLObject(new XMLReadable() {
				public void readXML(XMLableReader reader) {
					if (reader.isChildNode()) {
						String tagName = reader.getTagName();
						if ("O".equals(tagName)) {
							bubbleSeriesY = GeneralXMLTools.readObject(reader);
						}						
					}
				}
    		});
			
		}
                    
    }


    /**
     * 生成XML文件
     * @param writer 输出流
     */
    public void writeXML(XMLPrintWriter writer) {
        // Every wrapper tag is opened and closed on each call, whatever its field holds, in the
        // order name, size, X, Y; readXML matches by tag name, so this order need not match the
        // other passes.
        writer.startTAG(XML_TAG);  
        writer.startTAG("bubbleSeriesName201109");
        GeneralXMLTools.writeObject(writer, bubbleSeriesName);
        writer.end();

        writer.startTAG("bubbleSeriesSize201109");
        GeneralXMLTools.writeObject(writer, bubbleSeriesSize);
        writer.end();
        
        writer.startTAG("bubbleSeriesX201109");
        GeneralXMLTools.writeObject(writer, bubbleSeriesX);
        writer.end();
        
        writer.startTAG("bubbleSeriesY201109");
        GeneralXMLTools.writeObject(writer, bubbleSeriesY);
        writer.end();
        
        writer.end();     
    }
    
    /**
     * 克隆方法，气泡图系列各属性都是对象变量，clone的时候需要clone这些属性
     */
    public Object clone() throws CloneNotSupportedException {
    	// Object.clone leaves the copy sharing all four objects; each non-null one is then
    	// replaced by a BaseUtils.cloneObject copy, and null fields simply stay null in the copy.
    	BubbleSeriesValue bubbleSeriesValue = (BubbleSeriesValue)super.clone();
    	
    	if(this.bubbleSeriesName != null) {
    		bubbleSeriesValue.bubbleSeriesName = BaseUtils.cloneObject(this.bubbleSeriesName);
    	}
    	if (this.bubbleSeriesSize != null){
    		bubbleSeriesValue.bubbleSeriesSize = BaseUtils.cloneObject(this.bubbleSeriesSize);
    	}
    	if(this.bubbleSeriesX != null) {
    		bubbleSeriesValue.bubbleSeriesX = BaseUtils.cloneObject(this.bubbleSeriesX);
    	}
    	if(this.bubbleSeriesY != null) {
    		bubbleSeriesValue.bubbleSeriesY = BaseUtils.cloneObject(this.bubbleSeriesY);
    	}
    	
    	return bubbleSeriesValue;
    }
     
}
