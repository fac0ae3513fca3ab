package chart.data;

/**
 * Turns a raw value of the chart's data (as the report hands it in) into the Number drawn.
 */
public interface ChartValueMap {

    /**
     * Null means the value has no number; hasCustomXData() treats such a category name as not
     * numeric.
     */
    public Number getValue(Object value);
}
