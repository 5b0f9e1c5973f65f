/*
 * Holds the settings for one alert line on a chart: a formula that gives the alert value, the
 * line's color, style and alpha, and the label's text, font, position and name. The formula is the
 * only part tied to report calculation. dependence collects what it references, dealFormula
 * evaluates it, the two sequence builders register it for execution order, and modFormulaString
 * rewrites its cell references. readXML and writeXML store the state under the ChartAlertValue
 * tag. clone gives the copy its own formula, line style, color and font rather than sharing them
 * with the original.
 */
package com.fr.chart.chartattr;

import com.fr.base.BaseFormula;
import com.fr.base.BaseXMLUtils;
import com.fr.base.Utils;
import com.fr.chart.base.AttrColor;
import com.fr.chart.base.AttrLine;
import com.fr.chart.base.AttrLineStyle;
import com.fr.chart.base.ChartUtils;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRFont;
import com.fr.general.GeneralUtils;
import com.fr.general.Inter;
import com.fr.general.data.MOD_COLUMN_ROW;
import com.fr.script.Calculator;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;
import java.util.Arrays;
import java.util.List;

/**
 * 图表预警显示属性
 *
 */
public class ChartAlertValue implements XMLable {
    //预警值
    private BaseFormula alertValueFormula = BaseFormula.createFormulaBuilder().build();
    
    //预警线属性
    private AttrColor alertLineColor = new AttrColor(Color.RED);
    /**
     * Starts at line style code 1; readXML replaces it when an AttrLineStyle or legacy AttrLine
     * child is read.
     */
    private AttrLineStyle alertLineStyle = new AttrLineStyle(1);
    // 默认alpha为1
    private float alertLineAlpha = 1.0f;
    
    //预警显示属性
    private String alertContent = Inter.getLocText("Fine-Engine_Chart_Alert");
    private FRFont alertFont = FRFont.getInstance();
    /**
     * Objects built in code start at position 4, but readXML falls back to 2 when the
     * alertPosition attribute is missing, so the two defaults differ.
     */
    private int alertPosition = 4;

    //预警属性后的名字

    private String alertNameInPaneSelect = "";
    
    /**
     * 默认构造函数
     */
    public ChartAlertValue() {}
    
    /**
     * 构造函数
     */
    public ChartAlertValue(BaseFormula alertValueFormula) {
        // Null is accepted here; every formula-handling method below, writeXML and clone skip a
        // null formula.
        this.alertValueFormula = alertValueFormula;
    }

    /**
     * 设置预警值
     * @param alertValueFormula 预警值
     */
    public void setAlertValueFormula(BaseFormula alertValueFormula) {
        this.alertValueFormula = alertValueFormula;
    }
    
    /**
     * 获取预警值
     * @return 预警值
     */
    public BaseFormula getAlertValueFormula() {
        return alertValueFormula;
    }
    
    /**
     * 设置预警值标注的位置
     */
    public void setAlertPosition(int alertPosition) {
        this.alertPosition = alertPosition;
    }
    
    /**
     * 获取预警值标注的位置
     */
    public int getAlertPosition() {
        return this.alertPosition;
    }
    
    /**
     * 设置预警值标注的内容
     * @param alertContent 内容
     */
    public void setAlertContent(String alertContent) {
        this.alertContent = alertContent;
    }
    /**
     * 获取预警标签的内容
     * @return 标签内容
     */
    public String getAlertContent() {
        return alertContent;
    }
    
    /**
     * 设置预警线颜色
     * @param alertLineColor 预警线颜色
     */
    public void setLineColor(AttrColor alertLineColor) {
        this.alertLineColor = alertLineColor;
    }
    /**
     * 获取预警线颜色
     * @return 预警线颜色
     */
    public AttrColor getLineColor() {
        return alertLineColor;
    }
    
