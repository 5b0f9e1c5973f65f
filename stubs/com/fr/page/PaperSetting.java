// Stand-in for the engine's paper setting (page layout): holds the size given to it.
package com.fr.page;

import com.fr.base.Margin;
import com.fr.base.PaperSize;
import com.fr.stable.unit.UNIT;

/**
 * A paper of the given size; A4 portrait by default.
 */
public class PaperSetting implements PaperSettingProvider, Cloneable {

    private UNIT width;
    private UNIT height;
    private Margin margin = new Margin();
    private int orientation;

    public PaperSetting() {
        this(UNIT.pt(595), UNIT.pt(842));
    }

    public PaperSetting(UNIT width, UNIT height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public UNIT getPaperWidth() {
        return width;
    }

    @Override
    public UNIT getPaperHeight() {
        return height;
    }

    @Override
    public PaperSize getPaperSize() {
        return new PaperSize(width, height);
    }

    @Override
    public void setPaperSize(PaperSize paperSize) {
        this.width = paperSize.getWidth();
        this.height = paperSize.getHeight();
    }

    @Override
    public Margin getMargin() {
        return margin;
    }

    @Override
    public void setMargin(Margin margin) {
        this.margin = margin;
    }

    @Override
    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
