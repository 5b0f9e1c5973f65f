/*
 * Draws a string as a QR code image: the text is encoded as GBK bytes, getCodeOut asks the QRCode
 * library for a module grid at the requested version and retries at the next version whenever
 * encoding throws, and the grid is painted black on white at three pixels per module.
 */
package com.fr.report.mobile.preview;

import com.fr.code.qr.QRCode;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.UnsupportedEncodingException;

/**
 * QrCode的工具类
 */
public class QRCodeCreateUtils {
    /**
     * Error-correction level and encode mode set on every QRCode this class creates; L is the
     * lowest of the four QR correction levels.
     */
    private static final char ERRORCORRENTLEVEL = 'L';
    private static final char ENCODEMODE = 'B';
    /**
     * Pixels per module side; the image side is the grid size times this, e.g. a 73-module grid
     * gives a 219-pixel square.
     */
    private static final int MODULESIZE = 3;
    private static final int BASICIMGSIZE = 21;
    private static final int INCREASEDNUMOFMODULESBYADDVERSION = 4;


    /**
     * 获取生成的QrCode位图
     *
     * @param str        需要生成QrCode的字符串
     * @param qrcodeSize QrCode的初始版本, 0 < QRCODESIZE < 41
     * @return BufferedImage
     * @throws UnsupportedEncodingException
     */
    public static BufferedImage getQRCodeBufferdImage(String str,
                                                      int qrcodeSize) throws Exception {
        byte[] content = str.getBytes("GBK");
        boolean[][] code = getCodeOut(content, qrcodeSize);
        // Size comes from the grid getCodeOut made, which may be of a higher version than the
        // requested one.
        int size = code.length;
        int imageSize = size * MODULESIZE;
        BufferedImage bufferedImage = new BufferedImage(imageSize, imageSize,
                BufferedImage.TYPE_INT_RGB);
        Graphics2D gs = createGraphics(bufferedImage, imageSize);

        for (int i = 0; i < code.length; i++) {
            for (int j = 0; j < code.length; j++) {
                // The grid is read as code[x][y]: the first index is the column and the second the
                // row.
                boolean bool = code[j][i];
                if (bool) {
                    gs.fillRect(j * MODULESIZE, i * MODULESIZE, MODULESIZE,
                            MODULESIZE);
                }
            }
        }

        gs.dispose();
        return bufferedImage;
    }

    /**
     * 获取生成的QrCode数组, 当前版本生成失败时改用更高的版本
     *
     * @param content    需要生成QrCode的字节数组
     * @param qrcodeSize QrCode的版本, 0 < QRCODESIZE < 41
     * @return 生成的QrCode数组
     * @throws UnsupportedEncodingException
     */
    private static boolean[][] getCodeOut(byte[] content, int qrcodeSize)
            throws UnsupportedEncodingException {
        boolean[][] qrCodeOut;
        QRCode qrCode = createQRCode(qrcodeSize);
        try {
            qrCodeOut = qrCode.calQrcode(content);
        } catch (Exception e) {
            // Each failure recurses with the version plus one, so the result comes from the first
            // version upward from qrcodeSize that accepts the content.
            qrCodeOut = getCodeOut(content, qrcodeSize + 1);
        }
        return qrCodeOut;
    }

    private static int getModuleNum(int qrcodeSize) {
        // Side length in modules for a version: 21 plus 4 per version above 1, e.g. version 14
        // gives 21 + 13 * 4 = 73.
        return BASICIMGSIZE + (qrcodeSize - 1) * INCREASEDNUMOFMODULESBYADDVERSION;
    }

    private static QRCode createQRCode(int version) {
        QRCode qrCode = new QRCode();
        qrCode.setQrcodeErrorCorrect(ERRORCORRENTLEVEL);
        qrCode.setQrcodeEncodeMode(ENCODEMODE);
        qrCode.setQrcodeVersion(version);
        return qrCode;
    }

    private static Graphics2D createGraphics(BufferedImage bufferedImage,
                                             int imageSize) {
        Graphics2D gs = bufferedImage.createGraphics();
        gs.setBackground(Color.WHITE);
        // Clearing with the white background first leaves every module that is not filled later
        // white.
        gs.clearRect(0, 0, imageSize, imageSize);
        gs.setColor(Color.BLACK);
        return gs;
    }

}
