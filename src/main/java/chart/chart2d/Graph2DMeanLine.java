/*
 * Computes one mean point per category from the dataset's mean values and draws them as a line or
 * curve with node markers, plus small square hit areas for hover hints. init builds the
 * layer-space points and label texts, locate maps them to screen nodePoints and rebuilds the hit
 * squares, and paint draws from nodePoints. The calls must run in that order: init allocates the
 * arrays that locate fills and that paint reads. search and drawMeanValueY both hit-test the
 * squares built by locate.
 */
package chart.chart2d;

import chart.ChartLabelBase;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * 二维均值线图<p>
 *
 */
public class Graph2DMeanLine extends Chart2DObject{
  /**
   * Shared by every drawPolyline call and reset each time, so no segments pile up across repaints.
   */
  private GeneralPath path=new GeneralPath();
  private GeneralPath[] itemPaths;
  private int seriesCount;
  private int categoryCount;
  /**
   * points holds layer-unit coordinates per category; nodePoints holds the same points in screen
   * space, valid only after locate.
   */
  private float[][] points;
  private float[][] nodePoints;

  private Graph2DLineNode lineNode;
  private Graph2DScatterCurve scatterCurve=new Graph2DScatterCurve();

  private boolean chartDataSetModel;
  private boolean useY1;
  private boolean percent;
  private double[] meanValues;
  private ChartPenStyle penStyle=new ChartPenStyle();
  private ChartColorPattern colorPattern=new ChartColorPattern();
  private String[][] labels;
  private ChartTextStyle textStyle;
  /**
   * Shifts the first category's X by this fraction of one category width, e.g. 0.5 puts nodes
   * mid-slot.
   */
  private float offsetFactor=0;

  /**
   * 构造均值线图
   * @param dataset 数据集
   * @param paper 图纸
   * @param layer 图层
   * @param chartDataSetModel 数据集内/外部均值线
   * @param useY1 是否使用Y1轴
   * @param offsetFactor 起始X坐标相对单位宽度的偏移系数
   */
  Graph2DMeanLine(ChartDataSet dataset,Chart2DPaper paper, Chart2DLayer layer,boolean chartDataSetModel,boolean useY1,float offsetFactor) {
    super(dataset,paper,layer);
    this.chartDataSetModel=chartDataSetModel;
    this.useY1=useY1;
    categoryCount=dataset.getCategorySize();
    seriesCount=dataset.getSeriesSize();
    this.offsetFactor=offsetFactor;
    textStyle=paper.getProperties().getHintTextStyle();
    textStyle.setWordWrapper(false);
  }

  /**
   * 初始化
   */
  public void init() {
    // The percent flag must already be set here, because it is read only during init and not when
    // painting.
    points = new float[categoryCount][2];
    nodePoints = new float[categoryCount][2];

    // The dataset must be a Chart1DDataSet, or this cast throws ClassCastException; meanValues
    // needs at least categoryCount entries.
    meanValues=((Chart1DDataSet)dataset).getMeanValue();

    labels = new String[categoryCount][1];
    float xScale = layer.getXScale();
    float yScale = layer.getYScale();
    lineNode = new Graph2DLineNode();
    // Example: xScale 40 and offsetFactor 0.5 give startX 20, so category 2 sits at 20 + 2*40 =
    // 100.
    float startX = xScale*offsetFactor;
    itemPaths=new GeneralPath[categoryCount];
    colorPattern.setColor(paper.getProperties().getGraphProperties().getMeanLineColor());
    penStyle.setPenColor(colorPattern);

    double max = 0;
    StringBuffer buf=new StringBuffer();
    for (int i = 0; i < categoryCount; i++) {
      itemPaths[i]=new GeneralPath();
      points[i][0] = startX+i*xScale;

      // In percent mode the mean becomes a share of the category's absolute sum: mean 15, sum 60,
      // yScale 200 gives 50.
      if(percent){
        points[i][1] = (float) (yScale * meanValues[i] / ((Chart1DDataSet) dataset).
                               getAbsoluteValueSumOfCategory(i));
      }else {
        points[i][1] = (float) (yScale * meanValues[i]);
      }

      buf.setLength(0);
      if(useY1){
        buf.append("Y1: ");
      }else{
        buf.append("Y2: ");
      }
      // Tooltip text from search uses the raw double, e.g. "Y1: 12.5", while drawMeanValueY
      // formats the value through the data model.
      buf.append(meanValues[i]);
      labels[i][0]=buf.toString();
    }
  }

  /**
   * 绘图
   * @param graphics 画布
   */
  public void paint(Graphics2D graphics) {
    // Type 1 draws straight segments, types 2 and 3 hand nodePoints to the scatter curve, and any
    // other value draws no line at all.
    switch (paper.getProperties().getGraphProperties().getMeanLineType()) {
      case 1:
        drawPolyline(graphics);
        break;
      case 2:
        graphics.setStroke(penStyle.createStroke());
        graphics.setColor(paper.getProperties().getGraphProperties()
                          .getMeanLineColor());
        scatterCurve.isBench=!chartDataSetModel;
        scatterCurve.col=categoryCount;
        scatterCurve.tpoint1=nodePoints;
        scatterCurve.paint(graphics,paper.getProperties().getGraphProperties().getMeanLineType());
        break;
      case 3:
        graphics.setStroke(penStyle.createStroke());
        graphics.setColor(paper.getProperties().getGraphProperties()
                          .getMeanLineColor());
        // Unlike case 2, col and isBench are not set here, so the curve keeps whatever values it
        // held before.
        scatterCurve.tpoint1=nodePoints;
        scatterCurve.paint(graphics,paper.getProperties().getGraphProperties().getMeanLineType());
        break;
    }
    // Node markers are drawn for every line type, including types that draw no line.
    drawNodes(graphics,paper.getProperties().getGraphProperties().getMeanLineNodeStyle());
  }

