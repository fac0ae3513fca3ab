/*
 * Builds and draws a bubble chart from a dataset that supplies X, Y and Z for each item. init
 * reads the values, builds hint labels, scales the centres by the layer's scales and sizes each
 * bubble relative to the largest Z. locate transforms the centres to pixels and rebuilds one
 * circle per item, plus a path per series that joins that series' circles. paint fills each
 * series, and search and searchSeries hit-test points against those shapes. Each step reads arrays
 * filled by the one before it, so init must run before locate, and locate before paint or search.
 * The per-item arrays are flat, indexed series*categoryCount+category.
 */
package chart.chart2d;

import chart.axis.ChartNumericAxis;
import chart.data.Chart3DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTexturePattern;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
 * 气泡图 <br>
 * Bubble
 */
public class Graph2DBubble extends Chart2DObject {
    /**
     * One path per series, appending all of that series' circles; it is used for the outline and
     * by searchSeries.
     */
    private Shape[] seriesShapes;
    private Shape[][] itemShapes;
    private ChartPenStyle contourStyle;

    private float maxX, minX;
    private int seriesCount, categoryCount;

    /**
     * 每一像素代表的X、Y值 <br>
     * One pixel on behalf of and X. Y values.
     */
    private float scaleX, scaleY;
    /**
     * Centres in layer-scaled units, before layer.transform writes their pixel positions into
     * pixelCenters.
     */
    private float[][] scaledCenters;
    private float[][] pixelCenters;
    private float[] zValues;
    /**
     * Each entry is used as both the width and the height of the bubble's circle in locate.
     */
    private float[] radii;

    private float[][] xyValues;
    private float maxZ;
    private double tickPace;
    /**
     * For each item, three slots for the X, Y and R texts, unless hintLabelShowCategoryAndSeries
     * replaces the item's slot with its five-element array.
     */
    private String[][][] hintLabels;

    /**
     * 气泡图构造方法 <br>
     * Bubble constructor.
     */
    Graph2DBubble(ChartDataSet ds, Chart2DPaper paper, Chart2DLayer layer) {
        super(ds, paper, layer);
    }

