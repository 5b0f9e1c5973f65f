package com.fr.code.qr;

import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;

import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Map;

/**
 * A QR code of a fixed version and error correction level, computed by zxing.
 */
public class QRCode {

    private char qrcodeErrorCorrect = 'M';
    private char qrcodeEncodeMode = 'B';
    private int qrcodeVersion = 0;

    /**
     * Sets the error correction level: 'L', 'M', 'Q' or 'H'.
     */
    public void setQrcodeErrorCorrect(char errorCorrect) {
        this.qrcodeErrorCorrect = errorCorrect;
    }

    /**
     * Sets the encode mode; 'B' encodes the content as bytes.
     */
    public void setQrcodeEncodeMode(char encodeMode) {
        this.qrcodeEncodeMode = encodeMode;
    }

    /**
     * Sets the version, 1 to 40; 0 lets the smallest version that fits be chosen.
     */
    public void setQrcodeVersion(int version) {
        this.qrcodeVersion = version;
    }

    /**
     * Computes the modules of the code for the bytes, indexed [x][y]; true is a dark module.
     *
     * @throws WriterException when the content does not fit the version
     */
    public boolean[][] calQrcode(byte[] content) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        // ISO-8859-1 maps each byte to one char, so the bytes are encoded as given.
        hints.put(EncodeHintType.CHARACTER_SET, StandardCharsets.ISO_8859_1.name());
        // A version of 0 or less adds no hint, which leaves the choice of version to zxing.
        if (qrcodeVersion > 0) {
            hints.put(EncodeHintType.QR_VERSION, qrcodeVersion);
        }
        ByteMatrix matrix = Encoder.encode(new String(content, StandardCharsets.ISO_8859_1),
                ErrorCorrectionLevel.valueOf(String.valueOf(qrcodeErrorCorrect)), hints).getMatrix();
        // The matrix is square at 17 + 4 × version modules per side, for example 25 × 25 for
        // version 2. It has no quiet zone, so callers add any margin.
        boolean[][] out = new boolean[matrix.getWidth()][matrix.getHeight()];
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                // Cells other than 1 become light modules.
                out[x][y] = matrix.get(x, y) == 1;
            }
        }
        return out;
    }
}