    /**
     * 设置预警线风格
     * @param alertLineStyle 预警线风格
     */
    public void setLineStyle(AttrLineStyle alertLineStyle) {
        this.alertLineStyle = alertLineStyle;
    }
    /**
     * 获取预警线风格
     * @return 预警线风格
     */
    public AttrLineStyle getLineStyle() {
        return alertLineStyle;
    }
    
    /**
     * 设置预警标签的字体风格
     * @param alertFont 字体风格
     */
    public void setAlertFont(FRFont alertFont) {
        this.alertFont = alertFont;
    }
    /**
     * 获取预警标签字体风格
     * @return 字体风格
     */
    public FRFont getAlertFont() {
        return alertFont;
    }

    public void setAlertLineAlpha(float alertLineAlpha) {
        this.alertLineAlpha = alertLineAlpha;
    }
    
    public float getAlertLineAlpha() {
        return alertLineAlpha;
    }
    
    public void setAlertPaneSelectName(String alertNameInPaneSelect){
        this.alertNameInPaneSelect = alertNameInPaneSelect;
    }
    
    public String getAlertPaneSelectName(){
       return this.alertNameInPaneSelect; 
    }
    
    /**
     * 添加预警值公式的依赖
     */
    public void dependence(CalculatorProvider cal, List<String> list){
        if(this.alertValueFormula != null){
            // Appends the formula's dependencies to the caller's list and does not remove
            // duplicates, so the caller owns any de-duplication.
            list.addAll(Arrays.asList(this.alertValueFormula.dependence(cal)));
        }
    }

    /**
     * 执行公式计算
     */
    public void dealFormula(Calculator calculator) {
        if (this.alertValueFormula != null) {
            // Evaluates the formula with the given calculator; ChartCollection.doFormulaChartName
            // reads the outcome of this same call through the formula's getResult.
            Utils.dealFormulaValue(this.alertValueFormula, calculator);
        }
    }

    public void buidExecuteSequenceList(List executeSequenceList, Calculator calculator)
    {
    	if(this.alertValueFormula != null)
    	{
			// Adds the alert formula to the shared execution sequence list that the caller builds
			// across all of a chart's formulas.
			GeneralUtils.dealBuidExecuteSequence( alertValueFormula, executeSequenceList, calculator );
    	}
    	
    }
    

	public void buildGenealogyAndCheckSheetExecuteSequence( Calculator calculator,
			List executeSequenceList, List pasteSequenceLista ) 
	{
		if( alertValueFormula != null )
		{
			// Registers the formula in both the execute and the check sequence lists passed down
			// from the chart collection.
			ChartUtils.buildGenealogyAndCheckSheetExecuteSequence( calculator, alertValueFormula, executeSequenceList, pasteSequenceLista );
		}
	}

    
    /**
     * 修改公式串.
     */
    public void modFormulaString(MOD_COLUMN_ROW mod) {
        if (this.alertValueFormula != null) {
            // Mutates the existing formula object in place rather than replacing it, so anyone
            // holding the same formula sees the change.
            this.alertValueFormula.modColumnRow(mod);
        }
    }
    
    /**
     * 判断对象是否相等
     */
    public boolean equals(Object obj) {
        // Compares every stored field, using ComparatorUtils.equals for objects so that null
        // fields compare without throwing, and == for the position and alpha primitives.
        return obj instanceof ChartAlertValue &&
               ComparatorUtils.equals(((ChartAlertValue)obj).getLineColor(), this.alertLineColor) && 
               ComparatorUtils.equals(((ChartAlertValue)obj).getLineStyle(), this.alertLineStyle) &&
               ComparatorUtils.equals(((ChartAlertValue)obj).getAlertValueFormula(), this.alertValueFormula) &&
               ComparatorUtils.equals(((ChartAlertValue)obj).getAlertPaneSelectName(), this.alertNameInPaneSelect) &&
               (((ChartAlertValue)obj).getAlertPosition() == this.alertPosition) && 
               ComparatorUtils.equals(((ChartAlertValue)obj).getAlertContent(), this.alertContent) &&
               ComparatorUtils.equals(((ChartAlertValue)obj).getAlertFont(), this.alertFont)
               && ((ChartAlertValue)obj).alertLineAlpha == alertLineAlpha;
    }

