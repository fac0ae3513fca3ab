package chart;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import chart.data.ChartDataSetInfo;
import chart.data.ChartTypeInfo;

/**
 * What a chart shows: the category and series fields, whether it draws detail records or group
 * summaries, whether it is bound to business view data, and its data sets. The data sets of the
 * primary (Y1) and secondary (Y2) axes are maps from a chart type name (ChartPropertyValues) to
 * the list of value names drawn as that type, kept in the order they were added.
 * <p>
 * Its text form (writeToString) starts with Magic; fields are separated by \u0007, data sets by
 * \u0009 and the type and value names of one data set by \u0008. An empty text stands for null.
 */
public class ChartDefinition {

    public static final String Magic = "ChartDefinition1";

    private static final String FIELD_DELIM = "\u0007";
    private static final String DATASET_DELIM = "\u0009";
    private static final String NAME_DELIM = "\u0008";

    private String category = null;
    private String series = null;
    private boolean detail = false;
    private boolean bvData = false;
    private Map y1Datasets = new LinkedHashMap();
    private Map y2Datasets = new LinkedHashMap();

    public ChartDefinition() {
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSeries() {
        return series;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    /** True when the chart draws one point a detail record instead of group summaries. */
    public boolean isDetail() {
        return detail;
    }

    public boolean isBVData() {
        return bvData;
    }

    public void setBVData(boolean bvData) {
        this.bvData = bvData;
    }

    /** The live map of the primary axis data sets: type name to List of value names. */
    public Map getY1Datasets() {
        return y1Datasets;
    }

    /** The live map of the secondary axis data sets: type name to List of value names. */
    public Map getY2Datasets() {
        return y2Datasets;
    }

    /** All value names, those of the Y1 data sets first, then those of Y2. */
    public String[] getIndexedValueNames() {
        List names = new ArrayList();
        addValueNames(y1Datasets, names);
        addValueNames(y2Datasets, names);
        return (String[]) names.toArray(new String[names.size()]);
    }

    public String[] getIndexedFieldNames() {
        return getIndexedValueNames();
    }

    /** The index of the first Y2 value name in getIndexedValueNames(). */
    public int getSeparatingIndex() {
        List names = new ArrayList();
        addValueNames(y1Datasets, names);
        return names.size();
    }

    /** One info a data set: the Y1 ones on axis 0, then the Y2 ones on axis 1. */
    public ChartDataSetInfo[] getChartDataSetInfos() {
        List infos = new ArrayList();
        Iterator it = y1Datasets.keySet().iterator();
        while (it.hasNext()) {
            infos.add(new ChartDataSetInfo(ChartPropertyValues.mapTypeFromStrToInt((String) it.next()), 0));
        }
        it = y2Datasets.keySet().iterator();
        while (it.hasNext()) {
            infos.add(new ChartDataSetInfo(ChartPropertyValues.mapTypeFromStrToInt((String) it.next()), 1));
        }
        return (ChartDataSetInfo[]) infos.toArray(new ChartDataSetInfo[infos.size()]);
    }

    /** True when any data set is drawn with the 3-D effect. */
    public boolean is3DEffect() {
        ChartDataSetInfo[] infos = getChartDataSetInfos();
        for (int i = 0; i < infos.length; i++) {
            if (ChartTypeInfo.getEffect(infos[i].getChartType()) == ChartTypeInfo.EFFECT_3D) {
                return true;
            }
        }
        return false;
    }

    public String writeToString() {
        StringBuffer sb = new StringBuffer(Magic);
        sb.append(FIELD_DELIM).append(category == null ? "" : category);
        sb.append(FIELD_DELIM).append(series == null ? "" : series);
        sb.append(FIELD_DELIM).append(detail);
        sb.append(FIELD_DELIM).append(bvData);
        sb.append(FIELD_DELIM).append(writeDatasets(y1Datasets));
        sb.append(FIELD_DELIM).append(writeDatasets(y2Datasets));
        return sb.toString();
    }

    /**
     * Reads the text that writeToString made; text that does not start with Magic is ignored.
     */
    public void readFromString(String text) {
        if (text == null || !text.startsWith(Magic)) {
            return;
        }
        String[] fields = text.substring(Magic.length()).split(FIELD_DELIM, -1);
        category = field(fields, 1);
        series = field(fields, 2);
        detail = "true".equals(field(fields, 3));
        bvData = "true".equals(field(fields, 4));
        y1Datasets = readDatasets(field(fields, 5));
        y2Datasets = readDatasets(field(fields, 6));
    }

    private static String field(String[] fields, int i) {
        if (i >= fields.length || fields[i].length() == 0) {
            return null;
        }
        return fields[i];
    }

    private static void addValueNames(Map datasets, List names) {
        Iterator it = datasets.values().iterator();
        while (it.hasNext()) {
            List values = (List) it.next();
            if (values != null) {
                names.addAll(values);
            }
        }
    }

    private static String writeDatasets(Map datasets) {
        StringBuffer sb = new StringBuffer();
        Iterator it = datasets.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            if (sb.length() > 0) {
                sb.append(DATASET_DELIM);
            }
            sb.append(entry.getKey());
            List values = (List) entry.getValue();
            for (int i = 0; values != null && i < values.size(); i++) {
                Object value = values.get(i);
                sb.append(NAME_DELIM).append(value == null ? "" : value.toString());
            }
        }
        return sb.toString();
    }

    private static Map readDatasets(String text) {
        Map datasets = new LinkedHashMap();
        if (text == null) {
            return datasets;
        }
        String[] sets = text.split(DATASET_DELIM, -1);
        for (int i = 0; i < sets.length; i++) {
            String[] names = sets[i].split(NAME_DELIM, -1);
            List values = new ArrayList();
            for (int j = 1; j < names.length; j++) {
                values.add(names[j].length() == 0 ? null : names[j]);
            }
            datasets.put(names[0], values);
        }
        return datasets;
    }
}
