package com.fr.general.data;

import com.fr.base.BaseFormula;

/**
 * A change of the rows or columns of a sheet: rows or columns inserted (a positive count) or
 * removed (a negative count) at an index. Formulas that refer to cells after it are moved along.
 */
public class MOD_COLUMN_ROW {

    public static final int ROW = 0;
    public static final int COLUMN = 1;

    /**
     * ROW or COLUMN.
     */
    private final int type;
    private final int index;
    /**
     * Positive inserts and negative removes; e.g. index 3 with count -2 removes two rows or
     * columns at 3.
     */
    private final int count;

    public MOD_COLUMN_ROW(int type, int index, int count) {
        this.type = type;
        this.index = index;
        this.count = count;
    }

    public int getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }

    public int getCount() {
        return count;
    }

    /**
     * Moves the cell references of a formula; other values are left as they are.
     */
    public void mod_object(Object value) {
        // Each formula moves its own references; text, numbers and null are left untouched.
        if (value instanceof BaseFormula) {
            ((BaseFormula) value).modColumnRow(this);
        }
    }
}
