package com.fr.base;

import javax.imageio.ImageIO;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Images as Base64 text.
 */
public class Base64 {

    private Base64() {
    }

    /**
     * The image in the format (such as "png"), as Base64 text.
     */
    public static String encode(Image image, String format) {
        BufferedImage buffered;
        if (image instanceof BufferedImage) {
            buffered = (BufferedImage) image;
        } else {
            // Sizes below 1 are raised to 1 because a BufferedImage needs positive sizes. An image
            // not yet loaded reports -1.
            buffered = new BufferedImage(Math.max(1, image.getWidth(null)), Math.max(1, image.getHeight(null)), BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = buffered.createGraphics();
            // With a null observer, an image that is still loading may be drawn partly or left
            // blank.
            g.drawImage(image, 0, 0, null);
            g.dispose();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // ImageIO.write returns false when no writer handles the format, and the text is then
            // empty.
            ImageIO.write(buffered, format, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return java.util.Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /**
     * The image of Base64 text, with or without a {@code data:image/...;base64,} head; null when the
     * text holds no image.
     */
    public static BufferedImage base64Decoder(String text) {
        if (text == null) {
            return null;
        }
        // Only text with a data: head is cut at its first comma; any other text is decoded whole.
        String data = text.indexOf(',') >= 0 && text.startsWith("data:") ? text.substring(text.indexOf(',') + 1) : text;
        try {
            // Trim drops surrounding blanks and line ends. Inner line breaks or other stray
            // characters make the decoder throw, giving null.
            return ImageIO.read(new ByteArrayInputStream(java.util.Base64.getDecoder().decode(data.trim())));
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * The bytes as Base64 text.
     */
    public static String encode(byte[] bytes) {
        return java.util.Base64.getEncoder().encodeToString(bytes);
    }

    /**
     * Returns the base64 text of the wrapped image in the format, kept by the wrapper so that the
     * image is encoded once.
     */
    public static String encodeAndCache(ImageWrapper wrapper, String format) {
        return wrapper.getEncoded(format);
    }
}
