package com.fr.data.impl;

import com.fr.base.TableData;
import com.fr.data.TableDataSource;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.DataModel;
import com.fr.script.Calculator;
import com.fr.stable.ParameterProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * A table data named in the template: the data set of that name in the calculator's table data
 * source.
 */
public class NameTableData implements TableData, XMLable {

    private static final long serialVersionUID = 1L;

    private String name;

    public NameTableData() {
    }

    public NameTableData(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The data set of the name in the calculator's table data source, or null.
     */
    public TableData resolve(Calculator calculator) {
        // The calculator must not be null.
        TableDataSource source = (TableDataSource) calculator.getAttribute(TableDataSource.KEY);
        return source == null ? null : source.getTableData(name);
    }

    @Override
    public ParameterProvider[] getParameters(Calculator calculator) {
        TableData tableData = resolve(calculator);
        // An unknown name gives no parameters, whereas createDataModel fails for it.
        return tableData == null ? new ParameterProvider[0] : tableData.getParameters(calculator);
    }

    /**
     * The rows of the named data set; a name the source lacks gives an error.
     */
    @Override
    public DataModel createDataModel(Calculator calculator) {
        TableData tableData = resolve(calculator);
        if (tableData == null) {
            throw new IllegalArgumentException("No table data named " + name);
        }
        return tableData.createDataModel(calculator);
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && "Name".equals(reader.getTagName())) {
            name = reader.getElementValue();
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("Name").textNode(name).end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object obj) {
        // Equality rests on the name alone, and hashCode hashes the same name, so the two agree.
        return obj instanceof NameTableData && ComparatorUtils.equals(((NameTableData) obj).name, name);
    }

    @Override
    public int hashCode() {
        // A null name hashes to 0.
        return name == null ? 0 : name.hashCode();
    }
}
