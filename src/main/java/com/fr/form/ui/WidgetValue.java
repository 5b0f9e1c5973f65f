package com.fr.form.ui;

import com.fr.base.BaseFormula;
import com.fr.base.FRContext;
import com.fr.base.TableData;
import com.fr.data.api.TableDataAssist;
import com.fr.form.FormUtils;
import com.fr.form.data.DataBinding;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.DataModel;
import com.fr.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.Map;

/**
 * The default value of a data widget: a fixed value, a formula, or a column of a data set
 * ({@link DataBinding}), whose first row gives the value.
 */
public class WidgetValue implements XMLable {

    public static final String XML_TAG = "widgetValue";

    private Object value;

    public WidgetValue() {
    }

    public WidgetValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * The parameters the value depends on.
     */
    public String[] dependence(CalculatorProvider cal) {
        // Gives the parameter names the value refers to, so the widget can be recomputed when they
        // change.
        return FormUtils.getDependence(value, cal);
    }

    /**
     * Puts the computed value into the widget's client JSON under "value".
     */
    public void createJSONConfig(JSONObject jo, Calculator ca) {
        // A null result leaves "value" out of the JSON instead of putting a null there.
        Object result = createAttrResult(null, ca, null);
        if (result != null) {
            jo.put("value", result);
        }
    }

    /**
     * Computes the value: a formula is evaluated with the calculator, a data binding gives the
     * key column's value in the first row of the data set, anything else is itself.
     */
    public Object createAttrResult(WidgetValueInfo info, Calculator ca, Map map) {
        try {
            if (value instanceof BaseFormula) {
                // Without a calculator, a formula has no value.
                return ca == null ? null : ca.evalValue((BaseFormula) value);
            }
            if (value instanceof DataBinding) {
                DataBinding binding = (DataBinding) value;
                // The data set is looked up by the binding's source name. When it is absent, there
                // is no value.
                TableData td = TableDataAssist.getTableData(ca, binding.getDataSourceName());
                if (td == null) {
                    return null;
                }
                DataModel dm = td.createDataModel(ca);
                // Columns are matched by name to the binding key, and the first match wins. A
                // missing column or an empty data set gives null.
                for (int i = 0; i < dm.getColumnCount(); i++) {
                    if (ComparatorUtils.equals(dm.getColumnName(i), binding.getDataBindingKey())) {
                        return dm.getRowCount() > 0 ? dm.getValueAt(0, i) : null;
                    }
                }
                return null;
            }
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
            return null;
        }
        // Fixed values are returned as they are.
        return value;
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("O".equals(tagName)) {
                String text = reader.getElementValue();
                // Without a "t" attribute, the text is taken as a string.
                String type = reader.getAttrAsString("t", "S");
                if ("Formula".equals(type)) {
                    value = BaseFormula.createFormulaBuilder().build(text);
                } else if ("I".equals(type)) {
                    // "I" always reads back as a Long, so an Integer that was written returns as a
                    // Long. For example, " 42 " becomes 42L.
                    value = Long.valueOf(text.trim());
                } else if ("D".equals(type)) {
                    value = Double.valueOf(text.trim());
                } else {
                    // A null text becomes "" for strings.
                    value = text == null ? "" : text;
                }
            } else if ("databinding".equals(tagName)) {
                // A missing name or key attribute leaves that part of the binding null.
                value = new DataBinding(reader.getAttrAsString("name", null), reader.getAttrAsString("key", null));
            }
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        if (value instanceof DataBinding) {
            DataBinding binding = (DataBinding) value;
            writer.startTAG("databinding").attr("name", binding.getDataSourceName()).attr("key", binding.getDataBindingKey()).end();
        } else if (value instanceof BaseFormula) {
            writer.startTAG("O").attr("t", "Formula").textNode(((BaseFormula) value).getContent()).end();
        } else if (value instanceof Integer || value instanceof Long) {
            writer.startTAG("O").attr("t", "I").textNode(value.toString()).end();
        } else if (value instanceof Number) {
            writer.startTAG("O").attr("t", "D").textNode(value.toString()).end();
        } else if (value != null) {
            writer.startTAG("O").attr("t", "S").textNode(value.toString()).end();
        }
        writer.end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        WidgetValue clone = (WidgetValue) super.clone();
        if (value instanceof BaseFormula) {
            // The formula is cloned so the copy's formula can change without touching the
            // original. All other values are shared.
            clone.value = ((BaseFormula) value).clone();
        }
        return clone;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WidgetValue && ComparatorUtils.equals(((WidgetValue) o).value, value);
    }

    @Override
    public int hashCode() {
        // A null value hashes to 0.
        return value == null ? 0 : value.hashCode();
    }

    /**
     * Which widget a value is computed for.
     */
    public static class WidgetValueInfo {

        /**
         * The name of the widget the value belongs to.
         */
        private final String widgetName;

        public WidgetValueInfo(String widgetName) {
            this.widgetName = widgetName;
        }

        public String getWidgetName() {
            return widgetName;
        }
    }
}
