package com.fr.stable.xml;

/**
 * Reads the value object that the reader stands at.
 */
public interface ObjectTokenizer {

    /**
     * Reads from the element the reader currently stands at.
     */
    Object tokenizerObject(XMLableReader reader);
}
