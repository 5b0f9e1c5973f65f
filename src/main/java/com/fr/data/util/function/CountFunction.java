package com.fr.data.util.function;

/**
 * The number of values given.
 */
public class CountFunction extends DataFunction {

    private static final long serialVersionUID = 1L;

    private int count = 0;

    @Override
    public void reset() {
        count = 0;
    }

    @Override
    public void addData(Object data) {
        // Every value is counted, null included.
        count++;
    }

    @Override
    public Object getResult() {
        return count;
    }
}
