package com.fr.chart.chartdata;

/**
 * The positions at which one name occurs in a list of names.
 */
public class IntegerWrapper {

    public int[] values = new int[0];

    /**
     * Grows the array by one on each call; the order of addition is kept.
     */
    public void add(int value) {
        int[] grown = new int[values.length + 1];
        System.arraycopy(values, 0, grown, 0, values.length);
        grown[values.length] = value;
        values = grown;
    }
}
