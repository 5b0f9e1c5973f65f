package com.fr.stable.xml;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Writes XML element by element: {@code startTAG(name).attr(...).textNode(...).end()}. An element
 * with no content is closed as {@code <name/>}; children go on their own indented lines.
 */
public class XMLPrintWriter {

    /**
     * PrintWriter throws no IOException; write errors show only through checkError.
     */
    private final PrintWriter out;
    private final Deque<String> tags = new ArrayDeque<String>();
    /**
     * Whether the start tag of the innermost element is still open for attributes.
     */
    private boolean startOpen;
    /**
     * Whether the innermost element has child elements, so its end tag goes on its own line.
     */
    private boolean hasChild;
    /**
     * Holds the hasChild of each enclosing element, so end can restore it. It always has one entry
     * per entry in tags.
     */
    private final Deque<Boolean> childFlags = new ArrayDeque<Boolean>();

    private XMLPrintWriter(Writer writer) {
        // Encoding is set by whoever made the Writer.
        this.out = writer instanceof PrintWriter ? (PrintWriter) writer : new PrintWriter(writer);
    }

    public static XMLPrintWriter create(OutputStream out) {
        // UTF-8, the encoding named by the declaration XMLTools writes.
        return new XMLPrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
    }

    public static XMLPrintWriter create(Writer writer) {
        return new XMLPrintWriter(writer);
    }

    /**
     * Opens a child element of the current one.
     */
    public XMLPrintWriter startTAG(String tag) {
        // The parent's start tag was still waiting for attributes. It is closed now, because a
        // child follows.
        if (startOpen) {
            out.print('>');
            startOpen = false;
        }
        // Only the root starts with no line break. Every nested element marks its parent as having
        // children and takes a new line.
        if (!tags.isEmpty()) {
            hasChild = true;
            out.println();
        }
        // Two spaces per enclosing element.
        indent(tags.size());
        out.print('<');
        out.print(tag);
        childFlags.push(hasChild);
        tags.push(tag);
        startOpen = true;
        // For example, startTAG("A").startTAG("B").textNode("x").end().end() writes "<A>", then "
        // <B>x</B>" and "</A>" on their own lines.
        hasChild = false;
        return this;
    }

    /**
     * Adds an attribute to the element just opened; a null value writes nothing.
     */
    public XMLPrintWriter attr(String name, String value) {
        // Call only right after startTAG, before any text or child. Otherwise the attribute text
        // lands in the content.
        if (value == null) {
            return this;
        }
        out.print(' ');
        out.print(name);
        out.print("=\"");
        out.print(escape(value, true));
        out.print('"');
        return this;
    }

    public XMLPrintWriter attr(String name, boolean value) {
        return attr(name, String.valueOf(value));
    }

    public XMLPrintWriter attr(String name, int value) {
        return attr(name, String.valueOf(value));
    }

    public XMLPrintWriter attr(String name, long value) {
        return attr(name, String.valueOf(value));
    }

    public XMLPrintWriter attr(String name, double value) {
        return attr(name, String.valueOf(value));
    }

    public XMLPrintWriter attr(String name, float value) {
        return attr(name, String.valueOf(value));
    }

    /**
     * Writes text content into the current element; a null text writes nothing.
     */
    public XMLPrintWriter textNode(String text) {
        if (text == null) {
            return this;
        }
        if (startOpen) {
            out.print('>');
            startOpen = false;
        }
        // Text alone keeps the end tag on the same line. Null text leaves the start tag open, so
        // the element still closes as <name/>.
        out.print(escape(text, false));
        return this;
    }

    /**
     * Closes the current element.
     */
    public XMLPrintWriter end() {
        // With no open element, ArrayDeque.pop throws NoSuchElementException.
        String tag = tags.pop();
        // No attribute text or child was written after the start tag, so it self-closes.
        if (startOpen) {
            out.print("/>");
            startOpen = false;
        } else {
            // Only an element with children puts its end tag on a new line, indented to its own
            // depth.
            if (hasChild) {
                out.println();
                indent(tags.size());
            }
            out.print("</");
            out.print(tag);
            out.print('>');
        }
        // Back to the parent's flag, which is true because this element was its child.
        hasChild = childFlags.pop();
        return this;
    }

    /**
     * Writes raw text as it is, such as an XML declaration.
     */
    public void print(String text) {
        // Bypasses the tag stack. Use it only between whole elements.
        out.print(text);
    }

    public void println(String text) {
        out.println(text);
    }

    /**
     * The OutputStreamWriter buffers, so nothing may reach the stream before this.
     */
    public void flush() {
        out.flush();
    }

    public void close() {
        out.close();
    }

    private void indent(int depth) {
        for (int i = 0; i < depth; i++) {
            out.print("  ");
        }
    }

    /**
     * Newline and tab stay literal in text. In attributes they become references, because a parser
     * normalizes them to spaces in attribute values. A carriage return is always a reference,
     * since parsers fold it to a line feed anywhere.
     */
    private static String escape(String s, boolean attr) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                // Quotes need escaping only inside the double-quoted attribute value.
                case '"': sb.append(attr ? "&quot;" : "\""); break;
                case '\n': sb.append(attr ? "&#10;" : "\n"); break;
                case '\r': sb.append("&#13;"); break;
                case '\t': sb.append(attr ? "&#9;" : "\t"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
