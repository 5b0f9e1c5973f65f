// Stand-in for the report engine's block of a free-layout sheet (report calculation engine).
package com.fr.report.poly;

import com.fr.stable.unit.UnitRectangle;

/**
 * A block placed on a free-layout sheet: its name and bounds.
 */
public abstract class AbstractPolyBlock {

    private String blockName;
    private UnitRectangle bounds;

    public String getBlockName() {
        return blockName;
    }

    public void setBlockName(String blockName) {
        this.blockName = blockName;
    }

    public UnitRectangle getBounds() {
        return bounds;
    }

    public void setBounds(UnitRectangle bounds) {
        this.bounds = bounds;
    }
}
