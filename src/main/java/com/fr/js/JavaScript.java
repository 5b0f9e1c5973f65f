package com.fr.js;

import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.ColumnRow;
import com.fr.stable.ParameterProvider;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.ExTool;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLable;

import java.util.Map;

/**
 * Java Script将在前台被eval执行，Java在后台做一些初步的处理，如参数的替换，公式的计算
 */
public interface JavaScript extends XMLable {

    /**
     * Variable for tag {@code JavaScript}.
     */
    String XML_TAG = "JavaScript";

    /**
     * Returns the JavaScript that is generated.
     * @param repository repository
     * @return JavaScript
     */
    public String createJS(Repository repository);

    /**
     * Returns a {@link com.fr.json.JSONObject JSONObject} wrapping the JavaScript.
     * @param repository repository
     * @return JSONObject
     * @throws JSONException
     */
    public JSONObject createJSONObject(Repository repository) throws JSONException;

    /**
     * Adds Parameter Map.
     * @param para Parameter Map
     */
    public void addParameterMap(Map para);

    /**
     * Returns the parameters of JavaScript.
     * @return Parameters
     */
    public ParameterProvider[] getParameters();

    /**
     * Sets the parameters of JavaScript.
     * @param parameters Parameters
     */
    public void setParameters(ParameterProvider[] parameters);

    /**
     * Returns all the parameterized objects that could contain a formula, including parameters and other config (e.g. TextAttr)
     * @return All parameterized objects
     */
    public ParameterProvider[] getParameterizedConfig();

    /**
     * Execute the statement.
     * @param cp Calculator Provider
     * @param exTool Tool
     * @param ce Cell position
     */
    void analyzeCorrelative(CalculatorProvider cp, ExTool exTool, ColumnRow ce);

    /**
     * The shouldRecalculate is true if it should recalculate.
     * @return The shouldRecalculate is true if it should recalculate
     */
    boolean shouldRecalculate();

    /**
     * Sets if the shouldRecalculate is true if it should recalculate.
     * @param shouldRecalculate The shouldRecalculate is true if it should recalculate
     */
    void setShouldRecalculate(boolean shouldRecalculate);

    /**
     * Called before createJS to give the link its display name; AbstractJavaScript ignores it,
     * while Hyperlink stores it.
     */
    void setLinkTitle(String title);

    /**
     * @param calculator Calculator
     */
    void renderContent(Calculator calculator);

}
