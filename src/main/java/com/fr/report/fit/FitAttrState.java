/*
 * Turns a report's PC fit setting into scale factors and paper sizes for showing the report in a
 * browser. parse maps the attribute's integer state onto a constant and falls back to DEFAULT.
 * DEFAULT and NOT_FIT keep the base behaviour: scale 1 and the original paper. HORIZONTAL_FIT and
 * DOUBLE_FIT override these methods to scale by the available browser width, and DOUBLE_FIT also
 * scales by height. Callers compute the horizontal scale first and pass it into the vertical one,
 * because HORIZONTAL_FIT reuses it.
 */
package com.fr.report.fit;

import com.fr.base.PaperSize;
import com.fr.stable.unit.FU;
import com.fr.stable.unit.UNIT;

public enum FitAttrState {
    /**
     * 不自适应，默认
     */
    DEFAULT(0),
    /**
     * 自适应并且完全充满
     */
    HORIZONTAL_FIT(1) {
        public double getHorizontalScale(UNIT paperWidth, double browserWiWidth, int resolution, boolean frozen) {
            // Available width is the browser width minus PADDING, and minus SCROLL_BAR_WIDTH when
            // frozen. For example, 1000 px frozen gives 1000 - 3 - 20 = 977 px.
            return calScale(paperWidth, getContentWidth(browserWiWidth, frozen), resolution);
        }

        /**
         * 垂直参照水平比例
         */
        public double getVerticalScale(UNIT paperHeight, double browserWidth, int resolution, double scale, boolean frozen) {
            // Frozen reports keep their rows unscaled. Otherwise rows take the column scale, so
            // cells keep their proportions.
            return frozen ? 1 : scale;
        }

        public UNIT getPaperHeight(PaperSize paper, int p_Width, int p_Height, boolean frozen) {
            double hScale = getHorizontalScale(paper.getWidth(), p_Width, resolution, frozen);
            // Paper height is the original height in pixels times the horizontal scale, truncated
            // to whole pixels.
            return FU.valueOfPix((int) (paper.getHeight().toPixD(resolution) * hScale), resolution);
        }

        public UNIT getPaperWidth(PaperSize paper, int p_Width, boolean frozen) {
            return FU.valueOfPix((int) getContentWidth(p_Width, frozen), resolution);
        }

        private double getContentWidth(double browserWidth, boolean frozen) {
            return browserWidth - PADDING - (frozen ? SCROLL_BAR_WIDTH : 0);
        }
    },
    /**
     * 双自适应并且高度占满单屏高度
     */
    DOUBLE_FIT(2) {
        public double getHorizontalScale(UNIT paperWidth, double browserWiWidth, int resolution, boolean frozen) {
            return calScale(paperWidth, getContentWidth(browserWiWidth, frozen), resolution);
        }

        /**
         * 冻结时不缩放，否则按可用高度计算比例
         */
        @Override
        public double getVerticalScale(UNIT paperHeight, double browserWidth, int resolution, double scale, boolean frozen) {
            return frozen ? 1 : calScale(paperHeight, browserWidth - PADDING, resolution);
        }

        public UNIT getPaperHeight(PaperSize paper, int p_Width, int p_Height, boolean frozen) {
            // Paper height becomes exactly the given browser height, read at a fixed 96 dpi.
            return FU.valueOfPix(p_Height, 96);
        }

        public UNIT getPaperWidth(PaperSize paper, int p_Width, boolean frozen) {
            return FU.valueOfPix((int) getContentWidth(p_Width, frozen), resolution);
        }

        private double getContentWidth(double browserWidth, boolean frozen) {
            return browserWidth - PADDING - (frozen ? SCROLL_BAR_WIDTH : 0);
        }
    },
    /**
     * 不自适应
     */
    NOT_FIT(3);

    public static final int PADDING = 3;

    public static final int SCROLL_BAR_WIDTH = 20;

    private static final double MIN_SCALE = 0.4;

    private static final double NO_FIT_SCALE = 1;

    /**
     * Pixel density used by the paper-size overrides when converting browser pixels to units.
     */
    protected int resolution = 96;

    private int state;

    private FitAttrState(int state) {
        this.state = state;
    }

    public static FitAttrState parse(ReportFitAttr attr) {
        if (attr == null) {
            return FitAttrState.DEFAULT;
        }
        // Matching is by the stored state number, not the ordinal. An unknown number falls back to
        // DEFAULT.
        for (FitAttrState value : FitAttrState.values()) {
            if (value.state == attr.fitStateInPC()) {
                return value;
            }
        }
        return FitAttrState.DEFAULT;
    }

    public int getState() {
        return state;
    }

    /**
     * Returns the ratio of available width to paper width, both in FU. A non-positive width gives
     * 1, and any result below 0.4 is raised to MIN_SCALE. Example: 400 px available for a paper
     * 2000 px wide at the same resolution gives 0.2, which is returned as 0.4.
     */
    protected double calScale(UNIT paperWidth, double browserWiWidth, int resolution) {
        if (browserWiWidth <= 0) {
            return 1;
        }
        FU browserWidth = FU.valueOfPix((int) browserWiWidth, resolution);
        double result = browserWidth.toFU() / (paperWidth.toFU() * 1d);
        return result < MIN_SCALE ? MIN_SCALE : result;
    }

    /**
     * Base behaviour used by DEFAULT and NOT_FIT: no horizontal scaling.
     */
    public double getHorizontalScale(UNIT paperWidth, double browserWiWidth, int resolution, boolean frozen) {
        return NO_FIT_SCALE;
    }

    public double getVerticalScale(UNIT paperHeight, double browserWidth, int resolution, double scale,boolean frozen) {
        return NO_FIT_SCALE;
    }

    public String description() {
        return "";
    }

    /**
     * Base paper size is the template's own, whatever the browser size.
     */
    public UNIT getPaperHeight(PaperSize paper, int p_Width, int p_Height, boolean frozen) {
        return paper.getHeight();
    }

    public UNIT getPaperWidth(PaperSize paper, int p_Width, boolean frozen) {
        return paper.getWidth();
    }
}
