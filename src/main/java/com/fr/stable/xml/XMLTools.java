package com.fr.stable.xml;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes {@link XMLable} objects from and to streams.
 */
public class XMLTools {

    /**
     * Reads the stream's root element into the readable; an empty document reads nothing.
     */
    public static void readInputStreamXML(XMLReadable readable, InputStream in) throws Exception {
        // Throws on malformed XML, or on a document with a DOCTYPE.
        XMLableReader reader = XMLableReader.createXMLableReader(in);
        if (reader != null) {
            reader.readXMLObject(readable);
        }
    }

    /**
     * Writes the XML declaration and the writer's XML to the stream, then flushes it.
     */
    public static void writeOutputStreamXML(XMLWriter xmlWriter, OutputStream out) {
        XMLPrintWriter writer = XMLPrintWriter.create(out);
        // The declaration must come first, before the root element.
        writer.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        xmlWriter.writeXML(writer);
        // Ends the root element's last line.
        writer.println("");
        // The stream is flushed but left open; the caller closes it.
        writer.flush();
    }
}
