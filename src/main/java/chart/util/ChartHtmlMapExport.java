/*
 * Turns a rendered chart's geometry into image-map area records. Each record is a HashMap keyed by
 * the constants below, holding a SHAPE kind ("rect", "poly" or "circle"), a COORDS string and,
 * where present, a tooltip TITLE, raw category and series names, or a link built from a template.
 * exportHTML and exportDHTML both run exportMap, which fills three lists in turn from the legend,
 * the plotted data items and the axis labels; getResultMap then returns those lists joined
 * together. Coordinates come from shapes held by the coordinate paper or the legend, shifted by
 * that component's location. getCompInfoForDHTML separately lists the platform and its child
 * components with their bounds, and nothing clears the lists, so each export call appends to what
 * earlier calls produced.
 */
package chart.util;

import chart.ChartComponent;
import chart.ChartCoordinatePaper;
import chart.ChartLabel;
import chart.ChartLegend;
import chart.ChartPlatform;
import chart.chart2d.Chart2DPaper;
import chart.chart3d.Chart3DPaper;
import chart.data.Chart1DDataSet;
import chart.data.Chart2DDataSet;
import chart.data.Chart3DDataSet;
import chart.data.Chart4DDataSet;
import chart.data.ChartDataSet;
import chart.data.ChartDataSetInfo;
import chart.data.ChartDataSetModel;
import chart.data.ChartTypeInfo;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChartHtmlMapExport
{
    /**
     * Source of the data-set model, paper, legend and component tree. The constructor reads the
     * first three once, so if the platform later gets a different paper or legend, this instance
     * does not see it.
     */
    private ChartPlatform platform;
    private ChartDataSetModel dataSetModel;
    private ChartCoordinatePaper coordinatePaper;
    /**
     * Working state that objectToHtml writes for the data set being processed: item shapes indexed
     * [series][category] and the two loop bounds below. The public *ObjectToHtml methods loop over
     * seriesSize and categorySize rather than the size of the array passed in. Calling one of them
     * directly, before objectToHtml has set these fields, leaves both bounds at 0 and produces no
     * records.
     */
    private Shape[][] itemShapes;
    /**
     * Hit areas of the axis labels, fetched in axisToHtml; element i is used as the area of label
     * i.
     */
    private Shape[] axisXShapes;
    private Shape[] axisZShapes;
    private int seriesSize;
    private int categorySize;

    /**
     * Result accumulators, filled during exportMap and read in this order by getResultMap; each
     * element is one HashMap area record.
     */
    private java.util.List xAxisMaps = new ArrayList();
    private java.util.List zAxisMaps = new ArrayList();
    private java.util.List shapeMaps = new ArrayList();

    /**
     * Keys of an area record. TITLE is the tooltip text, and SHAPE and COORDS give the geometry.
     * XVALUE and ZVALUE hold the raw category and series names used when no link template is
     * given. XLINK, ZLINK and LINK hold the resolved link strings.
     */
    public static final String TITLE = "title";
    public static final String SHAPE = "shape";
    public static final String COORDS = "coords";
    public static final String XVALUE = "xValue";
    public static final String ZVALUE = "zValue";
    public static final String XLINK = "xHyperLink";
    public static final String ZLINK = "zHyperLink";
    public static final String LINK = "hyperLink";

    /**
     * Keys and OBJECTTYPE values used only by getCompInfoForDHTML to describe the platform and its
     * child components.
     */
    public static final String INSTANCENAME = "instanceName";
    public static final String OBJECTTYPE = "objectType";
    public static final String PAPER = "paper";
    public static final String LEGEND = "legend";
    public static final String LABEL = "label";
    public static final String PLATFORM = "platform";

    private ChartLegend chartLegend;

    //构造器中　对基本成员变量进行初始化
    public ChartHtmlMapExport(ChartPlatform _platform)
    {
        // The platform must supply a coordinate paper, because exportMap reads its location
        // unconditionally. The legend may be null, and legend tips are then skipped.
        platform = _platform;
        dataSetModel = platform.getDataSetModel();
        coordinatePaper = platform.getChartCoordinatePaper();
        chartLegend = platform.getChartLegend();
    }

    //DHTML 映射数据生成入口
    public void exportDHTML(String hyperLink, String xLink, String zLink)
    {
        // Both entry points produce identical records. hyperLink is the template for data items
        // (placeholders @OUTER and @INNER); xLink and zLink are the templates for axis labels
        // (@XDIM and @ZDIM). A null or blank template means the records carry raw values instead
        // of links.
        exportMap(hyperLink, xLink, zLink);
    }

    //HTML 映射数据生成入口
    public void exportHTML(String hyperLink, String xLink, String zLink)
    {
        // Takes the same path as exportDHTML; nothing downstream depends on which entry point was
        // used.
        exportMap(hyperLink, xLink, zLink);
    }

    private void exportMap(String hyperLink, String xLink, String zLink)
    {
        // Item and axis shapes are relative to the paper, so every area is shifted by the paper's
        // location on the platform. For example, a paper at (40, 30) moves an item bounded at (5,
        // 6) to (45, 36).
        Point point = coordinatePaper.getLocation();

        // This order fixes only the order inside shapeMaps: legend records come before data-item
        // records. Axis records go to their own lists.
        addLegendTips(point);
        objectToHtml(point, hyperLink);
        axisToHtml(point, xLink, zLink);
    }

    private void addLegendTips(Point point){
        // Nothing is added when there is no legend or when its tips are switched off.
        if(chartLegend == null || !chartLegend.getProperties().isShowTips())
            return;
        // The shape array is indexed in step with the original labels, so it must hold at least as
        // many entries as there are labels.
        int labNum = chartLegend.getOriLabels().length ;
        Shape[] shapes = chartLegend.getLabelsShapes();
        // Legend shapes are relative to the legend itself, so the legend's own location replaces
        // the paper offset that was passed in.
        point = chartLegend.getLocation();

        for(int i = 0 ;i<labNum ;i++){
          HashMap tmpMap = new HashMap();
          tmpMap.put(TITLE,chartLegend.getOriLabels()[i].getText());
          // Each legend entry gets a bounding-rectangle area with the label text as its tooltip,
          // and no link or raw-value keys.
          getRectAreaString(shapes[i],point,tmpMap);
          shapeMaps.add(tmpMap);
        }
    }

    //将图分为几类
    public void objectToHtml(Point point, String hyperLink)
    {
        // Only a 2D paper can set this flag; for any other paper the false default applies.
        boolean reversePaintingOrder = false;
        java.util.List chartDataSetInfos = null;
        ChartDataSet dataSet = null;

        chartDataSetInfos = dataSetModel.getChartDataSets();
        int count = chartDataSetInfos.size();

        // 对于需要反序遍历的图,进行如下处理：
        if (coordinatePaper instanceof Chart2DPaper)
        {
            reversePaintingOrder = ((Chart2DPaper) coordinatePaper).getProperties().isReversePaintingOrder();
        }
        // With the flag set, data sets are visited from index 0 upward; otherwise they are visited
        // from the last index down to 0. The visiting order is the order in which their records
        // land in shapeMaps.
        if (reversePaintingOrder)
        {
            // 反序
            for (int index = 0; index < count; index++)
            {
                dataSet = (ChartDataSet) chartDataSetInfos.get(index);
                // These assignments set the loop bounds of the handler called below, so they must
                // run before the dispatch.
                seriesSize = dataSet.getSeriesSize();
                categorySize = dataSet.getCategorySize();

                // The chart type code is split into an effect part and a primary type. Effect 0
                // dispatches on the primary type, and effect 4096 always goes to the 3D handler
                // whatever the primary type. Any other effect adds no records for this data set.
                int type = dataSet.getChartDataSetInfo().getChartType();
                int subType = ChartTypeInfo.getPrimType(type);

                int effect = ChartTypeInfo.getEffect(type);

                // Shapes are looked up by the same index as the data-set list, so the two must be
                // ordered alike. A data set with no shapes is skipped.
                itemShapes = coordinatePaper.getItemShapes(index);
                if (itemShapes == null)
                    continue;

                // Each cast assumes the data set's class matches its type code; a mismatch throws
                // ClassCastException. Primary types without a case of their own fall through to
                // normalObjectToHtml.
                switch (effect)
                {
                    case 0: // 普通效果
                        switch (subType)
                        {
                            case 4:
                                pieObjectToHtml(point, hyperLink, (Chart1DDataSet) dataSet, itemShapes);
                                break;
                            case 8:
                                scatterObjectToHtml(point, hyperLink, (Chart2DDataSet) dataSet, itemShapes);
                                break;
                            case 10:
                                stockObjectToHtml(point, hyperLink, dataSet, itemShapes);
                                break;
                            case 9:
                                bubbleObjectToHtml(point, hyperLink, (Chart3DDataSet) dataSet, itemShapes);
                                break;
                            case 6:
                                guageObjectToHtml(point, hyperLink, (Chart1DDataSet) dataSet, itemShapes);
                                break;
                            default:
                                normalObjectToHtml(point, hyperLink, (Chart1DDataSet) dataSet, itemShapes);
                                break;
                        }
                        break;
                    case 4096: // 作3D效果
                        effect3DObjectToHtml(point, hyperLink, (Chart1DDataSet) dataSet, itemShapes);
                        break;
                    default:
                        break;
                }
            }
        }
        else
        {
            // 正序
            for (int index = count - 1; index >= 0; index--)
            {
                // Same per-data-set steps as the branch above, only visited from the last index
                // down.
                dataSet = (ChartDataSet) chartDataSetInfos.get(index);
                seriesSize = dataSet.getSeriesSize();
                categorySize = dataSet.getCategorySize();

                int type = dataSet.getChartDataSetInfo().getChartType();
                int subType = ChartTypeInfo.getPrimType(type);

                int effect = ChartTypeInfo.getEffect(type);

                itemShapes = coordinatePaper.getItemShapes(index);
                if (itemShapes == null)
                    continue;

                switch (effect)
                {
                    case 0: // 普通效果
                        switch (subType)
                        {
                            case 4:
                                pieObjectToHtml(point, hyperLink, (Chart1DDataSet) dataSet, itemShapes);
                                break;
                            case 8:
                                scatterObjectToHtml(point, hyperLink, (Chart2DDataSet) dataSet, itemShapes);
                                break;
                            case 10:
                                stockObjectToHtml(point, hyperLink, dataSet, itemShapes);
                                break;
                            case 9:
                                bubbleObjectToHtml(point, hyperLink, (Chart3DDataSet) dataSet, itemShapes);
                                break;
                            case 6:
                                guageObjectToHtml(point, hyperLink, (Chart1DDataSet) dataSet, itemShapes);
                                break;
                            default:
                                normalObjectToHtml(point, hyperLink, (Chart1DDataSet) dataSet, itemShapes);
                                break;
                        }
                        break;
                    case 4096: // 作3D效果
                        effect3DObjectToHtml(point, hyperLink, (Chart1DDataSet) dataSet, itemShapes);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    //普通情况下地HTML映射数据
    public void normalObjectToHtml(Point point, String hyperLink, Chart1DDataSet dataSet, Shape[][] itemShapes)
    {
        String title1 = null;
        String title2 = null;
        String seriesName;
        String categoryName;
        String title = null;
        HashMap tmpMap = null;
        // One record is made per cell whose value is non-null, in series-major order. Cells with
        // null values get no record, so a record's position in the list does not map back to a
        // fixed grid cell.
        for (int row = 0; row < seriesSize; row++)
        {
            for (int cat = 0; cat < categorySize; cat++)
            {
                if (dataSet.getValue(row, cat) != null)
                {
                    // Series names wrap around the model's series count. For example, with 3 named
                    // series, row 4 uses name 1, so the count must be positive. A non-null series
                    // name is trimmed and passed through mapRowName, while category names are only
                    // trimmed.
                    seriesName = ((dataSetModel.getSeriesName(row % dataSetModel.getSeriesCount()) == null) ? null : dataSetModel.mapRowName(dataSetModel.getSeriesName(row % dataSetModel.getSeriesCount()).toString().trim()));
                    categoryName = ((dataSetModel.getCategoryName(cat) == null) ? null : dataSetModel.getCategoryName(cat).toString().trim());
                    tmpMap = new HashMap();
                    //判断轴x 轴z的超连接
                    if (dataSetModel.isTurnedXZ())
                    {
                        // When the model turns X and Z, the two names trade places. XVALUE then
                        // holds the series name, and the link's @OUTER slot gets the category
                        // name.
                        String tmp = seriesName ;
                        seriesName = categoryName ;
                        categoryName = tmp ;
                    }

                    // A non-blank template yields only the LINK key; otherwise the record holds
                    // raw XVALUE and ZVALUE instead. A record never carries both.
                    if (hyperLink != null && !hyperLink.trim().equals(""))
                        tmpMap.put(LINK, parseHyperLink(hyperLink, seriesName, categoryName));
                    else
                    {
                        tmpMap.put(XVALUE, categoryName);
                        tmpMap.put(ZVALUE, seriesName);
                    }

                    // The combined category-and-series hint is used only on a 2D paper with that
                    // property switched on; in every other case the tooltip is just the formatted
                    // value.
                    if(coordinatePaper instanceof Chart2DPaper){
                        if (coordinatePaper.properties.isShowCategoryAndSeries())
                        {
                            title = ChartHintLabel.hintLbaelForNormalObjectToHtml(dataSet, dataSetModel, row, cat);
                        }
                        else
                        {
                            title = dataSet.getFormatedHintValue(row, cat);
                        }
                    }else {
                        title = dataSet.getFormatedHintValue(row, cat);
                    }
                    tmpMap.put(TITLE, title);
                    // The area is the item's bounding rectangle shifted by the paper offset. A
                    // shape must exist at [row][cat] for every non-null value, since only null
                    // values are skipped.
                    getRectAreaString(itemShapes[row][cat], point, tmpMap);
                    shapeMaps.add(tmpMap);
                }
            }
        }
    }

    //饼图的HTML映射数据
    public void pieObjectToHtml(Point point, String hyperLink, Chart1DDataSet dataSet, Shape[][] itemShapes)
    {
        String title1 = null;
        String title2 = null;
        String seriesName;
        String categoryName;
        String title = null;
        HashMap tmpMap = null;
        // Works like normalObjectToHtml, except that X and Z names are never swapped and each
        // slice area goes through getArcAreaString.
        for (int row = 0; row < seriesSize; row++)
        {
            for (int cat = 0; cat < categorySize; cat++)
            {
                if (dataSet.getValue(row, cat) != null)
                {
                    int seriesCount = dataSetModel.getSeriesCount();

                    seriesName = ((dataSetModel.getSeriesName(row % seriesCount) == null) ? null : dataSetModel.mapRowName(dataSetModel.getSeriesName(row % seriesCount).toString().trim()));
                    categoryName = ((dataSetModel.getCategoryName(cat) == null) ? null : dataSetModel.getCategoryName(cat).toString().trim());
                    tmpMap = new HashMap();
                    //判断轴x 轴z的超连接
                    if (hyperLink != null && !hyperLink.trim().equals(""))
                        tmpMap.put(LINK, parseHyperLink(hyperLink, seriesName, categoryName));
                    else
                    {
                        tmpMap.put(XVALUE, categoryName);
                        tmpMap.put(ZVALUE, seriesName);

                    }
                    if(coordinatePaper instanceof Chart2DPaper){
                        if (coordinatePaper.properties.isShowCategoryAndSeries())
                        {
                            title = ChartHintLabel.hintLbaelForNormalObjectToHtml(dataSet, dataSetModel, row, cat);
                        }
                        else
                        {
                            title = dataSet.getFormatedHintValue(row, cat);
                        }
                    }else{
                        title = dataSet.getFormatedHintValue(row, cat);
                    }
                    tmpMap.put(TITLE, title);
                    // Slice outlines take the polygon path, so the record's coordinates are path
                    // vertices rather than a bounding box.
                    getArcAreaString(itemShapes[row][cat], point, tmpMap);
                    shapeMaps.add(tmpMap);
                }
            }
        }
    }

    // 散点图映射数据
    public void scatterObjectToHtml(Point point, String hyperLink, Chart2DDataSet dataSet, Shape[][] itemShapes)
    {
        String title1 = null;
        String title2 = null;
        String title = null;
        HashMap tmpMap = null;
        for (int row = 0; row < seriesSize; row++)
        {
            for (int cat = 0; cat < categorySize; cat++)
            {
                // Points missing either coordinate are skipped. Scatter records carry only
                // geometry and a tooltip, with no link or raw-value keys.
                if (dataSet.getX(row, cat) == null || dataSet.getY(row, cat) == null)
                    continue;

                tmpMap = new HashMap();
                // The tooltip lists both coordinates on two lines. For example, x 3 and y 5 give
                // "X: 3" then "Y:5": the X label has a space after its colon and the Y label has
                // none.
                title1 = "X: " + dataSet.getX(row, cat).toString();
                title2 = "Y:" + dataSet.getY(row, cat).toString();
                title = title1 + "\n" + title2;
                if(coordinatePaper instanceof Chart2DPaper ){
                    if (coordinatePaper.properties.isShowCategoryAndSeries()){
                        // On a 2D paper with the property set, the series and category hint goes
                        // in front of the coordinate lines, on its own line.
                        title =
                                ChartHintLabel.hintLabelForScatter(dataSet, dataSetModel, row, cat) + "\n" + title;
                    }
                }
                getRectAreaString(itemShapes[row][cat], point, tmpMap);
                tmpMap.put(TITLE, title);
                shapeMaps.add(tmpMap);
            }
        }
    }

    // 气泡图映射数据
    public void bubbleObjectToHtml(Point point, String hyperLink, Chart3DDataSet dataSet, Shape[][] itemShapes)
    {
        String title = null;
        HashMap tmpMap = null;
        for (int row = 0; row < seriesSize; row++)
        {
            for (int cat = 0; cat < categorySize; cat++)
            {
                if (dataSet.getX(row, cat) == null || dataSet.getY(row, cat) == null || dataSet.getZ(row, cat) == null)
                    continue;
                // All three values must be present. The third value is shown on a line labelled R,
                // and the area is a circle.
                title = "X: " + dataSet.getX(row, cat).toString() + "\n" +
                        "Y:" + dataSet.getY(row, cat).toString() + "\n" +
                        "R:" + dataSet.getZ(row, cat);
                if(coordinatePaper instanceof Chart2DPaper ){
                    if (coordinatePaper.properties.isShowCategoryAndSeries()){
                        title =
                                ChartHintLabel.hintLabelForbubble(dataSet, dataSetModel, row, cat) + "\n"  + title;
                    }
                }
                tmpMap = new HashMap();
                tmpMap.put(TITLE, title);
                // The record is added before its geometry is filled in. Because the list holds the
                // same map object, the coordinates written afterwards still appear in the result.
                shapeMaps.add(tmpMap);
                getCircleAreaString(itemShapes[row][cat], point, tmpMap);
            }
        }
    }

    // 蜡烛图映射数据
    public void stockObjectToHtml(Point point, String hyperLink, ChartDataSet dataSet, Shape[][] itemShapes)
    {
        String title1 = null;
        String title2 = null;
        String title = null;
        HashMap tmpMap = null;

        // The series type selects which data-set class the casts assume and how many values each
        // tooltip shows. Type 65536 reads two values labelled H and L, 131072 reads three labelled
        // H, L and C, and 196608 reads four labelled O, H, L and C. Any other series type adds
        // nothing.
        int type1 = dataSet.getChartDataSetInfo().getChartType();
        int seriestype = ChartTypeInfo.getSeriesType(type1);
        switch (seriestype)
        {
            case 65536:
                for (int row = 0; row < seriesSize; row++)
                {
                    for (int cat = 0; cat < categorySize; cat++)
                    {

                        // A cell is skipped if any of the values it needs is null. The hyperLink
                        // argument does not affect these records.
                        if (((Chart2DDataSet) dataSet).getX(row, cat) == null || ((Chart2DDataSet) dataSet).getY(row, cat) == null)
                            continue;

                        tmpMap = new HashMap();
                        title1 = "H: " + ((Chart2DDataSet) dataSet).getX(row, cat).toString();
                        title2 = "L:" + ((Chart2DDataSet) dataSet).getY(row, cat).toString();
                        title = title1 + "\n" + title2;
                        if(coordinatePaper instanceof Chart2DPaper){
                            if (coordinatePaper.properties.isShowCategoryAndSeries())
                            {
                                // When the model has a category-dimension name, the prefix is a
                                // space, that name, ": " and the formatted category value. The
                                // prefix is joined straight onto the "H:" text with no separator.
                                if (dataSetModel.getCategoryNmae() != null)
                                    title = " " + dataSetModel.getCategoryNmae() + ": " +
                                            dataSet.getFormatedHintCategoryValue(dataSetModel.getCategoryName(cat), cat)
                                            + title;
                            }
                        }
                        getRectAreaString(itemShapes[row][cat], point, tmpMap);
                        tmpMap.put(TITLE, title);
                        shapeMaps.add(tmpMap);
                    }
                }
                break;
            case 131072:
                for (int row = 0; row < seriesSize; row++)
                {
                    for (int cat = 0; cat < categorySize; cat++)
                    {
                        if (((Chart3DDataSet) dataSet).getX(row, cat) == null ||
                                ((Chart3DDataSet) dataSet).getY(row, cat) == null ||
                                ((Chart3DDataSet) dataSet).getZ(row, cat) == null)
                            continue;
                        tmpMap = new HashMap();
                        title1 = "H: " + ((Chart3DDataSet) dataSet).getX(row, cat).toString();
                        title2 = "L:" + ((Chart3DDataSet) dataSet).getY(row, cat).toString();
                        title = title1 + "\n" + title2 + "\n" + "C:" + ((Chart3DDataSet) dataSet).getZ(row, cat);
                        if(coordinatePaper instanceof Chart2DPaper){
                            if (coordinatePaper.properties.isShowCategoryAndSeries())
                            {
                                if (dataSetModel.getCategoryNmae() != null)
                                    title = " " + dataSetModel.getCategoryNmae() + ": " +
                                            dataSet.getFormatedHintCategoryValue(dataSetModel.getCategoryName(cat), cat)
                                            + title;
                            }
                        }
                        getRectAreaString(itemShapes[row][cat], point, tmpMap);
                        tmpMap.put(TITLE, title);
                        shapeMaps.add(tmpMap);
                    }
                }
                break;
            case 196608:

                for (int row = 0; row < seriesSize; row++)
                {
                    for (int cat = 0; cat < categorySize; cat++)
                    {
                        // All four values must be present for the cell to get a record.
                        if (((Chart4DDataSet) dataSet).getV1(row, cat) == null ||
                                ((Chart4DDataSet) dataSet).getV2(row, cat) == null ||
                                ((Chart4DDataSet) dataSet).getV3(row, cat) == null ||
                                ((Chart4DDataSet) dataSet).getV4(row, cat) == null)
                            continue;
                        tmpMap = new HashMap();

                        title1 = "O: " + ((Chart4DDataSet) dataSet).getV1(row, cat).toString();
                        title2 = "H: " + ((Chart4DDataSet) dataSet).getV2(row, cat).toString();
                        title = title1 + "\n" + title2 + "\n" + "L:" + ((Chart4DDataSet) dataSet).getV3(row, cat).toString() + "\n" + "C:" + ((Chart4DDataSet) dataSet).getV4(row, cat);
                        if(coordinatePaper instanceof Chart2DPaper){
                            if (coordinatePaper.properties.isShowCategoryAndSeries())
                            {
                                if (dataSetModel.getCategoryNmae() != null)
                                    title = " " + dataSetModel.getCategoryNmae() + ": " +
                                            dataSet.getFormatedHintCategoryValue(dataSetModel.getCategoryName(cat), cat)
                                            + title;
                            }
                        }
                        tmpMap.put(TITLE, title);
                        getRectAreaString(itemShapes[row][cat], point, tmpMap);
                        shapeMaps.add(tmpMap);
                    }
                }
                break;
            default:
                break;
        }
    }

    //仪表 映射数据
    public void guageObjectToHtml(Point point, String hyperLink, Chart1DDataSet dataSet, Shape[][] itemShapes)
    {
        String title1 = null;
        String title2 = null;
        String seriesName;
        String categoryName;
        String title = null;
        HashMap tmpMap = null;
        // Builds records the same way as pieObjectToHtml, including no X/Z name swap. Only the
        // area kind differs, and it is chosen per data set from its sub type.
        for (int row = 0; row < seriesSize; row++)
        {
            for (int cat = 0; cat < categorySize; cat++)
            {
                if (dataSet.getValue(row, cat) == null)
                    continue;
                seriesName = ((dataSetModel.getSeriesName(row % dataSetModel.getSeriesCount()) == null) ? null : dataSetModel.mapRowName(dataSetModel.getSeriesName(row % dataSetModel.getSeriesCount()).toString().trim()));
                categoryName = ((dataSetModel.getCategoryName(cat) == null) ? null : dataSetModel.getCategoryName(cat).toString().trim());
                tmpMap = new HashMap();
                //判断轴x 轴z的超连接

                if (hyperLink != null && !hyperLink.trim().equals(""))
                    tmpMap.put(LINK, parseHyperLink(hyperLink, seriesName, categoryName));
                else
                {
                    tmpMap.put(XVALUE, categoryName);
                    tmpMap.put(ZVALUE, seriesName);
                }
                if(coordinatePaper instanceof Chart2DPaper){
                    if (coordinatePaper.properties.isShowCategoryAndSeries())
                    {
                        title = ChartHintLabel.hintLbaelForNormalObjectToHtml(dataSet, dataSetModel, row, cat);
                    }
                    else
                    {
                        title = dataSet.getFormatedHintValue(row, cat);
                    }
                }else{
                    title = dataSet.getFormatedHintValue(row, cat);
                }

                // 圆形仪表用圆形区域，其余用多边形区域
                if(ChartTypeInfo.getSubType(dataSet.getChartDataSetInfo().getChartType())==512){
                    getCircleAreaString(itemShapes[row][cat], point, tmpMap);
                }else{
                  getPolyAreaString(itemShapes[row][cat], point, tmpMap);
                }
                tmpMap.put(TITLE, title);
                shapeMaps.add(tmpMap);
            }
        }
    }
    //3D效果的映射数据
    public void effect3DObjectToHtml(Point point, String hyperLink, Chart1DDataSet dataSet, Shape[][] itemShapes)
    {
        String title1 = null;
        String title2 = null;
        String seriesName;
        String categoryName;
        String title = null;
        HashMap tmpMap = null;
        for (int row = 0; row < seriesSize; row++)
        {
            for (int cat = 0; cat < categorySize; cat++)
            {
                // Unlike the 2D handlers, this one also skips a cell whose shape is null, so a
                // missing shape never reaches getPolyAreaString.
                if (dataSet.getValue(row, cat) == null || itemShapes[row][cat] == null)
                    continue;
                seriesName = ((dataSetModel.getSeriesName(row % dataSetModel.getSeriesCount()) == null) ? null : dataSetModel.mapRowName(dataSetModel.getSeriesName(row % dataSetModel.getSeriesCount()).toString().trim()));
                categoryName = ((dataSetModel.getCategoryName(cat) == null) ? null : dataSetModel.getCategoryName(cat).toString().trim());
                tmpMap = new HashMap();
                //判断轴x 轴z的超连接
                if (dataSetModel.isTurnedXZ())
                {
                    String tmp = seriesName ;
                    seriesName = categoryName ;
                    categoryName = tmp ;
                }
                if (hyperLink != null && !hyperLink.trim().equals(""))
                    tmpMap.put(LINK, parseHyperLink(hyperLink, seriesName, categoryName));
                else
                {
                    tmpMap.put(XVALUE, categoryName);
                    tmpMap.put(ZVALUE, seriesName);
                }
                // Here the category-and-series hint depends on a 3D paper rather than a 2D one.
                if(coordinatePaper instanceof Chart3DPaper ){
                    if (coordinatePaper.properties.isShowCategoryAndSeries())
                    {
                        title = ChartHintLabel.hintLbaelForNormalObjectToHtml(dataSet, dataSetModel, row, cat);
                    }
                    else
                    {
                        title = dataSet.getFormatedHintValue(row, cat)  ;
                    }
                }else {
                        title = dataSet.getFormatedHintValue(row, cat)  ;
                }
                // 3D item areas are emitted as polygons traced from the shape's outline.
                getPolyAreaString(itemShapes[row][cat], point, tmpMap);
                tmpMap.put(TITLE, title);
                shapeMaps.add(tmpMap);
            }
        }
    }

    // 坐标轴的映射数据
    public void axisToHtml(Point point, String xHyperLink, String zHyperLink)
    {

        ChartDataSetInfo[] datasets = dataSetModel.getDatasetInfos();
        int type;
        // 只要有一个数据集属于这些图类型，就不生成坐标轴映射
        for (int i = 0; i < datasets.length; i++)
        {
            type = datasets[i].getChartType();
            int subType = ChartTypeInfo.getPrimType(type);

            switch (subType)
            {
                case 9:
                case 6:
                case 5:
                case 8:
                case 10:
                case 4:
                    return;
                default:
                    break;
            }
        }

        // Labels and shapes come from the paper. A null X label array ends the method before the Z
        // axis is read, so Z records also require X labels.
        String[] xLabels = coordinatePaper.getXLabels();
        String[] zLabels = coordinatePaper.getZLabels();

        axisXShapes = coordinatePaper.getAxisXShapes();
        axisZShapes = coordinatePaper.getAxisZShapes();
        // 如果xLabels为null，则返回空
        if (xLabels == null)
            return;
        // 如果xHyperLink没设置，则对于对应每一个值的超连接区域，不生成超连接地址
        else if (xHyperLink == null || xHyperLink.trim().equals(""))
        {
            // Each axis has four variants: a link template present or not, combined with tips on
            // or off. Each record gets either XLINK or XVALUE, and it gets TITLE only when tips
            // are on.
            if (coordinatePaper.getProperties().getAxisXProperties().IsShowLabelTips())
            {
                for (int i = 0; i < xLabels.length; i++)
                {
                    HashMap xAxisMap = new HashMap();
                    String title = xLabels[i];
                    xAxisMap.put(XVALUE, title);

                    xAxisMap.put(TITLE, title);

                    xAxisMaps.add(xAxisMap);
                    // Without axis shapes, a record keeps only its value or link and has no SHAPE
                    // or COORDS. When shapes exist, the array must be at least as long as the
                    // label array.
                    if (axisXShapes != null)
                    {
                        getPolyAreaString(axisXShapes[i], point, xAxisMap);
                    }
                }
            }
            else
            {
                for (int i = 0; i < xLabels.length; i++)
                {
                    HashMap xAxisMap = new HashMap();
                    xAxisMap.put(XVALUE, xLabels[i]);
                    xAxisMaps.add(xAxisMap);
                    if (axisXShapes != null)
                    {
                        getPolyAreaString(axisXShapes[i], point, xAxisMap);
                    }
                }
            }
        }
        else
        {
            if (coordinatePaper.getProperties().getAxisXProperties().IsShowLabelTips())
            {
                for (int i = 0; i < xLabels.length; i++)
                {
                    HashMap xAxisMap = new HashMap();
                    // parseXHyperLink replaces the first @XDIM with the label; for example,
                    // "list.jsp?x=@XDIM" with label "Q1" gives "list.jsp?x=Q1".
                    xAxisMap.put(XLINK, parseXHyperLink(xHyperLink, xLabels[i]));

                    String title = xLabels[i];
                    xAxisMap.put(TITLE, title);

                    xAxisMaps.add(xAxisMap);
                    if (axisXShapes != null)
                    {
                        getPolyAreaString(axisXShapes[i], point, xAxisMap);
                    }
                }
            }
            else
            {
                for (int i = 0; i < xLabels.length; i++)
                {
                    HashMap xAxisMap = new HashMap();
                    xAxisMap.put(XLINK, parseXHyperLink(xHyperLink, xLabels[i]));
                    xAxisMaps.add(xAxisMap);
                    if (axisXShapes != null)
                    {
                        getPolyAreaString(axisXShapes[i], point, xAxisMap);
                    }
                }
            }
        }

        // Z records follow the same four-way pattern using ZVALUE, ZLINK and @ZDIM. A null Z label
        // array just ends the method, after the X records are already stored.
        if (zLabels == null)
            return;
        if (zHyperLink == null || zHyperLink.trim().equals(""))
        {
            // Like the other branches, this one and the linked tips branch below check
            // axisZShapes for null before using it.
            if (coordinatePaper.getProperties().getAxisZProperties().IsShowLabelTips())
            {
                for (int i = 0; i < zLabels.length; i++)
                {
                    HashMap zAxisMap = new HashMap();
                    zAxisMap.put(ZVALUE, zLabels[i]);

                    zAxisMap.put(TITLE, zLabels[i]);

                    if (axisZShapes != null)
                    {
                        getPolyAreaString(axisZShapes[i], point, zAxisMap);
                    }
                    zAxisMaps.add(zAxisMap);
                }
            }
            else
            {
                for (int i = 0; i < zLabels.length; i++)
                {
                    HashMap zAxisMap = new HashMap();
                    zAxisMap.put(ZVALUE, zLabels[i]);
                    zAxisMaps.add(zAxisMap);
                    if (axisZShapes != null)
                    {
                        getPolyAreaString(axisZShapes[i], point, zAxisMap);
                    }
                }
            }
        }
        else
        {
            if (coordinatePaper.getProperties().getAxisZProperties().IsShowLabelTips())
            {
                for (int i = 0; i < zLabels.length; i++)
                {
                    HashMap zAxisMap = new HashMap();
                    zAxisMap.put(ZLINK, parseZHyperLink(zHyperLink, zLabels[i]));

                    String title = zLabels[i];
                    zAxisMap.put(TITLE, title);

                    if (axisZShapes != null)
                    {
                        getPolyAreaString(axisZShapes[i], point, zAxisMap);
                    }
                    zAxisMaps.add(zAxisMap);
                }
            }
            else
            {
                for (int i = 0; i < zLabels.length; i++)
                {
                    HashMap zAxisMap = new HashMap();
                    zAxisMap.put(ZLINK, parseZHyperLink(zHyperLink, zLabels[i]));
                    zAxisMaps.add(zAxisMap);
                    if (axisZShapes != null)
                    {
                        getPolyAreaString(axisZShapes[i], point, zAxisMap);
                    }
                }
            }
        }
    }

    // 工具方法
    public static String escapeFileName(String fileName)
    {
        // Replaces every occurrence of \ / : * ? " < > | with '-'; for example, "a/b:c?" becomes
        // "a-b-c-". The first replace of a character handles all its occurrences, so later hits on
        // the same character change nothing.
        int length = fileName.length();
        String escapeString = fileName;
        char escapeChar = '-';
        for (int i = 0; i < length; i++)
        {
            char currChar = fileName.charAt(i);
            if (currChar == '\\' ||
                currChar == '/' ||
                currChar == ':' ||
                currChar == '*' ||
                currChar == '?' ||
                currChar == '\"' ||
                currChar == '<' ||
                currChar == '>' ||
                currChar == '|')
            {

                escapeString = escapeString.replace(currChar, escapeChar);
            }
        }
        return escapeString;
    }

    public static String parseXHyperLink(String hyperLink, String XDIM)
    {
        // Only the first "@XDIM" is replaced; any later ones stay as literal text. A template
        // without the placeholder is returned unchanged.
        StringBuffer parsedHyperLink = new StringBuffer(hyperLink);

        int strSN = -1;
        String labelS = "@XDIM";
        if ((strSN = parsedHyperLink.toString().indexOf(labelS)) != -1)
        {
            parsedHyperLink.replace(strSN, strSN + labelS.length(), XDIM);
        }

        return parsedHyperLink.toString();
    }

    public static String parseZHyperLink(String hyperLink, String ZDIM)
    {
        // Same single replacement as parseXHyperLink, using the "@ZDIM" placeholder.
        StringBuffer parsedHyperLink = new StringBuffer(hyperLink);
        int strSN = -1;
        String labelS = "@ZDIM";
        if ((strSN = parsedHyperLink.toString().indexOf(labelS)) != -1)
        {
            parsedHyperLink.replace(strSN, strSN + labelS.length(), ZDIM);
        }
        return parsedHyperLink.toString();
    }

    public static String parseHyperLink(String hyperLink, String ZDIM, String XDIM)
    {
        // Fills every "@OUTER" with ZDIM, or with XDIM when ZDIM is null, then fills every
        // "@INNER" with XDIM. Callers pass the series name as ZDIM and the category name as XDIM.
        // For example, "d.jsp?s=@OUTER&c=@INNER" with series "S1" and category "C2" gives
        // "d.jsp?s=S1&c=C2".
        StringBuffer parsedHyperLink = new StringBuffer(hyperLink);

        int strSN = 0;
        String labelS = "@OUTER";
        // Each search resumes one character after the previous match, so the text just inserted is
        // scanned again from its second character onward.
        for (strSN = parsedHyperLink.toString().indexOf(labelS); strSN != -1;
             strSN = parsedHyperLink.toString().indexOf(labelS, strSN + 1)){
            if (ZDIM != null)
            {
                parsedHyperLink.replace(strSN, strSN + labelS.length(), ZDIM);
            }
            else
            {
                parsedHyperLink.replace(strSN, strSN + labelS.length(), XDIM);
            }
        }

        if (ZDIM == null && strSN != -1){
            return parsedHyperLink.toString();
        }

        labelS = "@INNER";
        for (strSN = parsedHyperLink.toString().indexOf(labelS); strSN != -1;
             strSN = parsedHyperLink.toString().indexOf(labelS, strSN + 1)){
            parsedHyperLink.replace(strSN, strSN + labelS.length(), XDIM);
        }

        return parsedHyperLink.toString();
    }

    public void getRectAreaString(Shape shape, Point point, HashMap tmpMap)
    {
        // The area is the shape's bounding box in float, offset by the point and written as
        // "left,top,right,bottom". For example, bounds at (5, 6), 30 wide and 40 high, with point
        // (10, 20) give "15.0,26.0,45.0,66.0", since float concatenation keeps the ".0".
        Rectangle2D recShape = shape.getBounds2D();
        float[][] xy = new float[2][2];

        float x = (float) recShape.getX();
        float y = (float) recShape.getY();
        float width = (float) recShape.getWidth();
        float height = (float) recShape.getHeight();

        xy[0][0] = point.x + x;
        xy[0][1] = point.y + y;
        xy[1][0] = point.x + x + width;
        xy[1][1] = point.y + y + height;
        String coords = "" + xy[0][0] + "," + xy[0][1] + "," + xy[1][0] + "," + xy[1][1];
        tmpMap.put(SHAPE, "rect");
        tmpMap.put(COORDS, coords);
    }

    public void getPolyAreaString(Shape shape, Point point, HashMap tmpMap)
    {
        boolean isImplied = false;
        float[] xy = new float[6];

        // Walks the shape's outline with an identity transform and takes the first coordinate pair
        // of each segment, offset by the point. For a curve segment, that pair is its first
        // control point rather than its end point, so curves become coarse polygons.
        PathIterator p = shape.getPathIterator(new AffineTransform());
        float x, y;
        String candsString = "";
        while (p.isDone() == false)
        {
            isImplied = true;
            p.currentSegment(xy);
            // 坐标值需加上父容器中的偏移
            x = xy[0] + point.x;
            y = xy[1] + point.y;
            candsString = candsString + x + "," + y + ",";
            p.next();
        }
        int len = candsString.length();
        // isImplied becomes true once any segment has been read, and it guards removal of the
        // trailing comma, so an empty path yields an empty COORDS string. For example, a unit
        // square at the origin moved by (10, 10) starts "10.0,10.0,11.0,10.0".
        if(isImplied)
            candsString = candsString.substring(0, len - 1);

        tmpMap.put(SHAPE, "poly");
        tmpMap.put(COORDS, candsString);
    }

    public void getCircleAreaString(Shape shape, Point point, HashMap tmpMap)
    {
        // Uses the centre of the bounding box, offset by the point, with half the box width as the
        // radius. The height is ignored, so for a non-square shape the circle follows its width.
        // Bounds (0, 0, 20, 20) with point (10, 10) give "20.0,20.0,10.0".
        Rectangle2D recShape = shape.getBounds2D();
        float x = (float) recShape.getCenterX() + point.x;
        float y = (float) recShape.getCenterY() + point.y;
        float r = (float) recShape.getWidth() / 2;

        String coords = "" + x + "," + y + "," + r;
        tmpMap.put(SHAPE, "circle");
        tmpMap.put(COORDS, coords);
    }

    // 扇形区域按多边形处理
    public void getArcAreaString(Shape shape, Point point, HashMap tmpMap)
    {
         // Delegates to the polygon path, so pie-slice records carry SHAPE "poly".
         getPolyAreaString(shape, point, tmpMap);
    }

    public String[] getResult()
    {
        return null;
    }

    public java.util.List getResultMap(){
        // The result lists all X-axis records, then Z-axis records, then legend and item records.
        // The returned list is new, but it holds the same map objects as the accumulators.
        java.util.List resultMapList = new ArrayList() ;
        int shapeMapSize = this.xAxisMaps.size() ;
        for(int i=0;i<shapeMapSize;i++){
            resultMapList.add(this.xAxisMaps.get(i)) ;
        }
        shapeMapSize = this.zAxisMaps.size() ;
        for(int i=0;i<shapeMapSize;i++){
            resultMapList.add(this.zAxisMaps.get(i)) ;
        }
        shapeMapSize = this.shapeMaps.size() ;
        for(int i=0;i<shapeMapSize;i++){
            resultMapList.add(this.shapeMaps.get(i)) ;
        }

        return resultMapList ;
    }

    //将父容器与子容器间包含的信息映射为Map储存，便于生成XML;
    public java.util.List getCompInfoForDHTML(){
        // The platform record comes first, with its instance name and OBJECTTYPE "platform",
        // followed by one record per child in component order. A child that is none of paper,
        // label or legend gets bounds only, without a name or type.
        java.util.List compList = new ArrayList();
        HashMap pfMap = new HashMap();
        pfMap.put(INSTANCENAME,platform.getProperties().getInstanceName());
        pfMap.put(OBJECTTYPE,PLATFORM);
        putComponentBounds(platform,pfMap);
        compList.add(pfMap);
        int compCount = platform.getComponentCount();
        for(int i=0;i<compCount;i++){
            ChartComponent chartComponent =
                    platform.getComponent(i);
            HashMap tmpMap = new HashMap();
            putComponentBounds(chartComponent,tmpMap);
            compList.add(tmpMap);

            if(chartComponent instanceof ChartCoordinatePaper){
                tmpMap.put(INSTANCENAME,((ChartCoordinatePaper)chartComponent).getProperties().getInstanceName());
                tmpMap.put(OBJECTTYPE,PAPER);
            }
            if(chartComponent instanceof ChartLabel){
                tmpMap.put(INSTANCENAME,((ChartLabel)chartComponent).getProperties().getInstanceName());
                tmpMap.put(OBJECTTYPE,LABEL);
            }
            if(chartComponent instanceof ChartLegend){
                tmpMap.put(INSTANCENAME,((ChartLegend)chartComponent).getProperties().getInstanceName());
                tmpMap.put(OBJECTTYPE,LEGEND);
            }
        }
        return compList ;
    }

    private void putComponentBounds(ChartComponent cc,HashMap tmpMap){
        // Component bounds are integers, written as "x1,y1,x2, y2" with a space before the last
        // value. For example, bounds at (5, 10), 100 wide and 50 high, give "5,10,105, 60".
        Rectangle rect = cc.getBounds();
        String coords = "" + rect.x + "," + rect.y + "," + (rect.width + rect.x) + ", " + (rect.y + rect.height) ;
        tmpMap.put(SHAPE, "rect");
        tmpMap.put(COORDS, coords);
    }

}
