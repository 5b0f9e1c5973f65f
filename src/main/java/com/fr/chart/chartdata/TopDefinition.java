package com.fr.chart.chartdata;

import com.fr.json.JSONObject;
import com.fr.json.JSONException;
import com.fr.base.chart.chartdata.TopDefinitionProvider;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.MOD_COLUMN_ROW;
import com.fr.script.Calculator;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.List;

/**
 * The base of the chart data definitions: how category and series values are presented. A
 * definition is written under its class's simple name.
 */
public abstract class TopDefinition implements TopDefinitionProvider {

    private static final long serialVersionUID = 1L;

    private Object categoryPresent;
    private Object seriesPresent;

    @Override
    public int getMoreCateSize() {
        // Only one category level by default.
        return 0;
    }

    @Override
    public Object getCategoryPresent() {
        return categoryPresent;
    }

    @Override
    public void setCategoryPresent(Object present) {
        this.categoryPresent = present;
    }

    @Override
    public Object getSeriesPresent() {
        return seriesPresent;
    }

    @Override
    public void setSeriesPresent(Object present) {
        this.seriesPresent = present;
    }

    @Override
    public String[] dependence(CalculatorProvider calculator) {
        // No dependencies by default, so nothing here orders the definition after other cells.
        return new String[0];
    }

    @Override
    public void buildExecuteSequenceList(List executeSequenceList, Calculator calculator) {
    }

    @Override
    public void buildGenealogyAndCheckSheetExecuteSequence(Calculator calculator, List executeSequence, List checkSequence) {
    }

    @Override
    public void modDefinitionFormulaString(MOD_COLUMN_ROW mcr) {
    }

    /**
     * Reads nothing. Subclasses call super first, then read their own tags.
     */
    @Override
    public void readXML(XMLableReader reader) {
    }

    /**
     * Writes nothing. Subclasses open the tag of their simple name and write inside it.
     */
    @Override
    public void writeXML(XMLPrintWriter writer) {
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // A shallow copy: the present objects are shared with the copy.
        return super.clone();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof TopDefinition && ComparatorUtils.equals(((TopDefinition) obj).categoryPresent, categoryPresent)
                && ComparatorUtils.equals(((TopDefinition) obj).seriesPresent, seriesPresent);
    }

    @Override
    public int hashCode() {
        // Hashes the class only, so the hash never changes when fields change. All definitions of
        // one class collide in hash tables.
        return getClass().hashCode();
    }

    /**
     * The JSON the web chart is given to configure its data, or null when it needs none.
     */
    public JSONObject createDataConfig() throws JSONException {
        return null;
    }

    /**
     * Whether a chart of this definition may refresh its data by itself.
     */
    public boolean isSupportAutoRefresh() {
        // True by default. Subclasses whose data can't refresh by itself return false.
        return true;
    }
}
