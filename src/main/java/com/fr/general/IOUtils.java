package com.fr.general;

import com.fr.log.FineLoggerFactory;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Reading and writing helpers.
 */
public class IOUtils {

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
                return ImageIO.read(in);
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("Can't fetch image " + url + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * Copies the files and folders in the source folder into the target folder, which is made when
     * missing; files of the same name are replaced.
     */
    public static void copyFilesInDirByPath(String sourcePath, String targetPath) throws java.io.IOException {
        java.io.File source = new java.io.File(sourcePath);
        java.io.File target = new java.io.File(targetPath);
        target.mkdirs();
        java.io.File[] files = source.listFiles();
        if (files == null) {
            return;
        }
        for (java.io.File file : files) {
            java.io.File copy = new java.io.File(target, file.getName());
            if (file.isDirectory()) {
                copyFilesInDirByPath(file.getPath(), copy.getPath());
            } else {
                java.nio.file.Files.copy(file.toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Writes the image in the format (such as "png") to the stream.
     */
    public static void writeImage(java.awt.Image image, String format, java.io.OutputStream out) {
        java.awt.image.BufferedImage buffered;
        if (image instanceof java.awt.image.BufferedImage) {
            buffered = (java.awt.image.BufferedImage) image;
        } else {
            buffered = new java.awt.image.BufferedImage(Math.max(1, image.getWidth(null)), Math.max(1, image.getHeight(null)),
                    java.awt.image.BufferedImage.TYPE_INT_ARGB);
            java.awt.Graphics2D g = buffered.createGraphics();
            g.drawImage(image, 0, 0, null);
            g.dispose();
        }
        try {
            ImageIO.write(buffered, format, out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
