package com.fr.general;

import com.fr.log.FineLoggerFactory;

import javax.imageio.ImageIO;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Reading and writing helpers.
 */
public class IOUtils {

    /**
     * Ten seconds, in milliseconds, for connecting and again for reading.
     */
    private static final int TIMEOUT = 10000;

    private IOUtils() {
    }

    /**
     * Fetches and decodes the image at the URL; null when it can't be fetched or is no image.
     */
    public static BufferedImage downloadImageFromUrl(String url) {
        try {
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            try (InputStream in = connection.getInputStream()) {
                // ImageIO gives null when no reader knows the data, so content that is no image
                // also returns null.
                return ImageIO.read(in);
            }
        } catch (Exception e) {
            // Logged without the stack trace; the caller sees only the null.
            FineLoggerFactory.getLogger().error("Can't fetch image " + url + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * Copies the files and folders in the source folder into the target folder, which is made when
     * missing; files of the same name are replaced.
     */
    public static void copyFilesInDirByPath(String sourcePath, String targetPath) throws IOException {
        File source = new File(sourcePath);
        File target = new File(targetPath);
        // The target is made even when the source has nothing to copy.
        target.mkdirs();
        File[] files = source.listFiles();
        // listFiles gives null when the source is missing or is no folder: nothing is copied.
        if (files == null) {
            return;
        }
        for (File file : files) {
            File copy = new File(target, file.getName());
            if (file.isDirectory()) {
                // Subfolders are copied by the same rule, to any depth.
                copyFilesInDirByPath(file.getPath(), copy.getPath());
            } else {
                Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Writes the image in the format (such as "png") to the stream.
     */
    public static void writeImage(Image image, String format, OutputStream out) {
        BufferedImage buffered;
        if (image instanceof BufferedImage) {
            buffered = (BufferedImage) image;
        } else {
            // getWidth and getHeight give -1 while an image is not yet loaded; the minimum of 1
            // keeps BufferedImage from throwing.
            buffered = new BufferedImage(Math.max(1, image.getWidth(null)), Math.max(1, image.getHeight(null)),
                    BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = buffered.createGraphics();
            g.drawImage(image, 0, 0, null);
            g.dispose();
        }
        try {
            // ImageIO.write returns false rather than throwing when it has no writer for the
            // format.
            if (!ImageIO.write(buffered, format, out)) {
                throw new IOException("No image writer for format " + format);
            }
        } catch (IOException e) {
            // Unchecked, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }
}
