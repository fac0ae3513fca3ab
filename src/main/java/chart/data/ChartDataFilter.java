package chart.data;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Vector;

/**
 * Turns chart values into the text shown for them. The filters are a list of Object[2] pairs:
 * an Integer function type and its pattern; type 1 formats numbers with a DecimalFormat pattern.
 * The log scale flag tells the axes to plot the values on a logarithmic scale.
 */
public class ChartDataFilter {

    public static final int NUMBER_FORMAT = 1;

    private Vector filters;
    private boolean logScale = false;
    private DecimalFormat numberFormat = null;

    public ChartDataFilter() {
        this(new Vector());
    }

    public ChartDataFilter(Vector filters) {
        setFilters(filters);
    }

    /**
     * This returns the live list; after changing it in place, call init again.
     */
    public List getFilters() {
        return filters;
    }

    public void setFilters(Vector filters) {
        // A null list is treated as empty.
        this.filters = (filters == null) ? new Vector() : filters;
        init();
    }

    public boolean isLogScale() {
        return logScale;
    }

    public void setLogScale(boolean logScale) {
        this.logScale = logScale;
    }

    /**
     * Builds the formats from the filter list; call it again after the list is changed in place.
     * The last number pattern wins.
     */
    public void init() {
        numberFormat = null;
        for (int i = 0; i < filters.size(); i++) {
            Object[] o = (Object[]) filters.get(i);
            // Other function types are ignored. A pattern that DecimalFormat rejects clears any
            // number format set before it.
            if (((Integer) o[0]).intValue() == NUMBER_FORMAT && o[1] != null) {
                try {
                    numberFormat = new DecimalFormat(o[1].toString());
                } catch (IllegalArgumentException e) {
                    numberFormat = null;
                }
            }
        }
    }

    public String filter(Object value) {
        if (value == null) {
            // A null value shows as an empty string.
            return "";
        }
        if (numberFormat != null && value instanceof Number) {
            // Numbers are formatted as doubles, so longs beyond 2^53 may lose digits.
            return numberFormat.format(((Number) value).doubleValue());
        }
        return value.toString();
    }

    /**
     * Filters the index-th label of a list; every label takes the same formats.
     */
    public String filter(Object value, int index) {
        // The index is not used.
        return filter(value);
    }
}
