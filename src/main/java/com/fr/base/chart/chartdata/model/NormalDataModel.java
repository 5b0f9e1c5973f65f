package com.fr.base.chart.chartdata.model;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * The plain processing: every row is a point of the chart.
 */
public class NormalDataModel implements DataProcessor {

    private static final long serialVersionUID = 1L;

    public static final String XML_TAG = "NormalDataModel";

    @Override
    public void readXML(XMLableReader reader) {
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        // An empty tag still records the processor type in the XML.
        writer.startTAG(XML_TAG).end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object obj) {
        // Holds no state, so all instances are equal and hashCode is a constant 1.
        return obj instanceof NormalDataModel;
    }

    @Override
    public int hashCode() {
        return 1;
    }
}
