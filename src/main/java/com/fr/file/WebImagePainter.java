/*
 * Paints an image given by URL. Each paint call downloads the image again and draws it scaled to
 * the cell's width and height at the top-left corner. Nothing is drawn when the download yields
 * null or either size is zero.
 */
package com.fr.file;

import com.fr.base.AbstractPainter;
import com.fr.base.Style;
import com.fr.general.IOUtils;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * 从网络地址获取图片并绘制
 */
public class WebImagePainter extends AbstractPainter {
    private String imageUrl;

    public WebImagePainter(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void paint(Graphics g, int w, int h, int hAlignment, Style style) {
        BufferedImage image = IOUtils.downloadImageFromUrl(imageUrl);
        if (image == null) {
            return;
        }
        // This check must stay before the next line, since Image.getScaledInstance throws
        // IllegalArgumentException for a zero width or height.
        if (w == 0 || h == 0) {
            return;
        }
        Image scaledInstance = image.getScaledInstance(w, h, BufferedImage.SCALE_DEFAULT);
        BufferedImage bufferedImage = new BufferedImage(w, h, image.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : image.getType());
        g.drawImage(scaledInstance, 0, 0, null);
    }
}
