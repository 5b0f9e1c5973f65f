package com.fr.general.xml;

import com.fr.base.BaseFormula;
import com.fr.general.GeneralUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.xml.ObjectTokenizer;
import com.fr.stable.xml.ObjectXMLWriterFinder;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import javax.imageio.ImageIO;

/**
 * Writes and reads objects whose class is named in their XML.
 */
public class GeneralXMLTools {

    /**
     * Reads value objects; a higher module may put its own in place.
     */
    public static ObjectTokenizer Object_Tokenizer = GeneralXMLTools::readObject;

    /**
     * Writes value objects; a higher module may put its own in place.
     */
    public static ObjectXMLWriterFinder Object_XML_Writer_Finder = GeneralXMLTools::writeObject;

    /**
     * Writes {@code <tag class="...">} with the object's XML inside.
     */
    public static void writeXMLable(XMLPrintWriter writer, XMLable xmlable, String tag) {
        // readXMLable makes the object again from this class attribute, so the class needs a
        // callable no-argument constructor.
        writer.startTAG(tag).attr("class", xmlable.getClass().getName());
        xmlable.writeXML(writer);
        writer.end();
    }

    /**
     * Makes an object of the class named by the current element's "class" attribute and reads
     * the element into it; null when there is no such class.
     */
    public static XMLable readXMLable(XMLableReader reader) {
        // Without a class attribute nothing can be made, and the element is left unread.
        String className = reader.getAttrAsString("class", null);
        if (className == null) {
            return null;
        }
        try {
            Class<?> clazz = GeneralUtils.classForName(className);
            // A named class that is not XMLable gives null rather than a ClassCastException.
            if (!XMLable.class.isAssignableFrom(clazz)) {
                return null;
            }
            XMLable xmlable = (XMLable) clazz.getDeclaredConstructor().newInstance();
            reader.readXMLObject(xmlable);
            return xmlable;
        } catch (Exception e) {
            // A missing class, an unusable constructor or a failed read is logged and gives null,
            // the same answer as no class attribute.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * Writes a value as an O element with its type: text, numbers, booleans, formulas, images
     * and XMLables. A null value writes nothing.
     */
    public static void writeObject(XMLPrintWriter writer, Object value) {
        if (value == null) {
            return;
        }
        String type;
        // The formula, image and XMLable branches come first and write their own element. A value
        // that is both a formula and an XMLable is written as a Formula.
        if (value instanceof BaseFormula) {
            writer.startTAG("O").attr("t", "Formula").textNode(((BaseFormula) value).getContent()).end();
            return;
        } else if (value instanceof Image) {
            writer.startTAG("O").attr("t", "Image");
            writeImage(writer, (Image) value);
            writer.end();
            return;
        } else if (value instanceof XMLable) {
            writer.startTAG("O").attr("t", "XMLable").attr("class", value.getClass().getName());
            ((XMLable) value).writeXML(writer);
            writer.end();
            return;
        } else if (value instanceof Integer) {
            type = "I";
        } else if (value instanceof Long) {
            type = "L";
        } else if (value instanceof Double) {
            type = "D";
        } else if (value instanceof Float) {
            type = "F";
        } else if (value instanceof Boolean) {
            type = "B";
        } else {
            // Any other type, such as a Date, is written by toString and read back as a String, so
            // its type is lost.
            type = "S";
        }
        writer.startTAG("O").attr("t", type).textNode(value.toString()).end();
    }

    /**
     * Reads the O element the reader stands at.
     */
    public static Object readObject(XMLableReader reader) {
        // A missing t attribute reads as text, matching the S that writeObject gives to unknown
        // types.
        String type = reader.getAttrAsString("t", "S");
        if ("XMLable".equals(type)) {
            return readXMLable(reader);
        }
        if ("Image".equals(type)) {
            final Image[] image = new Image[1];
            // Only the IM child holds the image; the array lets the lambda hand it out. With no IM
            // child the result is null.
            reader.readXMLObject(child -> {
                if (child.isChildNode() && "IM".equals(child.getTagName())) {
                    image[0] = readImage(child);
                }
            });
            return image[0];
        }
        String text = reader.getElementValue();
        // An empty element reads as empty text. For I, L, D and F that text throws
        // NumberFormatException, while B gives false.
        if (text == null) {
            text = "";
        }
        switch (type) {
            case "Formula":
                return BaseFormula.createFormulaBuilder().build(text);
            case "I":
                // Numbers are trimmed because the XML may indent their text; e.g. " 42 " reads as
                // 42.
                return Integer.valueOf(text.trim());
            case "L":
                return Long.valueOf(text.trim());
            case "D":
                return Double.valueOf(text.trim());
            case "F":
                return Float.valueOf(text.trim());
            case "B":
                // Any text other than true, in any case, reads as false.
                return Boolean.valueOf(text.trim());
            default:
                return text;
        }
    }

    /**
     * Writes the image as an IM element holding its PNG in Base64.
     */
    public static void writeImage(XMLPrintWriter writer, Image image) {
        BufferedImage buffered;
        if (image instanceof BufferedImage) {
            buffered = (BufferedImage) image;
        } else {
            // A non-buffered image is drawn into an ARGB buffer so that PNG can be written. A
            // width or height not yet known (-1) gives a side of 1 pixel.
            buffered = new BufferedImage(Math.max(1, image.getWidth(null)), Math.max(1, image.getHeight(null)),
                    BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = buffered.createGraphics();
            g.drawImage(image, 0, 0, null);
            g.dispose();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(buffered, "png", out);
        } catch (IOException e) {
            // The stream is in memory, so an IOException here comes from the encoder; it is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
        writer.startTAG("IM").textNode(Base64.getEncoder().encodeToString(out.toByteArray())).end();
    }

    /**
     * Reads the IM element the reader stands at; null when it holds no image.
     */
    public static Image readImage(XMLableReader reader) {
        String text = reader.getElementValue();
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        try {
            // The text is trimmed so that indented Base64 decodes. Text that is not Base64 throws
            // IllegalArgumentException to the caller. Bytes that no image reader recognises give
            // null.
            return ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(text.trim())));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Reads the XMLable that the XML text's root element holds, made by the class its
     * {@code class} attribute names; null when the text can't be read.
     */
    public static XMLable readStringAsXMLable(String xml) {
        try {
            // Any failure to make the reader, such as malformed XML, is logged and gives null, as
            // readXMLable does for its own failures.
            return readXMLable(XMLableReader.createXMLableReader(xml));
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return null;
        }
    }
}
