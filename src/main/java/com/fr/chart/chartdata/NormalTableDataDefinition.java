package com.fr.chart.chartdata;

import com.fr.data.util.function.DataFunction;
import com.fr.data.util.function.SumFunction;
import com.fr.general.ComparatorUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * A table data definition whose categories are the values of one column.
 */
public abstract class NormalTableDataDefinition extends TableDataDefinition {

    private static final long serialVersionUID = 1L;

    /**
     * Starts empty rather than null, and a missing attribute reads back as empty.
     */
    private String categoryName = "";

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    @Override
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode() && "Category".equals(reader.getTagName())) {
            categoryName = reader.getAttrAsString("categoryName", "");
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        writer.startTAG("Category").attr("categoryName", categoryName).end();
    }

    /**
     * The function named by the {@code function} attribute; a sum when none is named.
     */
    protected static DataFunction readFunction(XMLableReader reader) {
        // The attribute holds a fully qualified class name, as OneValueCDDefinition writes it. The
        // class needs a no-argument constructor.
        String className = reader.getAttrAsString("function", null);
        if (className == null) {
            return new SumFunction();
        }
        try {
            return (DataFunction) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return new SumFunction();
        }
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof NormalTableDataDefinition && super.equals(obj)
                && ComparatorUtils.equals(((NormalTableDataDefinition) obj).categoryName, categoryName);
    }
}
