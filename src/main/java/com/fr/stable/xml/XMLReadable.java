package com.fr.stable.xml;

/**
 * An object that fills itself from XML: {@link #readXML} is called once at its own element (with
 * {@link XMLableReader#isAttr()} true) and then once for each child element (with
 * {@link XMLableReader#isChildNode()} true).
 */
public interface XMLReadable {

    /**
     * isAttr or isChildNode tells the two kinds of visit apart. At a child visit, getTagName names
     * the child.
     */
    void readXML(XMLableReader reader);
}
