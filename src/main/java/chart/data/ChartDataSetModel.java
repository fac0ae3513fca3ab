package chart.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The data of a chart: the category names, the series names and one block of values a value
 * name, each block a list of series, each series a list of category values ([value][series]
 * [category]). The value blocks before the separating index belong to the data sets of the
 * primary axis, the rest to those of the secondary axis; init() splits them into one ChartDataSet
 * a ChartDataSetInfo. A data window, reversing and swapping series with categories are applied
 * to the names and blocks when the data sets are made.
 */
public class ChartDataSetModel {

    /** Percent positions (of the value range) of sample points, X and Y, for charts shown without data. */
    static final int[] FIRST_SAMPLE_PERCENTS = {
        20, 45, 70, 35, 90, 55, 10, 80, 60, 25, 95, 40, 75, 15, 50, 85
    };
    static final int[] SECOND_SAMPLE_PERCENTS = {
        60, 30, 85, 50, 40, 95, 25, 70, 15, 80, 45, 65, 20, 90, 35, 55
    };

    private List categoryModel;
    private List seriesModel;
    private List valuesModel;
    private ChartValueMap valueMap;
    private ChartDataSetInfo[] datasetInfos;
    private int separatingIndex;

    /** The group lists present (categories, series); one entry when the chart groups by one field. */
    List groupList = new ArrayList();
    /** True when several value names are drawn, each as its own set of series. */
    boolean separated = false;

    private List categoryNames = new ArrayList();
    private List seriesNames = new ArrayList();
    private List values = new ArrayList();
    private List chartDataSets = null;

    private String categoryTitle = null;
    private String seriesTitle = null;
    private String[] valuesName = null;

    private int categoryStart = -1, seriesStart = -1, categoryEnd = -1, seriesEnd = -1;
    private boolean reverseSeries = false;
    private boolean reverseCategory = false;
    private boolean swapGroup = false;
    private boolean detail = false;

    private ChartDataFilter categoryFilter;
    private ChartDataFilter seriesFilter;
    private ChartDataFilter primFilter;
    private ChartDataFilter secFilter;
    private ChartDataFilter hintFilter;
    private ChartDataFilter hintPercentFilter;

    public ChartDataSetModel(List categories, List series, List values, ChartValueMap map,
                             ChartDataSetInfo[] infos, int separatingIndex) {
        this.categoryModel = categories;
        this.seriesModel = series;
        // Null values, map or infos are replaced here, so init() and makeDataSets() never check
        // them for null.
        this.valuesModel = (values == null) ? new ArrayList() : values;
        this.valueMap = (map == null) ? new ChartDefaultValueMap() : map;
        this.datasetInfos = (infos == null) ? new ChartDataSetInfo[0] : infos;
        this.separatingIndex = separatingIndex;
    }

    /**
     * Applies the window, reversing and swapping to the names and values and makes the data sets.
     */
    public void init() {
        // The window is taken before reversing and swapping, so its indices always count in the
        // model's own category and series order.
        List cats = window(categoryModel, categoryStart, categoryEnd);
        List sers = window(seriesModel, seriesStart, seriesEnd);
        List blocks = new ArrayList();
        for (int k = 0; k < valuesModel.size(); k++) {
            // A block is [series][category]. The series window cuts the block's outer list and the
            // category window cuts each row.
            List block = window((List) valuesModel.get(k), seriesStart, seriesEnd);
            List newBlock = new ArrayList();
            for (int i = 0; i < block.size(); i++) {
                List row = window((List) block.get(i), categoryStart, categoryEnd);
                if (reverseCategory) {
                    Collections.reverse(row);
                }
                newBlock.add(row);
            }
            if (reverseSeries) {
                Collections.reverse(newBlock);
            }
            blocks.add(newBlock);
        }
        // cats is null when there is no category list; the value rows were still reversed above,
        // so names and values stay in step only while both lists are given.
        if (reverseCategory && cats != null) {
            Collections.reverse(cats);
        }
        if (reverseSeries && sers != null) {
            Collections.reverse(sers);
        }
        // Swapping comes after reversing, so reverseCategory and reverseSeries keep referring to
        // the model's categories and series.
        if (swapGroup) {
            List t = cats;
            cats = sers;
            sers = t;
            for (int k = 0; k < blocks.size(); k++) {
                // Example: rows [a, b] and [c] become [a, c] and [b]. Short rows give short
                // columns, so values only line up when all rows are the same length.
                blocks.set(k, transpose((List) blocks.get(k)));
            }
        }
        groupList = new ArrayList();
        if (cats != null) {
            groupList.add(cats);
        }
        if (sers != null) {
            groupList.add(sers);
        }
        // A missing list counts as one unnamed group, so the counts are 1, never 0, after init().
        categoryNames = (cats == null) ? singleNull() : cats;
        seriesNames = (sers == null) ? singleNull() : sers;
        values = blocks;
        separated = values.size() > 1;
        makeDataSets();
    }

