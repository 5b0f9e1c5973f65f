package com.fr.xml;

import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.xml.ObjectTokenizer;
import com.fr.stable.xml.ObjectXMLWriterFinder;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * Reads and writes the value objects of report cells.
 */
public class ReportXMLUtils {

    /**
     * Reads the values report cells hold, as GeneralXMLTools writes them.
     */
    public static class ReportObjectTokenizer implements ObjectTokenizer {
        @Override
        public Object tokenizerObject(XMLableReader reader) {
            // Delegates to GeneralXMLTools so a cell reads back exactly what
            // ReportObjectXMLWriterFinder wrote; the two must change together.
            return GeneralXMLTools.readObject(reader);
        }
    }

    /**
     * Writes the values report cells hold, as GeneralXMLTools reads them.
     */
    public static class ReportObjectXMLWriterFinder implements ObjectXMLWriterFinder {
        @Override
        public void writeObject2XML(XMLPrintWriter writer, Object value) {
            // The counterpart of ReportObjectTokenizer: a format changed here must stay readable
            // there.
            GeneralXMLTools.writeObject(writer, value);
        }
    }
}
