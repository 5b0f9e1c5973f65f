package com.fr.data.util.function;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * Sums up the values it is given into one result, such as their sum or count.
 */
public abstract class DataFunction implements XMLable {

    private static final long serialVersionUID = 1L;

    /**
     * Starts again with no values.
     */
    public abstract void reset();

    public abstract void addData(Object data);

    public abstract Object getResult();

    @Override
    public void readXML(XMLableReader reader) {
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The shallow clone also copies the running result.
        return super.clone();
    }

    @Override
    public boolean equals(Object obj) {
        // All instances of one class are equal, since they write no settings; the running result
        // is not compared.
        return obj != null && obj.getClass() == getClass();
    }

    @Override
    public int hashCode() {
        return getClass().hashCode();
    }
}
