package com.fr.data.util.function;

/**
 * The sum of the numbers given; other values are left out.
 */
public class SumFunction extends DataFunction {

    private static final long serialVersionUID = 1L;

    private double sum = 0;

    @Override
    public void reset() {
        sum = 0;
    }

    @Override
    public void addData(Object data) {
        if (data instanceof Number) {
            // Summed as double, so long values above 2^53 lose precision.
            sum += ((Number) data).doubleValue();
        }
    }

    @Override
    public Object getResult() {
        // With no numbers given, the result is 0.0.
        return sum;
    }
}
