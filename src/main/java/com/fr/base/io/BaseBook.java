package com.fr.base.io;

import com.fr.stable.fun.IOFileAttrMark;
import com.fr.stable.xml.XMLVersion;

import java.io.OutputStream;
import java.util.Iterator;

/**
 * A template file: its attribute marks, and its export as the stored file.
 */
public interface BaseBook extends Cloneable {

    /**
     * getAttrMark returns T unchecked, so asking for the wrong type fails with ClassCastException
     * where the result is used.
     */
    void addAttrMark(IOFileAttrMark mark);

    <T extends IOFileAttrMark> T getAttrMark(String markName);

    Iterator<String> getAllMarkName();

    /**
     * Writes the template as its file to the stream, then closes the stream.
     */
    boolean export(OutputStream outputStream) throws Exception;

    XMLVersion getXmlVersion();
}
