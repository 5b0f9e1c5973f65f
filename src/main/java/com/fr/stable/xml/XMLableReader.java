package com.fr.stable.xml;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import java.awt.Color;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Reads a parsed XML document into {@link XMLReadable} objects. The reader stands at one element at
 * a time: {@link #readXMLObject} hands the readable its own element (an attribute visit) and then
 * each child element in turn (a child visit). A readable that wants a child's content calls
 * {@code readXMLObject} again from the child visit; the children of a child that it does not read
 * this way are visited next, as child visits of the same readable, the way a stream reader goes on
 * to the next start tag.
 */
public class XMLableReader {

    /**
     * The element every getter reads. Only readXMLObject and visitChildren move it.
     */
    private Element current;
    /**
     * True at a readable's own element, false at its children.
     */
    private boolean attr;
    /**
     * Null until setXmlVersionByString is called, which makes getXMLVersion count the file as
     * current.
     */
    private String xmlVersion;
    /**
     * Elements whose children have been handed out already, so that an object read again at the
     * same element (a wrapper readable forwarding to another) does not visit the children twice.
     */
    private final Set<Element> visited = Collections.newSetFromMap(new IdentityHashMap<Element, Boolean>());

    /**
     * A reader serves one document; visited lasts as long as the reader.
     */
    private XMLableReader(Element root) {
        this.current = root;
        // The root's first visit is an attribute visit.
        this.attr = true;
    }

    /**
     * Parses the stream; a stream holding no element gives null.
     */
    public static XMLableReader createXMLableReader(InputStream in) throws Exception {
        return create(new InputSource(in));
    }

    public static XMLableReader createXMLableReader(Reader reader) throws Exception {
        return create(new InputSource(reader));
    }

    public static XMLableReader createXMLableReader(String xml) throws Exception {
        return createXMLableReader(new StringReader(xml));
    }

    private static XMLableReader create(InputSource source) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // The Xerces feature makes any document with a DOCTYPE fail to parse rather than be read.
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        // The factory is not namespace-aware, so tag names keep their prefixes as written.
        Element root = builder.parse(source).getDocumentElement();
        return root == null ? null : new XMLableReader(root);
    }

    /**
     * Reads the current element into the readable: first its attribute visit, then one child visit
     * per child element.
     */
    public void readXMLObject(XMLReadable readable) {
        // Saved so that a nested call from a child visit hands the caller back its child element
        // and child mode. Restored in finally, even when readXML throws.
        Element element = current;
        boolean oldAttr = attr;
        try {
            attr = true;
            readable.readXML(this);
            // The readable may have moved current during its attribute visit; the children must be
            // walked from this element.
            current = element;
            visitChildren(readable, element);
        } finally {
            current = element;
            attr = oldAttr;
        }
    }

    /**
     * Reads the current element into the object, as readXMLObject(XMLReadable) does, and returns
     * the object.
     */
    public Object readXMLObject(XMLable readable) {
        readXMLObject((XMLReadable) readable);
        return readable;
    }

    /**
     * Visits each child element of the element; a child that the readable does not read itself
     * (through readXMLObject) has its own children visited in its place, as a stream reader would
     * go on with the next start tag.
     */
    private void visitChildren(XMLReadable readable, Element element) {
        // Marks the element before walking it. Once a readable has read a child through
        // readXMLObject, the parent's walk skips that child's children. An object read twice at
        // one element gets its children only once.
        if (!visited.add(element)) {
            return;
        }
        // Only Element nodes are visited. Text, comments and processing instructions are skipped.
        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node instanceof Element) {
                current = (Element) node;
                attr = false;
                readable.readXML(this);
                current = element;
                // A child the readable did not read itself has its children visited next, as child
                // visits of this same readable. For <A><B><C/></B></A>, A's readable sees B and
                // then C. If it reads B into another readable, that one sees C and A's does not.
                // Recursion is as deep as the nesting.
                visitChildren(readable, (Element) node);
            }
        }
    }

    /**
     * Whether the readable is visited at its own element, where its attributes are read.
     */
    public boolean isAttr() {
        return attr;
    }

    /**
     * Whether the readable is visited at one of its child elements.
     */
    public boolean isChildNode() {
        return !attr;
    }

    public String getTagName() {
        return current.getTagName();
    }

    /**
     * The text of the current element, or null when it has none.
     */
    public String getElementValue() {
        // Only direct text and CDATA children are taken; text inside child elements is not.
        StringBuilder sb = null;
        NodeList nodes = current.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE) {
                if (sb == null) {
                    sb = new StringBuilder();
                }
                sb.append(node.getNodeValue());
            }
        }
        // <a/> and <a><b/></a> give null. "<a>\n  <b/>\n</a>" gives its whitespace, not null.
        return sb == null ? null : sb.toString();
    }

    public String getAttrAsString(String name, String defaultValue) {
        // A present but empty attribute gives "", not the default.
        return current.hasAttribute(name) ? current.getAttribute(name) : defaultValue;
    }

    public boolean getAttrAsBoolean(String name, boolean defaultValue) {
        // Only "true", in any case, is true. Any other present value is false, not the default.
        return current.hasAttribute(name) ? Boolean.parseBoolean(current.getAttribute(name)) : defaultValue;
    }

    public int getAttrAsInt(String name, int defaultValue) {
        try {
            // An absent or unparsable value gives the default. Surrounding spaces are ignored.
            return current.hasAttribute(name) ? Integer.parseInt(current.getAttribute(name).trim()) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public long getAttrAsLong(String name, long defaultValue) {
        try {
            return current.hasAttribute(name) ? Long.parseLong(current.getAttribute(name).trim()) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public double getAttrAsDouble(String name, double defaultValue) {
        try {
            return current.hasAttribute(name) ? Double.parseDouble(current.getAttribute(name).trim()) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public float getAttrAsFloat(String name, float defaultValue) {
        // Read as a double and narrowed. Values beyond float range become infinite.
        return (float) getAttrAsDouble(name, defaultValue);
    }

    /**
     * Keeps the version of the file being read, as its XMLVersion element gives it.
     */
    public void setXmlVersionByString(String version) {
        this.xmlVersion = version;
    }

    public String getXmlVersion() {
        return xmlVersion;
    }

    /**
     * Nothing to release: the document was parsed in full on creation.
     */
    public void close() {
    }

    /**
     * The version of the file being read.
     */
    public XMLVersion getXMLVersion() {
        // A new object on each call.
        return new XMLVersion(xmlVersion);
    }

    /**
     * A colour written as its RGB value.
     */
    public Color getAttrAsColor(String name, Color defaultValue) {
        String value = getAttrAsString(name, null);
        if (value == null) {
            return defaultValue;
        }
        try {
            // Decimal ARGB, with alpha in the top byte. "-65536" (0xFFFF0000) is opaque red, and
            // "16711680" (0x00FF0000) is red with alpha 0. Hex text gives the default.
            return new Color(Integer.parseInt(value.trim()), true);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