    private void makeDataSets() {
        chartDataSets = new ArrayList();
        int y1 = 0;
        for (int i = 0; i < datasetInfos.length; i++) {
            if (datasetInfos[i].getAxisInfo() == 0) {
                y1++;
            }
        }
        int y2 = datasetInfos.length - y1;
        // sep is clamped to 0..number of blocks. With no secondary-axis set, every block goes to
        // the primary axis whatever separatingIndex says.
        int sep = Math.min(Math.max(separatingIndex, 0), values.size());
        if (y2 == 0) {
            sep = values.size();
        }
        int i1 = 0, i2 = 0;
        for (int i = 0; i < datasetInfos.length; i++) {
            ChartDataSetInfo info = datasetInfos[i];
            int from, to;
            if (info.getAxisInfo() == 0) {
                // Blocks are shared out by integer division. Example: sep 5 and two primary sets
                // give 0..2 and 2..5. With more sets than blocks, some sets get an empty range.
                // The divisor is never 0 here, since this branch only runs when that axis has a
                // set.
                from = i1 * sep / y1;
                to = (i1 + 1) * sep / y1;
                i1++;
            } else {
                from = sep + i2 * (values.size() - sep) / y2;
                to = sep + (i2 + 1) * (values.size() - sep) / y2;
                i2++;
            }
            // The range is copied so the set holds its own list rather than a view into values.
            List blocks = new ArrayList(values.subList(from, to));
            ChartDataSet ds;
            // The series type picks the data set class. SERIES_2D and any other code fall through
            // to Chart2DDataSet.
            if (ChartTypeInfo.getSeriesType(info.getChartType()) == ChartTypeInfo.SERIES_1D) {
                Chart1DDataSet ds1 = new Chart1DDataSet(this, blocks, info);
                ds1.initDataSeries();
                // Value names are handed over only when the set's block range is non-empty and
                // lies inside valuesName.
                if (valuesName != null && to <= valuesName.length && from < to) {
                    ds1.setValuesName(valuesName, from, to);
                }
                ds = ds1;
            } else if (ChartTypeInfo.getSeriesType(info.getChartType()) == ChartTypeInfo.SERIES_4D) {
                ds = new Chart4DDataSet(this, blocks, info);
                ds.initDataSeries();
            } else if (ChartTypeInfo.getSeriesType(info.getChartType()) == ChartTypeInfo.SERIES_3D) {
                ds = new Chart3DDataSet(this, blocks, info);
                ds.initDataSeries();
            } else {
                ds = new Chart2DDataSet(this, blocks, info);
                ds.initDataSeries();
            }
            // The min and max are taken only after the series are built from the blocks.
            ds.calculateMinMax();
            chartDataSets.add(ds);
        }
    }

    private static List singleNull() {
        List l = new ArrayList();
        l.add(null);
        return l;
    }

    private static List window(List list, int start, int end) {
        if (list == null) {
            return null;
        }
        // end is inclusive. Example: 10 entries, start 2, end 5 give entries 2..5. A start past
        // the end, or an end before the start, gives an empty list.
        int from = (start < 0) ? 0 : Math.min(start, list.size());
        int to = (end < 0) ? list.size() : Math.min(end + 1, list.size());
        // The result is a copy, so reversing it never changes the model's lists.
        return new ArrayList(list.subList(from, Math.max(from, to)));
    }

    private static List transpose(List block) {
        List ret = new ArrayList();
        for (int i = 0; i < block.size(); i++) {
            List row = (List) block.get(i);
            for (int j = 0; j < row.size(); j++) {
                if (ret.size() <= j) {
                    ret.add(new ArrayList());
                }
                ((List) ret.get(j)).add(row.get(j));
            }
        }
        return ret;
    }

    public List getChartDataSets() {
        // Data sets are built on first use. The setters that change the window, order, swap or
        // value names set chartDataSets to null to force a rebuild. The filters are read at lookup
        // time and need none.
        if (chartDataSets == null) {
            init();
        }
        return chartDataSets;
    }

    public ChartDataSetInfo[] getDatasetInfos() {
        return datasetInfos;
    }

    public ChartValueMap getValueMap() {
        return valueMap;
    }

    /** Shows only categories start..end and series start..end (inclusive); -1 leaves a side open. */
    public void setDataWindow(int categoryStart, int seriesStart, int categoryEnd, int seriesEnd) {
        this.categoryStart = categoryStart;
        this.seriesStart = seriesStart;
        this.categoryEnd = categoryEnd;
        this.seriesEnd = seriesEnd;
        chartDataSets = null;
    }

    public void setReverseSeries(boolean b) {
        reverseSeries = b;
        chartDataSets = null;
    }

    public void setReverseCategory(boolean b) {
        reverseCategory = b;
        chartDataSets = null;
    }

    public boolean isSwapGroup() {
        return swapGroup;
    }

