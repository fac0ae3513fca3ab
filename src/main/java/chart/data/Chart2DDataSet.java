/*
 * Builds series of paired X and Y values from nested value lists, where consecutive layers give
 * the X lists and the Y lists in turn. initDataSeries first converts the list, then lets
 * prepareSeriesData pad or check it by primary chart type, then pairs the layers into series
 * through the model's value map. calculateMinMax and the getters report ranges over these pairs,
 * and the legend methods label only chart type 8. The static helpers build sample layer lists.
 */
package chart.data;

import java.util.ArrayList;
import java.util.List;

public class Chart2DDataSet extends ChartDataSet {

    public Chart2DDataSet(ChartDataSetModel dsm, ChartDataSetInfo axInfo) {
        super(dsm, axInfo);
    }

    public Chart2DDataSet(ChartDataSetModel dsm, List values, ChartDataSetInfo axInfo) {
        super(dsm, axInfo);
        valuesList = values;
    }

    /**
     * Reads layers two at a time, even index as X and odd as Y, so the list needs an even size
     * after prepareSeriesData. Each pair yields one series per model series, in layer-pair order.
     */
    public void initDataSeries() {
        int scnt = dataSetModel.getSeriesCount();
        int ccnt = dataSetModel.getCategoryCount();
        seriesList = new ArrayList();
        ChartValueMap vmap = dataSetModel.getValueMap();
        valuesList = convertSubListToArrayList(valuesList);
        // Runs before the pairing loop because it may grow the list.
        prepareSeriesData(valuesList, scnt, ccnt);
        for (int k = 0; k < valuesList.size(); k += 2) {
            List xs = (List) valuesList.get(k), ys = (List) valuesList.get(k + 1);
            for (int i = 0; i < scnt; i++) {
                Chart2DDataSeries series = new Chart2DDataSeries();
                List xsg = (List) xs.get(i), ysg = (List) ys.get(i);
                for (int j = 0; j < ccnt; j++) {
                    Number X = vmap.getValue(xsg.get(j));
                    Number Y = vmap.getValue(ysg.get(j));
                    series.addValue(X, Y);
                }
                seriesList.add(series);
            }
        }
    }

