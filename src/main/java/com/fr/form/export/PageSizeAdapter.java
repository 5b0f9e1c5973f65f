package com.fr.form.export;

import com.fr.base.PaperSize;
import com.fr.stable.unit.FU;
import com.fr.stable.unit.UNIT;

/**
 * Finds the standard paper closest to a size given in pixels.
 */
public class PageSizeAdapter {

    private static final PaperSize[] STANDARD = {
            PaperSize.PAPERSIZE_A4,
            PaperSize.PAPERSIZE_A3,
            PaperSize.PAPERSIZE_LETTER,
            new PaperSize(UNIT.pt(420), UNIT.pt(595)),
            new PaperSize(UNIT.pt(612), UNIT.pt(1008))
    };

    /**
     * The standard paper, upright or turned sideways, whose sides differ least from the width and
     * height (pixels at the resolution).
     */
    public static PaperSize findSimilarPaperSize(int width, int height, int dpi) {
        // Both sides are converted to FU, the unit the paper sizes are compared in.
        long w = FU.valueOfPix(width, dpi).toFU();
        long h = FU.valueOfPix(height, dpi).toFU();
        PaperSize best = null;
        long bestDistance = Long.MAX_VALUE;
        for (PaperSize size : STANDARD) {
            // Each paper is tried upright and turned, so landscape sizes match too.
            for (PaperSize candidate : new PaperSize[]{size, size.rotate()}) {
                long distance = Math.abs(candidate.getWidth().toFU() - w) + Math.abs(candidate.getHeight().toFU() - h);
                // The distance is the sum of the two side differences. Because the test is strict,
                // the earlier candidate wins a tie, so upright comes before turned and A4 before
                // later sizes.
                if (distance < bestDistance) {
                    best = candidate;
                    bestDistance = distance;
                }
            }
        }
        return best;
    }
}
