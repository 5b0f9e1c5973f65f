// Stand-in for the engine's list of column widths or row heights (page layout).
package com.fr.base;

import com.fr.stable.unit.FU;
import com.fr.stable.unit.UNIT;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Lengths by index that grow when set past their end; unset places hold the default.
 */
public class DynamicUnitList implements Cloneable, Serializable {

    private final UNIT defaultValue;
    private List<UNIT> values = new ArrayList<UNIT>();

    public DynamicUnitList(UNIT defaultValue, int size) {
        this.defaultValue = defaultValue;
        for (int i = 0; i < size; i++) {
            values.add(defaultValue);
        }
    }

    public UNIT getDefaultValue() {
        return defaultValue;
    }

    public UNIT get(int index) {
        return index < values.size() ? values.get(index) : defaultValue;
    }

    public void set(int index, UNIT value) {
        while (values.size() <= index) {
            values.add(defaultValue);
        }
        values.set(index, value);
    }

    public int size() {
        return values.size();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        DynamicUnitList clone = (DynamicUnitList) super.clone();
        clone.values = new ArrayList<UNIT>(values);
        return clone;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DynamicUnitList && ((DynamicUnitList) o).defaultValue.equals(defaultValue)
                && ((DynamicUnitList) o).values.equals(values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    /**
     * The sum of the entries from the first index up to, not including, the last.
     */
    public FU getRangeValue(int from, int to) {
        long sum = 0;
        for (int i = from; i < to; i++) {
            sum += get(i).toFU();
        }
        return FU.getInstance(sum);
    }
}
