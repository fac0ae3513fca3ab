package chart.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps open, high, low and close per category; a value the chart type has no block for is null.
 */
public class Chart4DDataSeries extends ChartDataSeries {

    public void addValue(Number open, Number high, Number low, Number close) {
        // Each category keeps one array in the fixed order open, high, low, close; getValue takes
        // k from 0 to 3.
        values.add(new Number[] {open, high, low, close});
    }

    /** The k-th value (0 open, 1 high, 2 low, 3 close) of a category. */
    public Number getValue(int category, int k) {
        return ((Number[]) values.get(category))[k];
    }

    List values = new ArrayList();
}
