package com.fr.base;

import com.fr.base.background.ColorBackground;
import com.fr.general.Background;
import com.fr.general.FRFont;
import com.fr.general.GeneralUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLTools;
import com.fr.stable.xml.XMLWriter;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes and reads the common values of the core as XML.
 */
public class BaseXMLUtils {

    /**
     * This prefix is cut from background class names on write and added back on read, so built-in
     * kinds are stored by short name.
     */
    private static final String BACKGROUND_PACKAGE = ColorBackground.class.getPackage().getName() + ".";

    private BaseXMLUtils() {
    }

    /**
     * Writes the font as an FRFont element.
     */
    public static void writeFRFont(XMLPrintWriter writer, FRFont font) {
        writer.startTAG("FRFont").attr("name", font.getName()).attr("style", font.getStyle())
                .attr("size", font.getSize2D());
        if (font.getForeground() != null) {
            // Stored as a signed ARGB int; readFRFont reads it back with its alpha.
            writer.attr("foreground", font.getForeground().getRGB());
        }
        writer.end();
    }

    /**
     * Reads the FRFont element the reader stands at.
     */
    public static FRFont readFRFont(XMLableReader reader) {
        String foreground = reader.getAttrAsString("foreground", null);
        // Missing attributes fall back to SimSun, plain style, size 9.
        return FRFont.getInstance(reader.getAttrAsString("name", "SimSun"), reader.getAttrAsInt("style", 0),
                reader.getAttrAsFloat("size", 9f),
                foreground == null ? null : new Color(Integer.parseInt(foreground), true));
    }

    /**
     * Writes the object as an XML document to the stream, then closes the stream.
     */
    public static void writeXMLFile(OutputStream out, XMLWriter xmlWriter) {
        XMLTools.writeOutputStreamXML(xmlWriter, out);
        try {
            // A failure to close is logged, not thrown.
            out.close();
        } catch (IOException e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Reads a background written by {@link #writeBackground}: its kind in the "name" attribute
     * (a class of the background package, or a full class name), its values after.
     */
    public static Background readBackground(XMLableReader reader) {
        String name = reader.getAttrAsString("name", null);
        if (name == null) {
            return null;
        }
        try {
            // A name without a dot is a short name in the background package.
            String className = name.indexOf('.') < 0 ? BACKGROUND_PACKAGE + name : name;
            Class<?> clazz = GeneralUtils.classForName(className);
            // Any other class is refused, so only Background types are instantiated.
            if (!Background.class.isAssignableFrom(clazz)) {
                return null;
            }
            // The class needs a no-argument constructor. Any failure here or while reading is
            // logged and gives null.
            Background background = (Background) clazz.getDeclaredConstructor().newInstance();
            reader.readXMLObject(background);
            return background;
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
            return null;
        }
    }

    public static void writeBackground(XMLPrintWriter writer, Background background) {
        String className = background.getClass().getName();
        // Classes in the background package are written by short name, others by full name;
        // readBackground accepts both.
        writer.startTAG("Background").attr("name", className.startsWith(BACKGROUND_PACKAGE)
                ? className.substring(BACKGROUND_PACKAGE.length()) : className);
        background.writeXML(writer);
        writer.end();
    }

    /**
     * Writes the list into the open element: its default, then each value as comma-separated text
     * in a child element.
     */
    public static void writeDynamicNumberList(XMLPrintWriter writer, DynamicNumberList list) {
        // Written so that places past the written values still read as this default after loading.
        writer.attr("defaultValue", list.getDefaultValue());
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(list.get(i));
        }
        writer.startTAG("Values").textNode(sb.toString()).end();
    }

    /**
     * Reads a list written by {@link #writeDynamicNumberList} from the current element.
     */
    public static DynamicNumberList readDynamicNumberList(XMLableReader reader) {
        final DynamicNumberList list = new DynamicNumberList(reader.getAttrAsInt("defaultValue", 0));
        reader.readXMLObject(new XMLReadable() {
            public void readXML(XMLableReader reader) {
                if (reader.isChildNode() && "Values".equals(reader.getTagName())) {
                    String text = reader.getElementValue();
                    // Blank text leaves the list empty, with every place at the default.
                    if (text != null && text.trim().length() > 0) {
                        String[] values = text.split(",");
                        for (int i = 0; i < values.length; i++) {
                            // Values fill places from 0 in order. An empty item between commas, or
                            // any non-number, makes parseInt throw.
                            list.set(i, Integer.parseInt(values[i].trim()));
                        }
                    }
                }
            }
        });
        return list;
    }

    /**
     * Reads the {@code Parameters} element the reader stands at, as
     * {@link com.fr.stable.xml.StableXMLUtils#writeParameters} writes it.
     */
    public static Parameter[] readParameters(XMLableReader reader) {
        final List<Parameter> list = new ArrayList<Parameter>();
        reader.readXMLObject(new XMLReadable() {
            public void readXML(XMLableReader reader) {
                if (reader.isChildNode() && "Parameter".equals(reader.getTagName())) {
                    final Parameter parameter = new Parameter();
                    // The Attributes child gives the name and the O child gives the value; a
                    // missing child leaves that part unset.
                    reader.readXMLObject(new XMLReadable() {
                        public void readXML(XMLableReader reader) {
                            if (reader.isChildNode() && "Attributes".equals(reader.getTagName())) {
                                parameter.setName(reader.getAttrAsString("name", null));
                            } else if (reader.isChildNode() && "O".equals(reader.getTagName())) {
                                parameter.setValue(GeneralXMLTools.readObject(reader));
                            }
                        }
                    });
                    // Added even when it has no name or value.
                    list.add(parameter);
                }
            }
        });
        // No Parameter children give an empty array.
        return list.toArray(new Parameter[0]);
    }
}
