package chart.data;

import java.util.Date;

/**
 * The value map of a chart with no map of its own: numbers stay as they are, dates give their
 * time in milliseconds, text is read as a number, and anything else (null, empty or
 * non-numeric text) gives null, which draws no point.
 */
public class ChartDefaultValueMap implements ChartValueMap {

    public Number getValue(Object value) {
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value instanceof Date) {
            // A date becomes its time in milliseconds.
            return new Long(((Date) value).getTime());
        }
        if (value != null) {
            try {
                // The text is trimmed so padded numbers parse. Double.valueOf also takes forms
                // such as "NaN" and "Infinity".
                return Double.valueOf(value.toString().trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }
}