    /**
     * 初始化，定位控制点 <br>
     * Initialization,Locate the control points.
     */
    public void init() {
        // 层和纸的基本性质 <br> The basic properties of the layer and the paper.
        super.init();
        contourStyle = objectProperties.getContourPen();
        seriesCount = dataset.getSeriesSize();
        categoryCount = dataset.getCategorySize();

        // 取纸和窗口的数据 <br> Take to the data of paper and window.
        scaleX = layer.getScaleX();
        scaleY = layer.getScaleY();
        // These are made new on each init, so a null coordinate leaves that value at 0 rather than
        // keeping one from an earlier init.
        zValues = new float[seriesCount * categoryCount];
        radii = new float[seriesCount * categoryCount];
        scaledCenters = new float[seriesCount * categoryCount][2];
        pixelCenters = new float[seriesCount * categoryCount][2];
        xyValues = new float[seriesCount * categoryCount][2];

        itemShapes = new Shape[seriesCount][categoryCount];
        seriesShapes = new Shape[seriesCount];
        hintLabels = new String[seriesCount][categoryCount][3];
        maxZ = 0;

        for (int i = 0; i < seriesCount; i++) {
            for (int j = 0; j < categoryCount; j++) {
                itemShapes[i][j] = new GeneralPath();
            }
            seriesShapes[i] = new GeneralPath();
        }

        // One buffer is reused for every label and is cleared after each one.
        StringBuffer labelText = new StringBuffer();
        for (int i = 0; i < seriesCount; i++) {
            for (int j = 0; j < categoryCount; j++) {
                // The dataset must be a Chart3DDataSet; the cast fails with a ClassCastException
                // otherwise.
                Number xNumber = ((Chart3DDataSet) this.dataset).getX(i, j);
                if (layer.isShowCategoryAndSeries()) {
                    // In this mode the helper stores x, y and z into xyValues and zValues itself,
                    // and it returns five labels.
                    hintLabels[i][j] = hintLabelShowCategoryAndSeries(5, i, j, xNumber);
                } else {
                    // A null value leaves its label slot null and its number at 0. locate later
                    // skips any item with a null X, Y or Z.
                    if (xNumber != null) {
                        xyValues[i * categoryCount + j][0] = xNumber.floatValue();
                        labelText.append("X: ");
                        labelText.append(dataset.getFormatedHintValue(xNumber));
                        hintLabels[i][j][0] = labelText.toString();
                        labelText.setLength(0);
                    }
                    Number yNumber = ((Chart3DDataSet) this.dataset).getY(i, j);
                    if (yNumber != null) {
                        xyValues[i * categoryCount + j][1] = yNumber.floatValue();
                        labelText.append("Y: ");

                        labelText.append(dataset.getFormatedHintValue(yNumber));
                        hintLabels[i][j][1] = labelText.toString();
                        labelText.setLength(0);
                    }
                    Number zNumber = ((Chart3DDataSet) this.dataset).getZ(i, j);
                    if (zNumber != null) {
                        zValues[i * categoryCount + j] = zNumber.floatValue();
                        labelText.append("R: ");

                        labelText.append(dataset.getFormatedHintValue(zNumber));
                        hintLabels[i][j][2] = labelText.toString();
                        labelText.setLength(0);
                    }

                }
                // Tracks the largest z. It stays 0 when every z is 0 or below, or null.
                maxZ = maxZ < zValues[i * categoryCount + j] ? zValues[i * categoryCount + j] : maxZ;
            }
        }
        maxX = (float) ((ChartNumericAxis) layer.getAxisX()).getMax();
        minX = (float) ((ChartNumericAxis) layer.getAxisX()).getMin();
        // The axis must be a ChartNumericAxis. Its tick pace sets the size of the largest bubble
        // below.
        tickPace = ((ChartNumericAxis) layer.getAxisX()).getTickPace();

        for (int i = 0; i < seriesCount; i++) {
            for (int j = 0; j < categoryCount; j++) {
                scaledCenters[i * categoryCount + j][0] = scaleX
                        * layer.availableValueX(xyValues[i * categoryCount + j][0]);
                scaledCenters[i * categoryCount + j][1] = scaleY
                        * layer.availableValue(xyValues[i * categoryCount + j][1]);
                // Avoids dividing by zero when every z is 0. maxZ is reset at the start of each
                // init, so it does not carry over from an earlier init.
                if (maxZ == 0) {
                    maxZ = 1;
                }
                // The size is relative to maxZ and measured in X-axis ticks. For example, z 5,
                // maxZ 10, tickPace 2 and scaleX 20 give 5/10*2*20 = 20 pixels, so the largest
                // bubble spans one X tick. A negative z gives a negative size, which locate skips.
                radii[i * categoryCount + j] = (float) (zValues[i * categoryCount + j] / maxZ * tickPace * scaleX);
            }
        }
    }

    /**
     * 定位气泡图 <br>
     * Locate Bubble.
     */
    public void locate() {
        // Paths are cleared first so that repeated locate calls do not pile up old circles. An
        // item that the check below skips keeps an empty path, which contains no point.
        for (int i = 0; i < seriesCount; i++) {
            for (int j = 0; j < categoryCount; j++) {
                ((GeneralPath) itemShapes[i][j]).reset();
            }

            ((GeneralPath) seriesShapes[i]).reset();
        }


        // Fills pixelCenters from scaledCenters.
        layer.transform(scaledCenters, pixelCenters);
        for (int i = 0; i < seriesCount; i++) {
            for (int j = 0; j < categoryCount; j++) {
                // The dataset is checked rather than xyValues, because a missing value and a real
                // 0 both read as 0 there.
                if (((Chart3DDataSet) this.dataset).getX(i, j) != null
                        && ((Chart3DDataSet) this.dataset).getY(i, j) != null
                        && ((Chart3DDataSet) this.dataset).getZ(i, j) != null
                        && !(radii[i * categoryCount + j] < 0)) {
                    // The bounding box is placed half its size left of and above the pixel centre.
                    // An OPEN arc from 0 through 360 degrees draws a full circle.
                    itemShapes[i][j] = new GeneralPath(new Arc2D.Double(
                            pixelCenters[i * categoryCount + j][0] - (int) radii[i * categoryCount + j] / 2.0f,
                            pixelCenters[categoryCount * i + j][1] - radii[i * categoryCount + j] / 2.0f,
                            radii[i * categoryCount + j], radii[i * categoryCount + j], 0, 360, Arc2D.OPEN));
                    ((GeneralPath) seriesShapes[i]).append(itemShapes[i][j], false);
                }
            }
        }
    }

