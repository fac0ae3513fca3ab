package chart.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The values of one data set of a chart, drawn with one chart type (dataSetInfo) on one axis.
 * valuesList holds the raw values handed in by the model; initDataSeries turns them into
 * seriesList, one ChartDataSeries a series. The filter is the value filter of the data set's axis.
 */
public abstract class ChartDataSet {

    protected ChartDataSetModel dataSetModel;
    protected ChartDataSetInfo dataSetInfo;
    protected List valuesList;
    protected List seriesList;
    protected ChartDataFilter filter;

    public ChartDataSet(ChartDataSetModel dsm, ChartDataSetInfo axInfo) {
        dataSetModel = dsm;
        dataSetInfo = axInfo;
        seriesList = new ArrayList();
        if (dsm != null) {
            // A nonzero axis info takes the secondary filter, while a null info or axis 0 takes
            // the primary. Without a model the filter stays null.
            filter = (axInfo != null && axInfo.getAxisInfo() != 0) ? dsm.getSecFilter() : dsm.getPrimFilter();
        }
    }

    public abstract void initDataSeries();

    public abstract void calculateMinMax();

    public abstract List getLegendSeriesLabels();

    public abstract List getFilterLegendSeriesLabels();

    public ChartDataSetModel getChartDataSetModel() {
        return dataSetModel;
    }

    public ChartDataSetInfo getChartDataSetInfo() {
        return dataSetInfo;
    }

    public ChartDataFilter getFilter() {
        return filter;
    }

    public int getSeriesSize() {
        // A null seriesList counts as no series.
        return (seriesList == null) ? 0 : seriesList.size();
    }

    public int getCategorySize() {
        // The category count comes from the model, not from the series, so a model is needed.
        return dataSetModel.getCategoryCount();
    }

    public ChartDataSeries getSeries(int i) {
        return (ChartDataSeries) seriesList.get(i);
    }

    /** A value formatted with the model's hint filter. */
    public String getFormatedHintValue(Object value) {
        return dataSetModel.getFormatedHintValue(value);
    }

    /** The index-th category name formatted with the model's category filter. */
    public String getFormatedHintCategoryValue(Object name, int index) {
        ChartDataFilter f = dataSetModel.getCategoryFilter();
        if (f != null) {
            return f.filter(name, index);
        }
        // Without a category filter the name shows as is, and null shows as an empty string.
        return (name == null) ? "" : name.toString();
    }

    /** The index-th series name formatted with the model's series filter. */
    public String getFormatedHintSeriesValue(Object name, int index) {
        ChartDataFilter f = dataSetModel.getSeriesFilter();
        if (f != null) {
            return f.filter(name, index);
        }
        return (name == null) ? "" : name.toString();
    }

    /**
     * Copies nested lists (which may be views on the model's lists) into new ArrayLists, so the
     * data set can change them without touching the model.
     */
    protected List convertSubListToArrayList(List list) {
        // A null list gives null. Only the list structure is copied; non-list elements are the
        // same objects.
        if (list == null) {
            return null;
        }
        List ret = new ArrayList(list.size());
        for (int i = 0; i < list.size(); i++) {
            Object o = list.get(i);
            ret.add((o instanceof List) ? convertSubListToArrayList((List) o) : o);
        }
        return ret;
    }
}
