package com.fr.base;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import javax.imageio.ImageIO;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

/**
 * The image a chart shows when it has no data; written as a Base64 PNG in an {@code IM} element.
 */
public class EmptyChartImage implements XMLable {

    private static final String IMAGE_TAG = "IM";

    private Image emptyDataImage;

    public Image getEmptyDataImage() {
        return emptyDataImage;
    }

    public void setEmptyDataImage(Image emptyDataImage) {
        this.emptyDataImage = emptyDataImage;
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Only an IM child element carries the image; other nodes and attributes leave the current
        // image as it is.
        if (reader.isChildNode() && IMAGE_TAG.equals(reader.getTagName())) {
            String text = reader.getElementValue();
            try {
                // Absent element text clears the image. ImageIO.read gives null for bytes that no
                // installed reader decodes.
                emptyDataImage = text == null ? null : ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(text.trim())));
            } catch (IOException e) {
                // readXML declares no checked exception, so a decoding failure is rethrown
                // unchecked.
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        // No image writes no element, so reading the output back leaves the image unset.
        if (emptyDataImage == null) {
            return;
        }
        BufferedImage image;
        if (emptyDataImage instanceof BufferedImage) {
            image = (BufferedImage) emptyDataImage;
        } else {
            // ImageIO.write takes a RenderedImage, so other images are first drawn onto an ARGB
            // buffer, which keeps transparency.
            image = new BufferedImage(emptyDataImage.getWidth(null), emptyDataImage.getHeight(null), BufferedImage.TYPE_INT_ARGB);
            image.getGraphics().drawImage(emptyDataImage, 0, 0, null);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        writer.startTAG(IMAGE_TAG).textNode(Base64.getEncoder().encodeToString(out.toByteArray())).end();
    }

    @Override
    public EmptyChartImage clone() throws CloneNotSupportedException {
        return (EmptyChartImage) super.clone();
    }
}
