// Stand-in for the engine's paper setting (page layout).
package com.fr.page;

import com.fr.base.Margin;
import com.fr.base.PaperSize;
import com.fr.stable.unit.UNIT;

/**
 * The paper a report is laid out on.
 */
public interface PaperSettingProvider {

    UNIT getPaperWidth();

    UNIT getPaperHeight();

    PaperSize getPaperSize();

    void setPaperSize(PaperSize paperSize);

    Margin getMargin();

    void setMargin(Margin margin);

    /**
     * 0 for portrait, where the paper's width runs across; any other value for landscape.
     */
    int getOrientation();

    Object clone() throws CloneNotSupportedException;
}