	@Override
    public void readXML(XMLableReader reader) {
        // Called once per XML node; attribute and text nodes are ignored and only child elements
        // are dispatched by tag name.
        if(reader.isChildNode()){
            String tagName = reader.getTagName();
            if (tagName.equals("Attr")) {
                setAlertPaneSelectName(reader.getAttrAsString("name", ""));
                // A new formula is built on every read of Attr, so after reading, the formula
                // field is never null even if writeXML omitted the attribute.
                setAlertValueFormula(BaseFormula.createFormulaBuilder().build(reader.getAttrAsString("formula", "")));
                setAlertContent(reader.getAttrAsString("alertContent", Inter.getLocText("Fine-Engine_Chart_Alert")));
                setAlertPosition(reader.getAttrAsInt("alertPosition", 2));
                setAlertLineAlpha(reader.getAttrAsFloat("alertLineAlpha", 1.0f));
            } else if (tagName.equals("AttrLine")){ // 先从最初的属性开始读取
            	AttrLine attrLine = (AttrLine)reader.readXMLObject(new AttrLine());
            	// The series line color and style of the legacy AttrLine are wrapped into the
            	// alert line's own attribute types.
            	alertLineColor = new AttrColor(attrLine.getSeriesLineColor());
            	alertLineStyle = new AttrLineStyle(attrLine.getSeriesLineStyle());
            } else if (tagName.equals("FRFont")) {
                alertFont = BaseXMLUtils.readFRFont(reader);
            } else if (tagName.equals("AttrColor")) {
                alertLineColor = (AttrColor)reader.readXMLObject(new AttrColor());
            } else if (tagName.equals("AttrLineStyle")) {
            	alertLineStyle = (AttrLineStyle)reader.readXMLObject(new AttrLineStyle());
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // Writes the outer ChartAlertValue element, then an Attr element carrying the scalar
        // fields, then the color, line style and font as sibling children. readXML dispatches on
        // exactly these tag names.
        writer.startTAG(XML_TAG);
		writer.startTAG("Attr").attr("name", this.alertNameInPaneSelect)
				.attr("alertPosition", this.alertPosition)
				.attr("alertLineAlpha", this.alertLineAlpha).attr(
						"alertContent", this.alertContent);
		if (this.alertValueFormula != null) {
			// The formula is stored as its string form and rebuilt from that string in readXML.
			writer.attr("formula", this.alertValueFormula.toString());
		}
		// Closes Attr; the end call at the bottom closes ChartAlertValue.
		writer.end();
        if(this.getLineColor() != null){
            getLineColor().writeXML(writer);
        }
        if(this.getLineStyle() != null){
            getLineStyle().writeXML(writer);
        }
        if(this.alertFont != null){
        	BaseXMLUtils.writeFRFont(writer, alertFont);
        }
        writer.end();
    }
    
    public static final String XML_TAG = "ChartAlertValue";
    
    @Override
    public Object clone() throws CloneNotSupportedException {   
        // super.clone copies the fields shallowly: strings and primitives carry over as is, and
        // the mutable attribute objects are replaced below.
        ChartAlertValue newChartAlertValue = (ChartAlertValue) super.clone(); 
        if (this.alertValueFormula != null) {
            newChartAlertValue.setAlertValueFormula(this.alertValueFormula.clone());
        }
        if(this.getLineStyle() != null){
            newChartAlertValue.setLineStyle((AttrLineStyle)this.getLineStyle().clone());
        }
        if(this.getLineColor() != null){
        	newChartAlertValue.setLineColor((AttrColor)this.getLineColor().clone());
        }
        if(this.alertFont != null){
        	newChartAlertValue.setAlertFont((FRFont)this.alertFont.clone());
        }
        return newChartAlertValue;           
    }
    
    /**自动生成，预防序列化id变化*/
	private static final long serialVersionUID = -4932357846358003761L;
    
}
