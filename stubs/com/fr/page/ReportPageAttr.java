// Stand-in for the engine's page attributes (page layout): holds the frozen column and row counts
// its XML gives.
package com.fr.page;

import com.fr.stable.ColumnRow;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * Page attributes written as {@code <ReportPageAttr frozenColumns="n" frozenRows="n"/>}; 0 is
 * nothing frozen.
 */
public class ReportPageAttr implements ReportPageAttrProvider, XMLable {

    public static final String XML_TAG = "ReportPageAttr";

    private int frozenColumns;
    private int frozenRows;

    public void setFrozen(int frozenColumns, int frozenRows) {
        this.frozenColumns = frozenColumns;
        this.frozenRows = frozenRows;
    }

    @Override
    public boolean isUsePageFrozenColumn() {
        return frozenColumns > 0;
    }

    @Override
    public boolean isUsePageFrozenRow() {
        return frozenRows > 0;
    }

    @Override
    public ColumnRow getFreezeColumnRow() {
        return frozenColumns > 0 || frozenRows > 0 ? ColumnRow.valueOf(frozenColumns, frozenRows) : null;
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            frozenColumns = reader.getAttrAsInt("frozenColumns", 0);
            frozenRows = reader.getAttrAsInt("frozenRows", 0);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.attr("frozenColumns", frozenColumns).attr("frozenRows", frozenRows);
    }

    @Override
    public ReportPageAttr clone() throws CloneNotSupportedException {
        return (ReportPageAttr) super.clone();
    }
}
