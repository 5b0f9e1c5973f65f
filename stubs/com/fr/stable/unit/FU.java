// Stand-in for the engine's fine unit (page layout): a UNIT made from a count of fine units or
// from pixels.
package com.fr.stable.unit;

/**
 * A length given in fine units.
 */
public class FU extends UNIT {

    /**
     * The width of a new column: 72 pixels at 96 dpi.
     */
    public static final FU DEFAULT_WIDTH_FU = valueOfPix(72, 96);

    /**
     * The height of a new row: 19 pixels at 96 dpi.
     */
    public static final FU DEFAULT_HEIGHT_FU = valueOfPix(19, 96);

    private FU(long fu) {
        super(fu);
    }

    public static FU getInstance(long fu) {
        return new FU(fu);
    }

    /**
     * The length of the pixels at the resolution.
     */
    public static FU valueOfPix(int pix, int dpi) {
        return new FU(pix * FU_PER_INCH / dpi);
    }
}
