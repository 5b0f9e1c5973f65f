package com.fr.base.background;

import com.fr.base.Base64;
import com.fr.general.Background;
import com.fr.json.JSONObject;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * A background of an image, drawn by its layout: 1 tiled, 2 centred, 3 stretched over the
 * area, 4 at the top left in its own size.
 */
public class ImageBackground extends Background {

    private Image image;
    private int layout;
    /**
     * Nothing here changes it, and neither readXML nor writeXML carries it.
     */
    private Point cellPoint = new Point(-1, -1);

    public ImageBackground() {
    }

    public ImageBackground(Image image, int layout) {
        this.image = image;
        this.layout = layout;
    }

    public Image getImage() {
        return image;
    }

    public int getLayout4Draw() {
        return layout;
    }

    /**
     * The cell (column, row) the image is fixed to, or (-1, -1).
     */
    public Point getCellPoint() {
        return cellPoint;
    }

    @Override
    public void paint(Graphics g, Shape shape) {
        // With no image nothing is painted, and the area stays as it was.
        if (image == null) {
            return;
        }
        Rectangle b = shape.getBounds();
        // AWT gives -1 for a size not yet known.
        int w = image.getWidth(null);
        int h = image.getHeight(null);
        // Any layout but 1, 2 and 3 draws at the top left, including the 0 that readXML reads for
        // a missing attribute.
        if (layout == 3) {
            g.drawImage(image, b.x, b.y, b.width, b.height, null);
        } else if (layout == 2) {
            // Centring example: bounds width 100 and image width 40 put the image 30 pixels in.
            g.drawImage(image, b.x + (b.width - w) / 2, b.y + (b.height - h) / 2, null);
        } else if (layout == 1 && w > 0 && h > 0) {
            Shape clip = g.getClip();
            // Cuts the last row and column of tiles at the bounds; the old clip is restored below.
            g.clipRect(b.x, b.y, b.width, b.height);
            for (int x = b.x; x < b.x + b.width; x += w) {
                for (int y = b.y; y < b.y + b.height; y += h) {
                    g.drawImage(image, x, y, null);
                }
            }
            g.setClip(clip);
        } else {
            g.drawImage(image, b.x, b.y, null);
        }
    }

    /**
     * {"type":"ImageBackground","layout":n,"image":"data:image/png;base64,..."}.
     */
    @Override
    public JSONObject toJSONObject(Repository repo) {
        JSONObject jo = new JSONObject().put("type", "ImageBackground").put("layout", layout);
        if (image != null) {
            jo.put("image", "data:image/png;base64," + Base64.encode(image, "png"));
        }
        return jo;
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            layout = reader.getAttrAsInt("layout", 0);
            String data = reader.getAttrAsString("image", null);
            // With no image attribute there is no image, so paint draws nothing.
            image = data == null ? null : Base64.base64Decoder(data);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.attr("layout", layout);
        if (image != null) {
            // Plain base64 without the JSON data-URL prefix; readXML decodes this form.
            writer.attr("image", Base64.encode(image, "png"));
        }
    }
}
