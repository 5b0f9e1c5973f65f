package com.fr.base.io;

import com.fr.stable.fun.IOFileAttrMark;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * Stands for an attribute mark found in a file whose class this server does not have (a plug-in
 * that is not installed), so the template keeps the mark's tag and class.
 */
public class FileAttrErrorMarker implements IOFileAttrMark {

    /**
     * Both stay null for a marker made with the public constructor.
     */
    private String tag;
    private String className;

    public FileAttrErrorMarker() {
    }

    private FileAttrErrorMarker(String tag, String className) {
        this.tag = tag;
        this.className = className;
    }

    /**
     * A marker for the mark the reader stands at, or null when the element names no class, so it
     * is no mark at all.
     */
    public static FileAttrErrorMarker build(XMLableReader reader) {
        // Without a class attribute the element is no mark, and no marker is made.
        String className = reader.getAttrAsString("class", null);
        return className == null ? null : new FileAttrErrorMarker(reader.getTagName(), className);
    }

    /**
     * The class the mark was written by.
     */
    public String getClassName() {
        return className;
    }

    @Override
    public String xmlTag() {
        return tag;
    }

    /**
     * Reads nothing: of the element only its tag and class are kept.
     */
    @Override
    public void readXML(XMLableReader reader) {
    }

    /**
     * Writes nothing of its own, so the mark's content from the file is not carried over.
     */
    @Override
    public void writeXML(XMLPrintWriter writer) {
    }

    @Override
    public FileAttrErrorMarker clone() {
        try {
            // A shallow copy is enough, since both fields are immutable strings.
            return (FileAttrErrorMarker) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