    /**
     * 绘图，调用相关绘图函数 <br>
     */
    public void paint(Graphics2D g2d) {
        // Series are painted in index order, so later series cover earlier ones where they
        // overlap.
        for (int i = 0; i < seriesCount; i++) {
            drawBubble(g2d, i);
        }
    }

    /**
     * 本函数负责将气泡图绘制出来 <br>
     * This function responsible for the bubbling figure out.
     * 
     * @param g2d
     *            Graphics2D
     * @param series
     *            系列数 The number of the series.
     */
    public void drawBubble(Graphics2D g2d, int series) {
        // The outline is drawn only if no item in the series was filled with the 3D gradient.
        boolean contour = true;
        // With no pattern nothing is filled, but the series outline can still be drawn.
        if (seriesPattern[series] != null) {
            for (int i = 0; i < categoryCount; i++) {
                if (objectProperties.isUse3DEffect()) {
                    // The gradient runs from white to a base colour taken from the pattern: its
                    // colour, the end colour of a gradient, or the background of a texture. It
                    // falls back to black for any other pattern type.
                    Color c = Color.black;
                    if (seriesPattern[series] instanceof ChartColorPattern) {
                        c = ((ChartColorPattern) seriesPattern[series]).getColor();
                    } else if (seriesPattern[series] instanceof ChartGradientPattern) {
                        c = ((ChartGradientPattern) seriesPattern[series])
                                .getEndColor().getColor();
                    } else if (seriesPattern[series] instanceof ChartTexturePattern) {
                        c = ((ChartTexturePattern) seriesPattern[series])
                                .getBackground().getColor();
                    }
                    ChartColorPattern white = new ChartColorPattern(Color.white);
                    ChartColorPattern endPattern = new ChartColorPattern(c);

                    // 梯度画笔的渲染属性 Rendering properties of the gradient paint
                    Point2D.Float p1 = new Point2D.Float(0.28f, 0.19f);
                    Point2D.Float p2 = new Point2D.Float(0.98f, 0.75f);

                    ChartGradientPattern tp = new ChartGradientPattern(
                            3, false,
                            white, p1, endPattern, p2);
                    tp.fill(g2d, itemShapes[series][i]);
                    // Any 3D-filled item turns off the outline for the whole series.
                    contour = false;
                } else {
                    seriesPattern[series].fill(g2d, itemShapes[series][i]);
                }
            }
        }
        if (objectProperties.isContour() && contour) {
            contourStyle.draw(g2d, seriesShapes[series]);
        }
    }

    /**
     * 水平状态提示点的坐标值 <br>
     * 气泡图无此信息
     *
     * @return float[][]
     */
    float[][] getStaticHintLocation() {
        // Callers get null and must handle it.
        return null;
    }

    /**
     * 获得给定系列的Shape信息 <br>
     * Know the Shape information given the series.
     * 
     * @param s
     *            系列数 The number of the series.
     * @return Shape Shape信息 The Shape information.
     */
    public Shape getShapeBySeries(int s) {
        return seriesShapes[s];
    }

    /**
     * 获得给定系列、组的Shape信息 <br>
     * Know the Shape information of given the series and group.
     * 
     * @param s
     *            系列数 the number of the series.
     * @param c
     *            组数 Quantity.
     * @return Shape Shape信息 The Shape information.
     */
    public Shape getShapeByItem(int s, int c) {
        return itemShapes[s][c];
    }

    /**
     * 获取Bubble图形数组信息 <br>
     * One dimensional array Each array element is a Area objects.
     * 
     * @return Shape[][]
     */
    public Shape[][] getItemShapes() {
        return itemShapes;
    }

