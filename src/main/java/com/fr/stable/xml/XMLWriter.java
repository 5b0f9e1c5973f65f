package com.fr.stable.xml;

/**
 * An object that writes itself as XML.
 */
public interface XMLWriter {

    /**
     * XMLTools writes the declaration before calling this.
     */
    void writeXML(XMLPrintWriter writer);
}
