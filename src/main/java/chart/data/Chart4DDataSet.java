/*
 * Holds stock chart data as one Chart4DDataSeries for each model series, with four values per
 * category read from up to four blocks of valuesList. initDataSeries must run first;
 * calculateMinMax then scans all four values, and getV1 to getV4 read them back by their index.
 */
package chart.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The data set of an open-high-low-close stock chart: V1 open, V2 high, V3 low, V4 close.
 * valuesList holds the four blocks in that order, each block a list of series, each series a list
 * of category values.
 */
public class Chart4DDataSet extends ChartDataSet {

    public Chart4DDataSet(ChartDataSetModel dsm, List values, ChartDataSetInfo axInfo) {
        super(dsm, axInfo);
        // The list is stored as given and is not copied.
        valuesList = values;
    }

    public void initDataSeries() {
        int scnt = dataSetModel.getSeriesCount();
        int ccnt = dataSetModel.getCategoryCount();
        ChartValueMap vmap = dataSetModel.getValueMap();
        seriesList = new ArrayList();
        // Blocks past the fourth are ignored, and missing ones leave nulls: with 3 blocks, every
        // close value is null.
        int n = Math.min(valuesList.size(), 4);
        for (int i = 0; i < scnt; i++) {
            Chart4DDataSeries series = new Chart4DDataSeries();
            for (int j = 0; j < ccnt; j++) {
                Number[] v = new Number[4];
                for (int k = 0; k < n; k++) {
                    List block = (List) valuesList.get(k);
                    // A block holds series lists, and each series list holds category values, each
                    // mapped through the value map.
                    v[k] = vmap.getValue(((List) block.get(i)).get(j));
                }
                series.addValue(v[0], v[1], v[2], v[3]);
            }
            seriesList.add(series);
        }
    }

    public void calculateMinMax() {
        // Both bounds start at 0, so the range always includes 0; null values are skipped.
        min = 0;
        max = 0;
        for (int i = 0; i < getSeriesSize(); i++) {
            for (int j = 0; j < getCategorySize(); j++) {
                for (int k = 0; k < 4; k++) {
                    Number v = ((Chart4DDataSeries) seriesList.get(i)).getValue(j, k);
                    if (v != null) {
                        min = Math.min(min, v.doubleValue());
                        max = Math.max(max, v.doubleValue());
                    }
                }
            }
        }
    }

    public Number getV1(int series, int category) {
        return ((Chart4DDataSeries) seriesList.get(series)).getValue(category, 0);
    }

    public Number getV2(int series, int category) {
        return ((Chart4DDataSeries) seriesList.get(series)).getValue(category, 1);
    }

    public Number getV3(int series, int category) {
        return ((Chart4DDataSeries) seriesList.get(series)).getValue(category, 2);
    }

    public Number getV4(int series, int category) {
        return ((Chart4DDataSeries) seriesList.get(series)).getValue(category, 3);
    }

    public List getLegendSeriesLabels() {
        List ret = new ArrayList();
        for (int i = 0; i < seriesList.size(); i++) {
            // The index wraps around the model's series count, so the labels cycle through the
            // model's series names.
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

    double min;
    double max;
}
