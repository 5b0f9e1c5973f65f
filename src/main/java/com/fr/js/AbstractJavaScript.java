package com.fr.js;

import com.fr.base.BaseXMLUtils;
import com.fr.base.Parameter;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.ArrayUtils;
import com.fr.stable.ColumnRow;
import com.fr.stable.FormulaProvider;
import com.fr.stable.ParameterProvider;
import com.fr.stable.script.CalculatorKey;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.ExTool;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.StableXMLUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.HashMap;
import java.util.Map;

/**
 * Defines a super-class for JavaScripts. The {@code setParameters()} method can
 * set certain parameters that are used in an instance of an extending class.
 */
public abstract class AbstractJavaScript implements JavaScript {
    private static final long serialVersionUID = -3629245217096045333L;
    private static final String JS_VERSION = "10";

    /**
     * Indicates if the program should decide whether or not to recalculate
     */
    public static CalculatorKey RECALCULATE_TAG = CalculatorKey.createKey("shouldRecalculate");

    /**
     * Callback.
     */
    public static final String CALLBACK = "callback";
    /**
     * Feedback Map.
     */
    public static final String FEEDBACKMAP = "feedbackMap";

    /**
     * Parameters.
     */
    @Deprecated
    protected ParameterProvider[] parameters;
    /**
     * Parameters gathered from callers through addParameterMap; entries accumulate and are never
     * cleared here.
     */
    protected Map<Object, Object> paraMap = new HashMap<Object, Object>();

    private boolean recalculate;

    //决策树超链
    private String itemName = "";

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public AbstractJavaScript() {
        super();
    }

    @Override
    public ParameterProvider[] getParameters(){
        // Never returns null, so callers can iterate without a check; an empty array stands in for
        // unset parameters.
        return parameters == null ? new ParameterProvider[0] : parameters;
    }

    @Override
    public void setParameters(ParameterProvider[] parameters){
        this.parameters = parameters;
    }

    @Override
    public boolean shouldRecalculate() {
        return recalculate;
    }

    @Override
    public void setShouldRecalculate(boolean shouldRecalculate) {
        this.recalculate = shouldRecalculate;
    }

    /**
     * Returns the JavaScript that is generated.
     * @param repository repository
     * @return JavaScript
     */
    @Override
    public String createJS(Repository repository) {
        StringBuilder jsBuffer = new StringBuilder();
        // Wraps the action in FR.tc with the caller's this and arguments, so the action script
        // runs in the original call context.
        jsBuffer.append("var as=arguments; return FR.tc(function(){").append(actionJS(repository)).append("}, this, as)");
        return jsBuffer.toString();
    }

    /**
     * Returns a {@link com.fr.json.JSONObject JSONObject} wrapping the JavaScript.
     * @param repository repository
     * @return JSONObject
     * @throws JSONException
     */
    @Override
    public JSONObject createJSONObject(Repository repository) throws JSONException {
        JSONObject jo = JSONObject.create();
        // The version is sent with the script data so the client can tell the format apart.
        jo.put("version", JS_VERSION);
        jo.put("data", createJS(repository));
        return jo;
    }

    /**
     * Action JavaScript.
     * @param repository repository
     * @return String
     */
    protected abstract String actionJS(Repository repository);

   /**
     * Adds Parameter Map.
     * @param para Parameter Map
     */
    @Override
    public void addParameterMap(Map para) {
        paraMap.putAll(para);
    }

    /**
     * @param calculator Calculator
     */
    @Override
    public void renderContent(Calculator calculator) {

    }

    /**
     * Execute the statement.
     * @param cp Calculator Provider
     * @param exTool Tool
     * @param ce Cell position
     */
    @Override
    public void analyzeCorrelative(CalculatorProvider cp, ExTool exTool, ColumnRow ce) {
        ParameterProvider[] parameters = this.getParameterizedConfig();
        // Formula-valued parameters are analysed with relation creation switched on only for the
        // duration of each statement, so cell dependencies are recorded just for these formulas.
        for (ParameterProvider parameter : parameters) {
            Object val = parameter.getValue();
            if (val instanceof FormulaProvider) {
                exTool.setCreateRelation(true);
                cp.exStatement(ce, ((FormulaProvider) val).getPureContent());
                exTool.setCreateRelation(false);
            }
        }
    }

    @Override
    public void setLinkTitle(String linkTitle) {
    }


    /**
     * Judges whether it equals to the Object given.
     * @param o Object needs to judge
     * @return Returns true if the object is equals to the parameter.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof AbstractJavaScript)) {
            return false;
        }

        AbstractJavaScript that = (AbstractJavaScript)o;

        // Equality looks only at the parameters; subclasses add their own fields on top.
        return ComparatorUtils.equals(this.parameters, that.parameters);
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            if ("Parameters".equals(reader.getTagName())) {
                setParameters(BaseXMLUtils.readParameters(reader));
            }
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        StableXMLUtils.writeParameters(writer, getParameters());
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        AbstractJavaScript aj = (AbstractJavaScript)super.clone();
        // Deep-copies the parameters so the clone can change them independently. Each element is
        // cast to Parameter, so any other ParameterProvider type here fails with a
        // ClassCastException.
        if(parameters != null) {
            aj.parameters = new Parameter[parameters.length];
            for (int i = 0; i < parameters.length; i++) {
                aj.parameters[i] = (Parameter) parameters[i].clone();
            }
        }
        return aj;
    }

    @Override
    public ParameterProvider[] getParameterizedConfig() {
        // Merges the regular parameters with subclass extras, which are empty by default.
        return (ParameterProvider[])ArrayUtils.addAll(getParameters(), getExtraParameterizedConfig());
    }

    public ParameterProvider[] getExtraParameterizedConfig() {
        return new ParameterProvider[0];
    }
}
