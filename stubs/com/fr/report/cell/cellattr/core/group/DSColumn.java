// Stand-in for the engine's data column cell value (report calculation engine): names a column of
// a data set, whose rows the cell expands into downwards.
package com.fr.report.cell.cellattr.core.group;

import com.fr.general.ComparatorUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * A cell value standing for the values of one column of a data set.
 */
public class DSColumn implements XMLable {

    private String dsName;
    private String columnName;

    public DSColumn() {
    }

    public DSColumn(String dsName, String columnName) {
        this.dsName = dsName;
        this.columnName = columnName;
    }

    public String getDSName() {
        return dsName;
    }

    public void setDSName(String dsName) {
        this.dsName = dsName;
    }

    public String getColumnName() {
        return columnName;
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && "Attributes".equals(reader.getTagName())) {
            dsName = reader.getAttrAsString("dsName", null);
            columnName = reader.getAttrAsString("columnName", null);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("Attributes").attr("dsName", dsName).attr("columnName", columnName).end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DSColumn && ComparatorUtils.equals(((DSColumn) o).dsName, dsName)
                && ComparatorUtils.equals(((DSColumn) o).columnName, columnName);
    }

    @Override
    public int hashCode() {
        return (dsName == null ? 0 : dsName.hashCode()) * 31 + (columnName == null ? 0 : columnName.hashCode());
    }

    @Override
    public String toString() {
        return dsName + "." + columnName;
    }
}
