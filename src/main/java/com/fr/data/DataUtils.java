package com.fr.data;

import com.fr.base.TableData;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes data sets to XML files and reads them back.
 */
public class DataUtils {

    private static final String TAG = "TableData";

    /**
     * Writes the data set as a TableData element naming its class; the data set must be XMLable.
     */
    public static void writeXMLFileTableData(TableData tableData, OutputStream out) {
        XMLPrintWriter writer = XMLPrintWriter.create(out);
        // The XML declaration comes first, before the data set's element.
        writer.print("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        writer.println("");
        // The element names the data set's class, so reading it back makes an instance of the same
        // class.
        GeneralXMLTools.writeXMLable(writer, (XMLable) tableData, TAG);
        writer.flush();
    }

    /**
     * Reads the data set that writeXMLFileTableData wrote; null when the stream holds none.
     */
    public static TableData readXMLTableData(InputStream in) throws Exception {
        XMLableReader reader = XMLableReader.createXMLableReader(in);
        // A null reader means the stream held no data set, and null is returned rather than an
        // error.
        return reader == null ? null : (TableData) GeneralXMLTools.readXMLable(reader);
    }
}