    /**
     * Changes list in place. For type 8 an odd count is made even. A single layer gets an X layer
     * inserted in front, holding the category names when the model has custom X data and otherwise
     * 1, 2, 3 for three categories, so the given layer becomes Y. Any longer odd list gets a layer
     * of zeros appended as the last Y. Every series entry of the new layer shares one sublist.
     * Type 10 needs exactly two layers or throws, and other types pass unchanged.
     */
    private void prepareSeriesData(List list, int scnt, int ccnt) {
        int primType = ChartTypeInfo.getPrimType(dataSetInfo.chartType);
        boolean xcustomdata = dataSetModel.hasCustomXData();
        int listsize = list.size();
        switch (primType) {
            case 8:
                if (listsize % 2 == 0) {
                    break;
                } else {
                    List newlist = new ArrayList();
                    List newsublist = new ArrayList();
                    if (listsize == 1) {
                        if (xcustomdata) {//put catnames
                            for (int i = 0; i < ccnt; i++) {
                                newsublist.add(dataSetModel.getCategoryName(i));
                            }
                        } else {//put numbers
                            for (int i = 0; i < ccnt; i++) {
                                newsublist.add(new Integer(i + 1));
                            }
                        }
                        for (int j = 0; j < scnt; j++) {
                            newlist.add(newsublist);
                        }
                        list.add(0, newlist);
                    } else {//append a list of zeros
                        for (int i = 0; i < ccnt; i++) {
                            newsublist.add(new Integer(0));
                        }
                        for (int j = 0; j < scnt; j++) {
                            newlist.add(newsublist);
                        }
                        list.add(newlist);
                    }
                }
                break;
            case 10:
                if (listsize != 2) {
                    throw new RuntimeException("wrong values size for stock_2v");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds [layoutsize][scnt][ccnt] random Doubles; even layers draw from the y range and odd
     * layers from the x range.
     */
    static List randomValues(int ccnt, int scnt, int layoutsize, double xmin, double xmax, double ymin, double ymax) {
        List ret = new ArrayList();
        for (int k = 0; k < layoutsize; k++) {
            List segList = new ArrayList();
            for (int i = 0; i < scnt; i++) {
                List groupList = new ArrayList();
                for (int j = 0; j < ccnt; j++) {
                    if (k % 2 == 0) {
                        groupList.add(new Double(ymin + Math.random() * (ymax - ymin)));
                    } else {
                        groupList.add(new Double(xmin + Math.random() * (xmax - xmin)));
                    }
                }
                segList.add(groupList);
            }
            ret.add(segList);
        }
        return ret;
    }

    /**
     * Builds groupcnt layers, each holding one list of ccnt values. Even layers take the first
     * percent table and odd layers the second, scaled by the range and a random factor: percent
     * 50, min 0, max 10 and factor 0.4 give 2.
     */
    static List generateScaledValues(int ccnt, int groupcnt, double min, double max) {
        int layoutCnt = groupcnt;
        int seriesCnt = ccnt;

        double[][] values = new double[layoutCnt * seriesCnt][2];
        for (int i = 0; i < layoutCnt * seriesCnt; i++) {
            double r = Math.random();
            values[i][0] = ChartDataSetModel.FIRST_SAMPLE_PERCENTS[i % seriesCnt] / 100f * (max - min) * r + min;
            values[i][1] = ChartDataSetModel.SECOND_SAMPLE_PERCENTS[i % seriesCnt] / 100f * (max - min) * r + min;
        }
        List ret = new ArrayList();
        for (int k = 0; k < groupcnt; k++) {
            List groupList = new ArrayList();
            List seriesList;
            seriesList = new ArrayList();
            for (int i = 0; i < ccnt; i++) {
                switch (k % 2) {
                    case 0:
                        seriesList.add(new Double(values[k * seriesCnt + i][0]));
                        break;
                    case 1:
                        seriesList.add(new Double(values[k * seriesCnt + i][1]));
                        break;
                }
            }
            groupList.add(seriesList);
            ret.add(groupList);
        }
        return ret;
    }

    /**
     * Resets all four bounds to 0 and scans only in value mode 0; other modes leave every bound at
     * 0.
     */
    public void calculateMinMax() {
        xMin = 0;
        xMax = 0;
        yMin = 0;
        yMax = 0;
        switch (dataSetInfo.valueMode) {
            case 0:
                calculateExtremes();
                break;
            default:
                break;
        }
    }

    /**
     * Bounds start at 0 from calculateMinMax, so each range includes zero; nulls are skipped per
     * axis.
     */
    private void calculateExtremes() {
        for (int i = 0; i < getSeriesSize(); i++) {
            Chart2DDataSeries series = (Chart2DDataSeries) seriesList.get(i);
            for (int j = 0; j < getCategorySize(); j++) {
                Number X = series.getX(j);
                Number Y = series.getY(j);
                if (X != null) {
                    double x = X.doubleValue();
                    xMin = xMin < x ? xMin : x;
                    xMax = xMax > x ? xMax : x;
                }
                if (Y != null) {
                    double y = Y.doubleValue();
                    yMin = yMin < y ? yMin : y;
                    yMax = yMax > y ? yMax : y;
                }
            }
        }
    }

    public double getXMin() {
        return xMin;
    }

    public double getXMax() {
        return xMax;
    }

    public double getYMin() {
        return yMin;
    }

    public double getYMax() {
        return yMax;
    }

    /**
     * Takes the smaller of xMin and yMin, never above 0; getMax mirrors this and is never below 0.
     */
    public double getMin() {
        double ret = 0;
        ret = ret < xMin ? ret : xMin;
        return ret < yMin ? ret : yMin;
    }

    public double getMax() {
        double ret = 0;
        ret = ret > xMax ? ret : xMax;
        return ret > yMax ? ret : yMax;

    }

    public Number getX(int series, int category) {
        Chart2DDataSeries ds = (Chart2DDataSeries) seriesList.get(series);

        return ds.getX(category);
    }

    public Number getY(int series, int category) {
        Chart2DDataSeries ds = (Chart2DDataSeries) seriesList.get(series);
        return ds.getY(category);
    }

//get series label
    public List getLegendSeriesLabels() {
        // Only type 8 gets labels. One group yields Series1, Series2 and so on, one per seriesList
        // entry; otherwise model names wrap by the series count. Other types return an empty list.
        List ret = new ArrayList();
        int primtype = ChartTypeInfo.getPrimType(dataSetInfo.chartType);
        boolean onegroup = dataSetModel.isOneGroup();
        switch (primtype) {
            case 8:
                if (onegroup) {
                    for (int i = 0; i < seriesList.size(); i++) {
                        ret.add("Series" + (i + 1));
                    }
                } else {
                    for (int i = 0; i < seriesList.size(); i++) {
                        ret.add(dataSetModel.getSeriesName(i % dataSetModel.getSeriesCount()));
                    }
                }
                break;
            default:
                ;
        }
        return ret;
    }

    /**
     * Makes the same choice as getLegendSeriesLabels with filtered series names; the one-group
     * labels are identical.
     */
    public List getFilterLegendSeriesLabels() {
        List ret = new ArrayList();
        int primtype = ChartTypeInfo.getPrimType(dataSetInfo.chartType);
        boolean onegroup = dataSetModel.isOneGroup();
        switch (primtype) {
            case 8:
                if (onegroup) {
                    for (int i = 0; i < seriesList.size(); i++) {
                        ret.add("Series" + (i + 1));
                    }
                } else {
                    for (int i = 0; i < seriesList.size(); i++) {
                        ret.add(dataSetModel.getFilteredSeriesName(i % dataSetModel.getSeriesCount()));
                    }
                }
                break;
            default:
                ;
        }
        return ret;
    }
    /**
     * Bounds from calculateMinMax, zero until it runs.
     */
    double xMin;
    double xMax;
    double yMin;
    double yMax;
}
