/*
 * Holds bubble chart data as Chart3DDataSeries, with an X, a Y and a size value for each category.
 * initDataSeries must run before the other methods. It copies valuesList, adds an X block when
 * only Y and size are given, and makes one series for each model series in each group of three
 * blocks, so seriesList can hold a multiple of the model's series count. calculateMinMax then
 * scans all three values, and the legend methods wrap each index back to a model series name.
 */
package chart.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The data set of a bubble chart: valuesList holds X, Y and Z (size) blocks in turn, each block a
 * list of series, each series a list of category values. With only Y and Z blocks, an X block of
 * the category names (when they are numbers) or of 1, 2, 3... is put in front.
 */
public class Chart3DDataSet extends ChartDataSet {

    public Chart3DDataSet(ChartDataSetModel dsm, ChartDataSetInfo axInfo) {
        super(dsm, axInfo);
    }

    public Chart3DDataSet(ChartDataSetModel dsm, List values, ChartDataSetInfo axInfo) {
        super(dsm, axInfo);
        // The list is stored as given; initDataSeries works on a copy of it.
        valuesList = values;
    }

    public void initDataSeries() {
        int scnt = dataSetModel.getSeriesCount();
        int ccnt = dataSetModel.getCategoryCount();
        seriesList = new ArrayList();
        ChartValueMap vmap = dataSetModel.getValueMap();
        // Working on a copy keeps the inserted X block out of the caller's lists.
        valuesList = convertSubListToArrayList(valuesList);
        // A remainder of 2 means the last group has only Y and size blocks: with 2 blocks the X
        // block goes in at index 0, and with 5 blocks at index 3.
        if (valuesList.size() % 3 == 2) {
            List xs = new ArrayList();
            boolean custom = dataSetModel.hasCustomXData();
            for (int i = 0; i < ccnt; i++) {
                // The category names serve as X when the model reports custom X data; otherwise X
                // is 1, 2, 3 and so on.
                xs.add(custom ? dataSetModel.getCategoryName(i) : new Integer(i + 1));
            }
            List block = new ArrayList();
            for (int j = 0; j < scnt; j++) {
                // Every series in the block shares the same X list.
                block.add(xs);
            }
            valuesList.add(valuesList.size() - 2, block);
        }
        // Only complete groups of three are read; a leftover block is ignored.
        for (int k = 0; k + 2 < valuesList.size(); k += 3) {
            List xs = (List) valuesList.get(k), ys = (List) valuesList.get(k + 1), zs = (List) valuesList.get(k + 2);
            for (int i = 0; i < scnt; i++) {
                Chart3DDataSeries series = new Chart3DDataSeries();
                List xsg = (List) xs.get(i), ysg = (List) ys.get(i), zsg = (List) zs.get(i);
                for (int j = 0; j < ccnt; j++) {
                    // Each raw value is mapped through the model's value map before it is stored.
                    series.addValue(vmap.getValue(xsg.get(j)), vmap.getValue(ysg.get(j)), vmap.getValue(zsg.get(j)));
                }
                seriesList.add(series);
            }
        }
    }

    public void calculateMinMax() {
        // Every range starts at 0, so it always includes 0: X values from 5 to 9 give xMin 0 and
        // xMax 9. Null values are skipped.
        xMin = xMax = yMin = yMax = zMin = zMax = 0;
        for (int i = 0; i < getSeriesSize(); i++) {
            Chart3DDataSeries series = (Chart3DDataSeries) seriesList.get(i);
            for (int j = 0; j < getCategorySize(); j++) {
                Number x = series.getX(j), y = series.getY(j), z = series.getZ(j);
                if (x != null) {
                    xMin = Math.min(xMin, x.doubleValue());
                    xMax = Math.max(xMax, x.doubleValue());
                }
                if (y != null) {
                    yMin = Math.min(yMin, y.doubleValue());
                    yMax = Math.max(yMax, y.doubleValue());
                }
                if (z != null) {
                    zMin = Math.min(zMin, z.doubleValue());
                    zMax = Math.max(zMax, z.doubleValue());
                }
            }
        }
    }

    public Number getX(int series, int category) {
        return ((Chart3DDataSeries) seriesList.get(series)).getX(category);
    }

    public Number getY(int series, int category) {
        return ((Chart3DDataSeries) seriesList.get(series)).getY(category);
    }

    public Number getZ(int series, int category) {
        return ((Chart3DDataSeries) seriesList.get(series)).getZ(category);
    }

    public List getLegendSeriesLabels() {
        List ret = new ArrayList();
        for (int i = 0; i < seriesList.size(); i++) {
            // The index wraps around the model's series, so 2 series in 2 groups give the labels
            // s0, s1, s0, s1.
            ret.add(dataSetModel.getSeriesName(i % dataSetModel.getSeriesCount()));
        }
        return ret;
    }

    public List getFilterLegendSeriesLabels() {
        List ret = new ArrayList();
        for (int i = 0; i < seriesList.size(); i++) {
            ret.add(dataSetModel.getFilteredSeriesName(i % dataSetModel.getSeriesCount()));
        }
        return ret;
    }

    double xMin;
    double xMax;
    double yMin;
    double yMax;
    double zMin;
    double zMax;
}
