package com.fr.data.condition;

import com.fr.general.ComparatorUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

/**
 * Compares one column of a row with a value; the operator 0 tests equality.
 */
public class CommonCondition implements Condition {

    private static final long serialVersionUID = 1L;

    private String columnName;
    private int operator;
    private Object value;

    public CommonCondition() {
    }

    public CommonCondition(String columnName, int operator, Object value) {
        this.columnName = columnName;
        this.operator = operator;
        this.value = value;
    }

    public String getColumnName() {
        return columnName;
    }

    public int getOperator() {
        return operator;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && "CNAME".equals(reader.getTagName())) {
            columnName = reader.getElementValue();
        } else if (reader.isChildNode() && "Compare".equals(reader.getTagName())) {
            // A missing op attribute reads as 0, equality.
            operator = reader.getAttrAsInt("op", 0);
            // The value is read from an O child inside Compare.
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader reader) {
                    if (reader.isChildNode() && "O".equals(reader.getTagName())) {
                        value = GeneralXMLTools.readObject(reader);
                    }
                }
            });
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("CNAME").textNode(columnName).end();
        // The op attribute and then the value go inside Compare, the form readXML reads back.
        writer.startTAG("Compare").attr("op", operator);
        GeneralXMLTools.writeObject(writer, value);
        writer.end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // A shallow copy: the compared value object is shared with the clone.
        return super.clone();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof CommonCondition && ComparatorUtils.equals(((CommonCondition) obj).columnName, columnName)
                && ((CommonCondition) obj).operator == operator && ComparatorUtils.equals(((CommonCondition) obj).value, value);
    }

    @Override
    public int hashCode() {
        // Only the operator, which equals also compares, so equal conditions hash alike; column
        // and value do not spread the hash.
        return operator;
    }
}