    /**
     * 气泡图中搜索函数 <br>
     * 本函数将根据用户鼠标的坐标来判断是否在图中的某个图形上。
     * 
     * @param x
     *            x坐标
     * @param y
     *            y坐标
     * @return 被搜索信息的标题和数据信息组成的字符串数组
     */
    public String[] search(int x, int y) {
        // Cleared first, so a miss leaves drilldown null.
        drilldown = null;
        int s = seriesCount;
        int c = categoryCount;
        // The scan runs from the last series and category down, matching paint order, so the
        // bubble drawn on top wins.
        for (int i = s - 1; i >= 0; i--) {
            for (int j = c - 1; j >= 0; j--) {
                if (itemShapes[i][j].contains(x, y)) {
                    drilldown = new int[2];
                    drilldown[0] = i;
                    drilldown[1] = j;
                    // Returns the stored label array itself, along with drilldown set to the
                    // series and category.
                    return hintLabels[i][j];
                }
            }
        }
        return null;
    }

    /**
     * 判断某点是否在图中相关点的范围内 <br>
     */
    public boolean contains(int x, int y) {
        // Always reports no hit; hit-testing goes through search and searchSeries.
        return false;
    }

    /**
     * 更新过程中图的搜索函数 <br>
     * 本函数将根据坐标来判断是否在图中的某个图形上，搜索成功后本函数将返回系列值序号, -1为未找到.
     */
    public int searchSeries(int x, int y) {
        // Returns the lowest matching series index, unlike search, which scans from the last
        // series.
        for (int i = 0; i < this.seriesShapes.length; i++) {
            if (this.seriesShapes[i].contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Builds labels for category, series, X, Y and R in slots 0 to 4, so length must be at least
     * 5. It also stores X, Y and Z into xyValues and zValues, which init relies on in this mode.
     */
    public String[] hintLabelShowCategoryAndSeries(int length, int i, int j, Number n) {
        StringBuffer labelText = new StringBuffer();
        String[] temp = new String[length];
        labelText.append(this.paper.model.getCategoryNmae() + ": ");
        labelText.append(this.dataset.getFormatedHintCategoryValue(this.paper.model.getCategoryName(j), j));
        temp[0] = labelText.toString();
        labelText.setLength(0);
        // The series index wraps modulo the number of series names. For example, with 2 names,
        // series 3 uses name 1.
        if (this.paper.model.getSeriesN() != null) {
            labelText.append(this.paper.model.getSeriesN() + ": ");
            labelText.append(this.dataset.getFormatedHintSeriesValue(this.paper.model.getSeriesName(i
                    % this.paper.model.getSeriesNames().size()), i % this.paper.model.getSeriesNames().size()));
            temp[1] = labelText.toString();
            labelText.setLength(0);
        } else {
            // Without a series title, slot 1 is an empty string rather than null.
            temp[1] = "";
            labelText.setLength(0);
        }

        // n is the X value that init has already fetched; a null X leaves slot 2 null.
        if (n != null) {
            xyValues[i * categoryCount + j][0] = n.floatValue();
            labelText.append("X: ");
            labelText.append(this.dataset.getFormatedHintValue(n));

            temp[2] = labelText.toString();
            labelText.setLength(0);
        }

        Number yNumber = ((Chart3DDataSet) this.dataset).getY(i, j);
        if (yNumber != null) {
            xyValues[i * categoryCount + j][1] = yNumber.floatValue();
            labelText.append("Y: ");

            labelText.append(this.dataset.getFormatedHintValue(yNumber));
            temp[3] = labelText.toString();
            labelText.setLength(0);
        }

        Number zNumber = ((Chart3DDataSet) this.dataset).getZ(i, j);

        if (zNumber != null) {
            zValues[i * categoryCount + j] = zNumber.floatValue();
            labelText.append("R: ");

            labelText.append(this.dataset.getFormatedHintValue(zNumber));

            temp[4] = labelText.toString();
            labelText.setLength(0);
        }
        return temp;

    }

}
