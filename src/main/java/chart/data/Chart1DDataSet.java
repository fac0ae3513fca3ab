/*
 * Turns nested value lists into one-dimensional chart series and derives the matrix the chart
 * draws from. initDataSeries must run first: it maps each raw entry through the model's value map
 * into seriesList, then calls formatValues. formatValues copies the raw matrix into originValues
 * and, depending on value mode, format type and the filter's log scale, stacks, splits by sign or
 * takes logarithms to fill values. calculateMinMax then scans values for the axis range, while the
 * sums, hints, null flags and means read the raw numbers in seriesList. Legend labels come from
 * model names or from valuesNames set through setValuesName.
 */
package chart.data;

import chart.util.ChartMath;
import chart.util.ChartRenderTools;

import java.util.ArrayList;
import java.util.List;

public class Chart1DDataSet extends ChartDataSet {

    public Chart1DDataSet(ChartDataSetModel dsm, ChartDataSetInfo axInfo) {
        super(dsm, axInfo);
    }

    /**
     * Keeps the given nested list as it is; initDataSeries later reads it as segments, then one
     * list per series, then one entry per category.
     */
    public Chart1DDataSet(ChartDataSetModel dsm, List values, ChartDataSetInfo axInfo) {
        super(dsm, axInfo);
        valuesList = values;
    }

    /**
     * Builds one series per segment and model series, in segment-major order, so two segments with
     * three series give six entries, and entry 4 is segment 1, series 1. Each segment needs at
     * least getSeriesCount lists of at least getCategoryCount entries, or get throws. Raw entries
     * pass through the value map, which may yield null. seriesList is replaced, so calling this
     * again drops earlier series.
     */
    public void initDataSeries() {
        seriesList = new ArrayList();
        ChartValueMap vmap = dataSetModel.getValueMap();
        int ccnt = dataSetModel.getCategoryCount();
        int scnt = dataSetModel.getSeriesCount();
        for (int k = 0; k < valuesList.size(); k++) {
            List segList = (List) valuesList.get(k);
            for (int i = 0; i < scnt; i++) {
                Chart1DDataSeries series = new Chart1DDataSeries();
                List infoList = (List) segList.get(i);
                for (int j = 0; j < ccnt; j++) {
                    Number value = vmap.getValue(infoList.get(j));
                    series.addValue(value);
                }
                seriesList.add(series);
            }
        }
        // Must come after seriesList is filled, since formatValues reads it.
        values = formatValues();
    }

    //array of number values [set][data]
    static List randomValues(int ccnt, int scnt, int ysize, double min, double max, boolean random) {
        // Builds a [ysize][scnt][ccnt] nested list. With random false each value is the WEIGHTS
        // fraction of the range, so scnt and ccnt above 4 overrun the 4x4 table. When the range
        // exceeds 5 values are truncated to Integer: min 0, max 100 and weight 0.54 give 54.
        // Otherwise they stay Double.
        List ret = new ArrayList();
        for (int k = 0; k < ysize; k++) {
            List segList = new ArrayList();
            for (int i = 0; i < scnt; i++) {

                List groupList = new ArrayList();
                for (int j = 0; j < ccnt; j++) {
                    double value = 0;
                    if (random) {
                        value = min + Math.random() * (max - min);
                    } else {
                        value = min + WEIGHTS[i][j] * (max - min);
                    }
                    if (max - min > 5) {
                        groupList.add(new Integer((int) value));
                    } else {
                        groupList.add(new Double(value));
                    }
                }
                segList.add(groupList);
            }
            ret.add(segList);
        }
        return ret;
    }

