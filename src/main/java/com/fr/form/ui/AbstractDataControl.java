/*
 * Widget holding an optional WidgetValue, which it reads from a widgetValue XML child, writes
 * back, deep-copies on clone and uses for dependencies and the bound default value.
 */
package com.fr.form.ui;

import com.fr.script.Calculator;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.HashMap;

/**
 * 数据控件
 *
 */
public abstract class AbstractDataControl extends Widget implements DataControl {
    /**
     * May be null. dependence treats null as having no dependencies, and getDataBindDefaultValue
     * creates a default value on demand.
     */
    protected WidgetValue widgetValue;

    /**
     * 获取值
     * 
     * @return 值
     */
    @Override
    public WidgetValue getWidgetValue() {
        return widgetValue;
    }

    /**
     * 设置值
     * 
     * @param widgetValue
     *            值
     */
    @Override
    public void setWidgetValue(WidgetValue widgetValue) {
        this.widgetValue = widgetValue;
    }

    /**
     * 是否为可编辑组件
     * 
     * @return 是返回true， 否则返回false
     */
    @Override
    public boolean isEditor() {
        return false;
    }

    /**
     * 获取依赖
     * 
     * @param cal
     *            计算器
     * @return 依赖列表
     */
    @Override
    public String[] dependence(CalculatorProvider cal) {
        WidgetValue wv = getWidgetValue();
        // Returns an empty array rather than null when no value is set.
        return wv == null ? new String[0] : wv.dependence(cal);
    }

    /**
     * 克隆
     * 
     * @return 克隆创建的对象
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        AbstractDataControl dc = (AbstractDataControl) super.clone();
        if (this.widgetValue != null) {
            // Deep-copied so that edits to the clone's value leave the original untouched.
            dc.widgetValue = (WidgetValue) this.widgetValue.clone();
        }
        return dc;
    }

    /**
     * 从XML中读取
     * 
     * @param reader
     *            读取器
     */
    @Override
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        // Only a widgetValue child replaces the value; other tags are left to the superclass.
        if (reader.isChildNode() && "widgetValue".equals(reader.getTagName())) {
            widgetValue = new WidgetValue();
            reader.readXMLObject(widgetValue);
        }
    }

    /**
     * 写入XML中
     * 
     * @param writer
     *            输出
     */
    @Override
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        if (widgetValue != null) {
            widgetValue.writeXML(writer);
        }
    }

    @Override
    public String getFormatText() {
        return "";
    }
      /**
     * 获取绑定参数的值
     * @param parameterCal    计算环境
     * @return   当前绑定参数的值
     */
    @Override
    public String getDataBindDefaultValue(Calculator parameterCal) {
        if (widgetValue == null) {
            // Creates and keeps a default WidgetValue, so this getter changes the widget when no
            // value had been set.
            setWidgetValue(new WidgetValue());
        }
        // Evaluated with the widget's name and a fresh empty map. A null result gives null;
        // otherwise the result's string form is returned.
        Object obj = getWidgetValue().createAttrResult(new WidgetValue.WidgetValueInfo(getWidgetName()), parameterCal, new HashMap());
        return obj != null ? obj.toString() : null;
    }
}
