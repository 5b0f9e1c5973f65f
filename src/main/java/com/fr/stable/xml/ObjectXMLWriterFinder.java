package com.fr.stable.xml;

/**
 * Writes a value object as XML.
 */
public interface ObjectXMLWriterFinder {

    /**
     * Writes into the element the writer currently has open.
     */
    void writeObject2XML(XMLPrintWriter writer, Object value);
}