  /**
   * 获得图形
   * @param seriesIndex int 系列号
   * @return Shape
   */
   public Shape getShapeBySeries(int seriesIndex){
     return null;
   }

   public Shape getShapeByItem(int seriesIndex,int itemIndex){
     // seriesIndex is ignored, because the mean line has one hit square per category.
     return itemPaths[itemIndex];
   }

  /**
   * 画线
   * @param graphics 画布
   */
  private void drawPolyline(Graphics2D graphics) {
    // With fewer than two nodes there is no segment to draw.
    if (categoryCount <= 1) {
      return;
    }
    path.reset();
    path.moveTo(nodePoints[0][0], nodePoints[0][1]);
    for (int i = 1; i < categoryCount; i++) {
      path.lineTo(nodePoints[i][0], nodePoints[i][1]);
    }
    penStyle.draw(graphics,path);
  }

    /**
     * 画结点
     * @param graphics Graphics2D
     * @param nodeIndex int 结点样式
     */
  private void drawNodes(Graphics2D graphics,int nodeIndex) {
      for(int i=0;i<categoryCount;i++){
    // Coordinates are truncated to int, so a node at 99.7 is drawn at 99.
    lineNode.drawNode(graphics, (int) nodePoints[i][0],
                        (int) nodePoints[i][1], nodeIndex,paper.getProperties().getGraphProperties().getLineNodeWidth(),paper.getProperties().getGraphProperties().getLineNodeHeight());
      }
  }

  /**
   * 绘均值属性值
   * @param graphics 画布
   * @param x x坐标
   * @param y y坐标
   */
  public void drawMeanValueY(Graphics2D graphics, int x, int y) {

    StringBuffer buf=new StringBuffer();
    Rectangle2D.Float bound = (Rectangle2D.Float) paper.getProperties().getHintTextStyle()
          .getDimension(graphics, buf.toString());
    ChartLabelBase label =new ChartLabelBase("");

    for (int i = 0; i < this.categoryCount; i++) {
      // Only the first category whose square contains the point gets a label, because of the break
      // below.
      if (itemPaths[i].contains(x, y)) {
        buf.setLength(0);
        if (useY1) {
          buf.append("Y1: ");
        }
        else {
          buf.append("Y2: ");
        }
          buf.append(dataset.getChartDataSetModel().getFormatedHintValue(meanValues[i]));
          label.setLabelText(buf.toString());
          label.locate();
          // The label is painted 10 pixels right of and above the cursor, so the pointer does not
          // hide it.
          label.paint(graphics, x+10, y-10);
        break;
      }
    }
  }

   /**
    * 查询提示属性集
    * @param transX int
    * @param transY int
    * @return String[]
    */
   public String[] search(int transX, int transY){
    // Categories are checked in index order, so where squares overlap the lower index wins; the
    // returned array is the stored one, not a copy.
    for(int i=0;i<categoryCount;i++){
      if(itemPaths[i].contains(transX, transY)){
        return labels[i];
      }
    }
    return null;
  }

  public void locate(){
    // nodePoints must be recomputed after any change to the layer's scale or size, because the hit
    // squares and drawing both depend on it.
    layer.transform(points,nodePoints);
    if(layer.isDepth()){
      for(int i=0;i<categoryCount;i++){
        // For 3D layers, nodes move left by depthX and down by depthY to sit on the front face.
        nodePoints[i][0]-=layer.depthX;
        nodePoints[i][1]+=layer.depthY;
      }
    }

    // 每个结点周围半宽为5的方形点击区域
    int o=5;
    for(int i=0;i<categoryCount;i++){
      itemPaths[i].reset();
      // Example: a node at (100,200) gets a square from (95,195) to (105,205).
      itemPaths[i].moveTo(nodePoints[i][0]-o, nodePoints[i][1]+o);
      itemPaths[i].lineTo(nodePoints[i][0]-o, nodePoints[i][1]-o);
      itemPaths[i].lineTo(nodePoints[i][0]+o, nodePoints[i][1]-o);
      itemPaths[i].lineTo(nodePoints[i][0]+o, nodePoints[i][1]+o);
      itemPaths[i].lineTo(nodePoints[i][0]-o, nodePoints[i][1]+o);
    }
  }

   float[][] getStaticHintLocation(){
    return null;
  }

   Shape[][] getItemShapes() {
    return null;
  }

   public boolean contains(int transX,int transY){
    return false;
  }

  public int searchSeries(int transX, int transY){
    return 0;
  }

  /**
   * This only takes effect if it is called before init.
   */
  public void setPercent(boolean percent){
    this.percent=percent;

  }
}
