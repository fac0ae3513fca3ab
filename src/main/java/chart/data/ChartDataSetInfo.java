package chart.data;

/**
 * What one data set of a chart is drawn as: its chart type (see ChartTypeInfo), the axis it
 * belongs to (0 the primary Y axis, 1 the secondary one), how its values are shown (valueMode 0
 * side by side, 1 stacked, 2 stacked as percentages of the category) and its format type (2 a
 * custom format).
 */
public class ChartDataSetInfo {

    int chartType;
    int valueMode;
    int formatType;
    int axisInfo;

    /**
     * Without an axis the set goes on the primary Y axis (0).
     */
    public ChartDataSetInfo(int chartType) {
        this(chartType, 0);
    }

    public ChartDataSetInfo(int chartType, int axisInfo) {
        this.chartType = chartType;
        this.axisInfo = axisInfo;
        // Only the bar, bench, line and area types stack their values.
        if (ChartTypeInfo.getPrimType(chartType) <= 3) {
            // STACKED is 0, so a sub type with no bits set stacks. Clustered and depth types draw
            // side by side. Types above area keep valueMode 0.
            switch (ChartTypeInfo.getSubType(chartType)) {
                case ChartTypeInfo.STACKED:
                    valueMode = 1;
                    break;
                case ChartTypeInfo.PERCENT:
                    valueMode = 2;
                    break;
                default:
                    valueMode = 0;
                    break;
            }
        }
    }

    public int getChartType() {
        return chartType;
    }

    public int getAxisInfo() {
        return axisInfo;
    }
}
