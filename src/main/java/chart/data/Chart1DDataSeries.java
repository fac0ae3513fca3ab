/*
 * Holds one series of numbers, one per category, in a list that may contain nulls; both sums skip
 * nulls and return 0 for an empty series.
 */
package chart.data;

import java.util.ArrayList;
import java.util.List;

public class Chart1DDataSeries extends ChartDataSeries {

    public void addValue(Number y) {
        values.add(y);
    }

    public Number getValue(int category) {
        return (Number) values.get(category);
    }

    public int size() {
        return values.size();
    }

    public double getSum() {
        int len = values.size();
        double sum = 0;
        for (int i = 0; i < len; i++) {
            Number value = (Number) values.get(i);
            if (value != null) {
                sum += value.doubleValue();
            }
        }
        return sum;
    }

    /**
     * Adds magnitudes, so values 3, -1 and null give 4 here while getSum gives 2.
     */
    public double getAbsoluteValueSum() {
        int len = values.size();
        double sum = 0;
        for (int i = 0; i < len; i++) {
            Number value = (Number) values.get(i);
            if (value != null) {
                sum += Math.abs(value.doubleValue());
            }
        }
        return sum;
    }

    List values = new ArrayList();
}