    public void setSwapGroup(boolean b) {
        swapGroup = b;
        chartDataSets = null;
    }

    /** True when series and categories were swapped for drawing. */
    public boolean isTurnedXZ() {
        return swapGroup;
    }

    /**
     * Until init() runs this is 0, since the name lists start empty.
     */
    public int getCategoryCount() {
        return categoryNames.size();
    }

    public int getSeriesCount() {
        return seriesNames.size();
    }

    /** The number of value blocks (value names). */
    public int getYcnt() {
        return values.size();
    }

    public boolean isOneGroup() {
        return groupList.size() <= 1;
    }

    /** One group and every data set a bar or bench chart: the bars of a series that varies its colour by value take a colour each. */
    public boolean isOneGroupForBar() {
        // Primitive types 0 and 1 are bar and bench.
        if (groupList.size() != 1 || datasetInfos.length == 0) {
            return false;
        }
        for (int i = 0; i < datasetInfos.length; i++) {
            int prim = ChartTypeInfo.getPrimType(datasetInfos[i].getChartType());
            if (prim != 0 && prim != 1) {
                return false;
            }
        }
        return true;
    }

    /** True when every category name is a number, so a scatter chart takes them as X. */
    public boolean hasCustomXData() {
        // Without a category list the names are the single null entry. It is refused here whatever
        // the value map makes of null.
        if (categoryModel == null || categoryNames.size() == 0) {
            return false;
        }
        for (int i = 0; i < categoryNames.size(); i++) {
            if (valueMap.getValue(categoryNames.get(i)) == null) {
                return false;
            }
        }
        return true;
    }

    public List getCategoryNames() {
        return categoryNames;
    }

    public Object getCategoryName(int i) {
        return categoryNames.get(i);
    }

    public List getSeriesNames() {
        return seriesNames;
    }

    public Object getSeriesName(int i) {
        return seriesNames.get(i);
    }

    public String getFilteredCategoryName(int i) {
        return filter(categoryFilter, categoryNames.get(i), i);
    }

    public String[] getFilteredCategoryNames() {
        String[] names = new String[categoryNames.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = getFilteredCategoryName(i);
        }
        return names;
    }

    public String getFilteredSeriesName(int i) {
        return filter(seriesFilter, seriesNames.get(i), i);
    }

    /** A series name as shown in a row of the chart (its text; null stays null). */
    public String mapRowName(String name) {
        return name;
    }

    private static String filter(ChartDataFilter f, Object value, int index) {
        if (f != null) {
            return f.filter(value, index);
        }
        // Without a filter, null shows as an empty string.
        return (value == null) ? "" : value.toString();
    }

    public String getFormatedHintValue(Object value) {
        // Hint values pass index -1 because they are not tied to a category or series position.
        return filter(hintFilter, value, -1);
    }

    /** The title of the categories (the category field's name). */
    public String getCategoryNmae() {
        return categoryTitle;
    }

    public void setCategoryNmae(String name) {
        categoryTitle = name;
    }

    /** The title of the series (the series field's name). */
    public String getSeriesN() {
        return seriesTitle;
    }

    public void setSeriesN(String name) {
        seriesTitle = name;
    }

    public String[] getValuesName() {
        return valuesName;
    }

    public String getValuesName(int i) {
        return valuesName[i];
    }

    /** The value name of a category when each value is drawn as its own category. */
    public String getSingleValuesName(int i) {
        // Names repeat round. Example: 3 names, i 4 gives name 1.
        return valuesName[i % valuesName.length];
    }

    public void setValuesName(String[] names) {
        // The names go to the 1-D data sets when they are built, so these must be rebuilt.
        valuesName = names;
        chartDataSets = null;
    }

    public ChartDataFilter getCategoryFilter() {
        return categoryFilter;
    }

    public void setCategoryFilter(ChartDataFilter f) {
        categoryFilter = f;
    }

    public ChartDataFilter getSeriesFilter() {
        return seriesFilter;
    }

    public void setSeriesFilter(ChartDataFilter f) {
        seriesFilter = f;
    }

    public ChartDataFilter getPrimFilter() {
        return primFilter;
    }

    public void setPrimFilter(ChartDataFilter f) {
        primFilter = f;
    }

    public ChartDataFilter getSecFilter() {
        return secFilter;
    }

    public void setSecFilter(ChartDataFilter f) {
        secFilter = f;
    }

    public ChartDataFilter getHintFilter() {
        return hintFilter;
    }

    public void setHintFilter(ChartDataFilter f) {
        hintFilter = f;
    }

    public ChartDataFilter getHintPercentFilter() {
        return hintPercentFilter;
    }

    public void setHintPercentFilter(ChartDataFilter f) {
        hintPercentFilter = f;
    }

    /** True when the chart shows the detail records (no category/series grouping). */
    public boolean isDetail() {
        return detail;
    }

    public void setDetail(boolean b) {
        detail = b;
    }
}