    /**
     * Both bounds start at 0, so the range always includes zero. In value mode 2 each value is
     * divided by the absolute sum of its category taken from the raw series: raw 3 and -1 give a
     * sum of 4, so 3 becomes 0.75 and -1 becomes -0.25.
     */
    public void calculateMinMax() {
        min = 0;
        max = 0;
        for (int i = 0; i < getSeriesSize(); i++) {
            for (int j = 0; j < getCategorySize(); j++) {
                Number value = values[i][j];
                double sum = getAbsoluteValueSumOfCategory(j);
                // Absolute sums are never negative, so this catches an all-zero or all-null
                // category and divides by 1 instead of 0.
                if (sum < Double.MIN_VALUE) {
                    sum = 1;
                }
                if (value != null) {
                    double v = value.doubleValue();
                    if (dataSetInfo.valueMode == 2) {
                        v = v / sum;
                    }
                    min = min < v ? min : v;
                    max = max > v ? max : v;
                }
            }
        }
    }

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }

    public Number getValue(int series, int category) {
        return values[series][category];
    }

    public Number[][] getValues() {
        return values;
    }

    public Number[][] getOriginValues() {
        return originValues;
    }

    /**
     * Reads the raw value from seriesList rather than from originValues, and returns null when
     * getSeriesSize is zero.
     */
    public Number getOriginValue(int series, int category) {
        if (getSeriesSize() > 0) {
            Chart1DDataSeries ds = (Chart1DDataSeries) seriesList.get(series);
            return ds.getValue(category);
        }
        return null;
    }

    /**
     * Reads the raw matrix from seriesList and returns the formatted one, or null when there are
     * no series. custom means format type 2, and separate means any value mode but 0. With log
     * scale, non-positive values are dropped before logarithms, and separate modes stack each
     * category column first. Without log scale, custom mode stacks straight down, while the plain
     * separate mode stacks positives and negatives apart.
     */
    public Number[][] formatValues() {
        boolean logScale = false;
        // Percent mode installs a percent filter with log scale off and hands it to the model as
        // the primary or secondary filter by axis index, so the log-scale check below reads false
        // in this mode.
        if (dataSetInfo.valueMode == 2) {
            filter = ChartRenderTools.constructPercentFilter(filter, false);
            filter.setLogScale(false);
            if (dataSetInfo.getAxisInfo() == 0) {
                dataSetModel.setPrimFilter(filter);
            } else {
                dataSetModel.setSecFilter(filter);
            }
        }
        if (filter != null) {
            logScale = filter.isLogScale();
        }
        boolean custom = (dataSetInfo.formatType == 2);
        boolean separate = (dataSetInfo.valueMode != 0);
        Number[][] objsY = null;
        int tot = getCategorySize();
        int seriesCount = getSeriesSize();
        if (seriesCount > 0) {
            objsY = new Number[seriesCount][tot];
            for (int i = 0; i < seriesCount; i++) {
                Chart1DDataSeries series = (Chart1DDataSeries) seriesList.get(i);
                for (int j = 0; j < tot; j++) {
                    objsY[i][j] = series.getValue(j);
                }
            }
            // each row is copied: the steps below change the rows of objsY in place
            originValues = (Number[][]) objsY.clone();
            for (int i = 0; i < seriesCount; i++)
                originValues[i] = objsY[i].clone();
            if (logScale) {
                if (custom) {
                    if (separate) {
                        // Non-positive cells are marked and nulled so they neither enter the
                        // logarithm nor add to the stack; after accumulating they hold carried
                        // totals, so clearMarked nulls them again.
                        boolean[][] iflags = new boolean[seriesCount][tot];
                        markNonPositive(objsY, iflags);
                        accumulateColumns(objsY);
                        applyLog10(objsY);
                        clearMarked(objsY, iflags);
                        replaceNegatives(objsY);
                    } else {
                        // Non-positive values become gaps here instead of entering the logarithm.
                        nullifyNonPositive(objsY);
                        applyLog10(objsY);
                        replaceNegatives(objsY);
                    }
                } else {
                    // Same stacking as the custom branch above, without the final replaceNegatives
                    // pass.
                    if (separate) {
                        boolean[][] iflags = new boolean[seriesCount][tot];
                        markNonPositive(objsY, iflags);
                        accumulateColumns(objsY);
                        applyLog10(objsY);
                        clearMarked(objsY, iflags);
                    } else {
                        nullifyNonPositive(objsY);
                        applyLog10(objsY);
                    }
                }
            } else {
                // Custom mode rewraps negatives, then in separate mode sums each column downward
                // across series with signs mixed.
                if (custom) {
                    replaceNegatives(objsY);
                    if (separate) {
                        accumulateColumns(objsY);
                    }
                } else {
                    if (separate) {
                        // Positives and negatives are stacked apart so each sign grows away from
                        // zero. Writing null as _, column 2, -1, 3, -4 splits into 2, _, 3, _ and
                        // _, -1, _, -4, which stack to 2, 2, 5, 5 and _, -1, -1, -5. The negative
                        // cells are then cleared in the first and refilled from the second, giving
                        // 2, -1, 5, -5.
                        boolean[][] iflags = new boolean[seriesCount][tot];
                        Number[][] newobjsY = new Number[seriesCount][tot];
                        Number[][] newobjsY1 = new Number[seriesCount][tot];
                        splitSigns(objsY, newobjsY, newobjsY1, iflags);
                        accumulateColumns(newobjsY);
                        accumulateColumns(newobjsY1);
                        clearMarked(newobjsY, iflags);
                        // A null raw cell is not marked, so it keeps the positive total carried
                        // into it.
                        objsY = restoreNullsFrom(newobjsY, newobjsY1, iflags);
                    }
                }
            }
        }
        return objsY;
    }

    /**
     * Fills each cell of A that is both null and marked from the same cell of B, changing A in
     * place and returning it; marks sets the size and needs at least one row.
     */
    private Number[][] restoreNullsFrom(Number[][] A, Number[][] B, boolean[][] marks) {
        int n = marks.length;
        int m = marks[0].length;
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < m; j++) {
                if (A[i][j] == null && marks[i][j]) {
                    A[i][j] = B[i][j];
                }
            }
        }
        return A;
    }

    /**
     * Copies negative cells into C and marks them, and copies zero and positive cells into B;
     * nulls go to neither, and A is left unchanged. B and C must start all null.
     */
    private void splitSigns(Number[][] A, Number[][] B, Number[][] C, boolean[][] marks) {
        int n = A.length;
        int m = A[0].length;
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < m; j++) {
                if (A[i][j] != null) {
                    if (A[i][j].doubleValue() < 0) {
                        C[i][j] = A[i][j];
                        marks[i][j] = true;
                    } else {
                        B[i][j] = A[i][j];
                    }
                }
            }
        }
    }

    /**
     * Turns zero and negative cells into null in place; nulls stay null.
     */
    private void nullifyNonPositive(Number[][] A) {
        int n = A.length;
        int m = A[0].length;
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < m; j++) {
                if ((A[i][j] != null) && (A[i][j].doubleValue() <= 0)) {
                    A[i][j] = null;
                }
            }
        }
    }

    /**
     * Nulls the same cells as nullifyNonPositive and also marks each one, so clearMarked can null
     * it again after stacking.
     */
    private void markNonPositive(Number[][] A, boolean[][] marks) {
        int n = A.length;
        int m = A[0].length;
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < m; j++) {
                if ((A[i][j] != null) && (A[i][j].doubleValue() <= 0)) {
                    A[i][j] = null;
                    marks[i][j] = true;
                }
            }
        }
    }

    /**
     * Sets every marked cell to null, whatever it holds.
     */
    private void clearMarked(Number[][] A, boolean[][] marks) {
        int n = A.length;
        int m = A[0].length;
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < m; j++) {
                if (marks[i][j]) {
                    A[i][j] = null;
                }
            }
        }
    }

    /**
     * Rewraps each negative cell as a Double of the same value; zero, positive and null cells are
     * left untouched.
     */
    private void replaceNegatives(Number[][] A) {
        int n = A.length;
        int m = A[0].length;
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < m; j++) {
                if (A[i][j] != null) {
                    if (A[i][j].doubleValue() < 0) {
                        A[i][j] = new Double(A[i][j].doubleValue());
                    }
                }
            }
        }
    }

    /**
     * Turns each column into running totals down the series index, in place. Once a total exists,
     * a null cell takes the carried total, while nulls before the first value stay null. Column 2,
     * null, 3 becomes 2, 2, 5, and null, 4, 1 becomes null, 4, 5. Needs at least one row.
     */
    private void accumulateColumns(Number[][] A) {
        int n = A.length;
        int m = A[0].length;
        for (int j = 0; j < m; j++) {
            Number last = A[0][j];
            for (int i = 1; i < n; i++) {
                if (last != null) {
                    if (A[i][j] != null) {
                        A[i][j] = new Double(A[i][j].doubleValue() + last.doubleValue());
                        last = A[i][j];
                    } else {
                        A[i][j] = last;
                    }
                } else if (A[i][j] != null) {
                    last = A[i][j];
                }
            }
        }
    }

    /**
     * Replaces each non-null cell with the ChartMath.log10 result stored as a Double; nulls stay
     * null.
     */
    private void applyLog10(Number[][] A) {
        int n = A.length;
        int m = A[0].length;
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < m; j++) {
                if (A[i][j] != null) {
                    A[i][j] = new Double(ChartMath.log10(A[i][j]).doubleValue());
                }
            }
        }
    }

    //sum value of group column
    public double getSumOfCategory(int i) {
        // Adds category i over every entry of seriesList, all segments included, from raw values
        // and skipping nulls.
        double ret = 0.0f;
        for (int j = 0; j < seriesList.size(); j++) {
            Chart1DDataSeries series = (Chart1DDataSeries) seriesList.get(j);
            Number value = series.getValue(i);
            if (value != null) {
                ret += value.doubleValue();
            }
        }
        return ret;
    }

    //sum |value| of group column
    public double getAbsoluteValueSumOfCategory(int i) {
        // Same column walk with magnitudes; calculateMinMax uses it as the percent base.
        double ret = 0.0f;
        for (int j = 0; j < seriesList.size(); j++) {
            Chart1DDataSeries series = (Chart1DDataSeries) seriesList.get(j);
            Number value = series.getValue(i);
            if (value != null) {
                ret += Math.abs(value.doubleValue());
            }
        }
        return ret;
    }
    //sum of one series

    public double getSumOfSeries(int series) {
        Chart1DDataSeries s = (Chart1DDataSeries) seriesList.get(series);
        return s.getSum();
    }

    public double getAbsoluteValueSumOfSeries(int series) {
        Chart1DDataSeries s = (Chart1DDataSeries) seriesList.get(series);
        return s.getAbsoluteValueSum();
    }

    //get series label
    public List getLegendSeriesLabels() {
        List ret = new ArrayList();
        int primtype = ChartTypeInfo.getPrimType(dataSetInfo.getChartType());
        boolean separated = dataSetModel.separated;
        // With one group for bars, not turned on XZ, one series lists its categories instead
        // (the legend shows them when its bars vary their colour by value).
        if (dataSetModel.isOneGroupForBar() && !dataSetModel.isTurnedXZ() && dataSetModel.groupList.size() == 1 && getSeriesSize() == 1) {
            for (int i = 0; i < getCategorySize(); i++) {
                ret.add(dataSetModel.getCategoryName(i));
            }
        } else if (separated && ((primtype == 2) || (primtype == 3) || (primtype == 5) || (primtype == 6) || (dataSetModel.groupList.size() > 1) || ((primtype == 0) || (primtype == 1)) && (dataSetModel.getYcnt() > 1))) {
            if (valuesNames != null) {
                for (int i = 0; i < valuesNames.length; i++) {
                    ret.add(valuesNames[i]);
                }
            }
        } else {
            // Otherwise type 4 labels categories and type 7 gets no labels. Any other type gets
            // one name per seriesList entry, wrapping by the model's series count: two segments of
            // three series give names 0, 1, 2, 0, 1, 2.
            switch (primtype) {
                case 4:
                    for (int i = 0; i < getCategorySize(); i++) {
                        ret.add(dataSetModel.getCategoryName(i));
                    }
                    break;
                case 7:
                    break;
                default:
                    for (int i = 0; i < seriesList.size(); i++) {
                        ret.add(dataSetModel.getSeriesName(i % dataSetModel.getSeriesCount()));
                    }
            }
        }

        return ret;
    }

    /**
     * Makes the same case choice as getLegendSeriesLabels but takes the filtered category and
     * series names; valuesNames are used as they are in both.
     */
    public List getFilterLegendSeriesLabels() {
        List ret = new ArrayList();
        int primtype = ChartTypeInfo.getPrimType(dataSetInfo.getChartType());
        boolean separated = dataSetModel.separated;
        if (dataSetModel.isOneGroupForBar() && !dataSetModel.isTurnedXZ() && dataSetModel.groupList.size() == 1 && getSeriesSize() == 1) {
            for (int i = 0; i < getCategorySize(); i++) {
                ret.add(dataSetModel.getFilteredCategoryName(i));
            }
        } else if (separated && ((primtype == 2) || (primtype == 3) || (primtype == 5) || (primtype == 6) || (dataSetModel.groupList.size() > 1) || ((primtype == 0) || (primtype == 1)) && (dataSetModel.getYcnt() > 1))) {
            if (valuesNames != null) {
                for (int i = 0; i < valuesNames.length; i++) {
                    ret.add(valuesNames[i]);
                }
            }
        } else {
            switch (primtype) {
                case 4:
                    for (int i = 0; i < getCategorySize(); i++) {
                        ret.add(dataSetModel.getFilteredCategoryName(i));
                    }
                    break;
                case 7:
                    break;
                default:
                    for (int i = 0; i < seriesList.size(); i++) {
                        ret.add(dataSetModel.getFilteredSeriesName(i % dataSetModel.getSeriesCount()));
                    }
            }
        }
        return ret;
    }

    /**
     * Divides each formatted value by the absolute raw sum of its own series, so raw 3 and -1 give
     * 0.75 and -0.25 when formatting leaves values unchanged. Null cells stay 0. Rows follow
     * seriesList and columns follow the model's category count.
     */
    public double[][] getPercentOfGroup() {
        int sCnt = seriesList.size();
        int gCnt = dataSetModel.getCategoryCount();
        double[][] ret = new double[sCnt][gCnt];
        for (int i = 0; i < sCnt; i++) {
            double totalForGroup = getAbsoluteValueSumOfSeries(i);
            for (int j = 0; j < gCnt; j++) {
                if (getValue(i, j) != null) {
                    ret[i][j] = getValue(i, j).doubleValue() / (totalForGroup);
                }
            }
        }

        return ret;
    }

    /**
     * Formats the raw value, not the formatted one, through the model.
     */
    public String getFormatedHintValue(int series, int category) {
        Chart1DDataSeries s = (Chart1DDataSeries) seriesList.get(series);
        Number value = s.getValue(category);
        return dataSetModel.getFormatedHintValue(value);
    }

    /**
     * Flags raw nulls from seriesList; cells that formatting later fills or clears do not change
     * these flags.
     */
    public boolean[][] isNullValue() {
        int seriesCount = getSeriesSize();
        int categoryCount = getCategorySize();
        boolean[][] ret = new boolean[seriesCount][categoryCount];
        for (int i = 0; i < seriesCount; i++) {
            Chart1DDataSeries series = (Chart1DDataSeries) seriesList.get(i);
            for (int j = 0; j < categoryCount; j++) {
                if (series.getValue(j) == null) {
                    ret[i][j] = true;
                } else {
                    ret[i][j] = false;
                }
            }
        }
        return ret;
    }

    /**
     * Averages each category over getSeriesSize series with nulls counted as zero, so 4, null and
     * 2 give 2. With log scale the mean then goes through ChartMath.log10. With no series the mean
     * stays 0 before that step.
     */
    public double[] getMeanValue() {
        int seriesCnt = getSeriesSize();
        int categoryCnt = getCategorySize();
        double[] A = new double[categoryCnt];
        boolean logScale = false;
        if (filter != null) {
            logScale = filter.isLogScale();
        }
        for (int i = 0; i < categoryCnt; i++) {
            double a = 0;
            for (int j = 0; j < seriesCnt; j++) {
                Chart1DDataSeries series = (Chart1DDataSeries) seriesList.get(j);
                if (series.getValue(i) != null) {
                    a = a + series.getValue(i).doubleValue();
                }
            }
            if (seriesCnt > 0) {
                A[i] = a / seriesCnt;
            }
            if (logScale) {
                A[i] = ChartMath.log10(A[i]);
            }
        }

        return A;
    }

    /**
     * Copies names[from] up to but not including names[step], so from 2 and step 5 keep three
     * names; a step beyond the array throws. A null names array leaves valuesNames as it was.
     */
    public void setValuesName(String[] names, int from, int step) throws ArrayIndexOutOfBoundsException {
        int count = step - from;
        if (names != null) {
            valuesNames = new String[count];
            for (int i = 0; i < count; i++) {
                valuesNames[i] = names[i + from];
            }
        }
    }

    /**
     * One name serves every series; otherwise series share names in equal blocks. Six series and
     * two names give blocks of three, so series 4 gets name 1. valuesNames must be set first.
     */
    public String getValuesName(int i) {
        if (valuesNames.length == 1) {
            return valuesNames[0];
        } else {
            int templistsize = getSeriesSize();
            return valuesNames[i / (templistsize / valuesNames.length)];
        }
    }

    /**
     * Fractions of the range per [series][category] for non-random sample values.
     */
    static final float[][] WEIGHTS = {
            {0.54f, 0.75f, 0.85f, 0.75f},
            {0.92f, 0.60f, 0.70f, 0.60f},
            {0.68f, 0.87f, 0.37f, 0.67f},
            {0.38f, 0.77f, 0.27f, 0.87f}};
    /**
     * Formatted [series][category] matrix from formatValues, the one drawn and scanned for min and
     * max.
     */
    Number[][] values;
    double min;
    double max;
    Number[][] originValues;
    /**
     * Names for the separated legend, filled by setValuesName.
     */
    String[] valuesNames;
}
