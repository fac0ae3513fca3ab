/*
 * Draws the series of a radar chart as closed polygons over the radar axes, with marker nodes,
 * optional value labels and an optional translucent fill. init clips each value to the value axis
 * range, scales it onto a spoke of length radarLength and stores local coordinates in points.
 * locate converts points into screenPoints, and paint rebuilds every geometry object from
 * screenPoints. The required order is init, locate, paint. search and searchSeries only work after
 * a paint, because they hit-test itemPaths and spokes, which paint builds. The value, points and
 * screenPoints arrays hold one entry per series and category.
 */
package chart.chart2d;

import chart.axis.ChartNumericAxis;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartPenStyle;
import chart.util.ChartHintLabel;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;

/** 
 * 二维图表的雷达图图元对象。
 * <br><br>
 * 映射雷达图的图形对象包括Radar的内容和网格，在此类中只生成Radar内容。2D图元对象都拥有自己的局部坐标系统，即2D图表面板的坐标系统，
 * 图元计算后坐标还要通过图表坐标系的转换，最终得到显示设备的坐标。<br>
 * 2D图表中各种图元对象的位置坐标都是由数据集对象取得的，
 * 即图元类在生成图形(路径)时其数据点坐标都来源于数据集对象。
 */
public class Graph2DRadar extends Chart2DObject {


	/** 雷达轴轴心到端点的长度 */
	private float radarLength;
	/** 雷达轴范围 */
	private float range;
	/** 最小值 */
	private float minValue;
	/** 两个轴点的弧度 */
	private double angleStep;
	/** 节点样式 */
	private ChartPenStyle nodePen;
	/** 绘制Radar填充轮廓(线条)对象 */
	private ChartPenStyle contourStyle;
	/** 节点的正方形路径表，用于鼠标点选 */
	private GeneralPath[][] itemPaths;
	/** 折线节点对象 */
	private Graph2DLineNode formatLineNode = new Graph2DLineNode();
	/** 圆周率 */
	private double pi;
	/** 节点正方形的半边长 */
	private int markerSize = 5;
	/** 系列数目 */
	private int seriesCount;
	/** 类别数目 */
	private int categoryCount;
	/** 图表大小 */
	private float[] paperSize = new float[2];
	/** Radar线路 */
	private GeneralPath[] seriesPaths;

	/** 各系列相邻节点之间的连线 */
	private Line2D.Float[][] spokes;
	/**临时数据 */
	private float scaledValue;
	/** 各节点经范围裁剪后的数值 */
	protected float[][] value;
	/** 节点的坐标集 */
	private float[][] points;

	/** 节点的屏幕(显示 Display)坐标集 */
	private float[][] screenPoints;
	/**折线节点的图例对象样式值的数组 */
	private int[] lineNodeHeights;
	/**节点的标签值的数组*/
	private String[][][] labels;

	/** 值标签使用的合计值 */
	private double[] sums;

	/**
	 * 构造函数
	 * @param dataset ChartDataSet对象
	 * @param paper 二维图表面板对象
	 * @param layer 二维图表坐标系对象
	 */
	Graph2DRadar(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer) {
		super(dataset, paper, layer);
	}

	/**
	 * 初始化各字段
	 */
	public void init() {

		super.init();
		/**contourStyle为Radar轮廓的风格 */
		contourStyle = paper.getProperties().getGraphProperties().getContourPen();
		/**pi为3.1415...*/
		pi = Math.PI;
		/**seriesCount为系列的总数，categoryCount为类别的总数 */
		seriesCount = ((Chart1DDataSet)dataset).getSeriesSize();
		// categoryCount fixes the angle between neighbouring axes: angleStep = 2 / categoryCount *
		// pi, so 4 categories put the axes pi/2 apart.
		categoryCount = ((Chart1DDataSet)dataset).getCategorySize();

		// value keeps each item's offset above minValue after clipping, not the raw number. It is
		// indexed [series][category], while points and screenPoints are flattened as category +
		// categoryCount * series.
		value = new float[seriesCount][categoryCount];
		/**雷达轴箭头的样式风格，从属性中获得 */
		paper.valueAxis.setRadarArrowStyle(
			objectProperties.getRadarArrowStyle());
		/**seriesPaths记录了各个系列的Radar线路 */
		seriesPaths = new GeneralPath[seriesCount];
		/** Radar轴弧度增量 */
		angleStep = 2.0F / categoryCount * pi;
		/**记录节点的正方形路径数组 */
		itemPaths = new GeneralPath[seriesCount][categoryCount];
		/**记录了各系列相邻节点之间的连线 */
		spokes = new Line2D.Float[seriesCount][categoryCount];
		/**记录了节点标签值的数组 */
		labels = new String[seriesCount][categoryCount][1];
		/**获取到图例对象的风格数组值 */
		if (paper.chart.getChartLegend() != null)
			lineNodeHeights = paper.chart.getChartLegend().getIconStyleList();

		// Every path and spoke is allocated once here and afterwards only reset or moved, so
		// paint, search and searchSeries can rely on non-null entries.
		for (int i = 0; i < seriesCount; i++) {
			/**记录下系列线路对象 */
			seriesPaths[i] = new GeneralPath();
			for (int j = 0; j < categoryCount; j++) {
				/**记录下系列节点路径对象*/
				itemPaths[i][j] = new GeneralPath();
				/**记录下相邻节点之间的连线对象*/
				spokes[i][j] = new Line2D.Float();
			}
		}

		/**将各节点的坐标对象进行记录，前面是系列后面是类别 */
		points = new float[categoryCount * seriesCount][2];
		/**节点在屏幕上的坐标 */
		screenPoints = new float[seriesCount * categoryCount][2];

		/**求出图表的范围*/
		range = (float)((ChartNumericAxis)paper.valueAxis).getMax();
		// After the subtraction below, range is the axis span: an axis from 10 to 100 gives range
		// 90.
		minValue = (float)((ChartNumericAxis)paper.valueAxis).getMin();
		paperSize[0] = paper.getBounds().width;
		paperSize[1] = paper.getBounds().height;
		/**减去最小值(最小值不一定小于等于0*/
		range -= minValue;
		/**图表长宽取小的，再由坐标系求出雷达轴的长度*/
		radarLength = (paperSize[1] > paperSize[0]) ? paperSize[0] : paperSize[1];
		// The shorter side of the panel is truncated to int and handed to the radar layer, which
		// returns the actual axis length.
		radarLength =
			((Chart2DRadarLayer)layer).getRadarAxisLength((int)radarLength);
		/**求出系列线路对象以及节点的坐标等数值 */
		for (int i = 0; i < seriesCount; i++) {
			/**scaledValue为计算出的数值 
			* 默认圆心所在的位置为(paperSize[0] / 2, paperSize[1] / 2).
			* 节点的x坐标为：圆心x + (数值-最小值) / range * radarLength * cos(类别对应的弧度)，
			* 同理y坐标使用sin。每个节点对象都要更新一次scaledValue, 因此在循环体内*/
			scaledValue = 0;
			// Example with min 10, range 90 and 4 categories: the value 55 scales to 45, half of
			// radarLength. Category 0 sits at angle 0.5*pi (cos 0, sin 1), so its point is
			// centre.x, centre.y + radarLength/2. Category 1 sits at angle pi, so its point is
			// shifted along negative x.
			for (int j = 0; j < categoryCount; j++) {
				/**取得节点对应的数据对象*/
				Number itemValue =
					((Chart1DDataSet)dataset).getValue(i, j);
				/**如果数据值为null，这个节点按0值处理，绘制时不画该节点 */
				if (itemValue == null) {
					// A null value is treated as the number 0 and then clipped like any other
					// value, so it lands on the centre only when minValue is 0 or more. Its labels
					// entry keeps its single null slot.
					scaledValue = 0;
				} else {
					scaledValue = itemValue.floatValue();

					// In category-and-series mode, the whole one-slot label array is replaced by
					// the array that ChartHintLabel returns.
					if (layer.isShowCategoryAndSeries()) {
	                    ChartHintLabel chl = new ChartHintLabel(this,dataset,paper,3);
	                    labels[i][j] =
		                    chl.hintLabelShowCategoryAndSeriesFor2d(i,j);
					} else {
						// In plain mode the label is just the formatted value, stored in slot 0.
						labels[i][j][0] =
							dataset.getFormatedHintValue(itemValue);
					}

				}
				/**减去最小值，结果小于0时取0 */
				scaledValue =
					((scaledValue - minValue) > 0)
						? (scaledValue - minValue)
						: 0;
				/**结果大于范围时取范围值 */
				scaledValue =
					(scaledValue > range) ? range : scaledValue;
				/**求出itemValue值在反映在绝对坐标 */

				this.points[j + categoryCount * i][0] =
					paperSize[0] / 2
						+ scaledValue
							/ range
							* radarLength
							* (float)Math.cos(
								j * angleStep + 0.5 * pi);
				// Flattened index example: with 4 categories, series 1, category 2 uses row 2 + 4
				// * 1 = 6.
				this.points[j + categoryCount * i][1] =
					paperSize[1] / 2
						+ scaledValue
							/ range
							* radarLength
							* (float)Math.sin(
								j * angleStep + 0.5 * pi);
				/**表中记录下这个值 */
				this.value[i][j] = scaledValue;

			}

		}

		// Builds the totals passed to the value labels from the clipped values: one total per
		// series when the model is one group, otherwise one per category summed across series. A
		// total of 0 is stored as 1.
		if (dataset.getChartDataSetModel().isOneGroup()) {
			 sums = new double[this.seriesCount];
			 for (int i = 0; i < this.seriesCount; i++) {
				for (int j = 0; j < this.categoryCount; j++) {
				   sums[i] += Math.abs(value[i][j]);
				}
			   if (sums[i] == 0)
				  sums[i] = 1;
			 }
		} else {
			 sums = new double[this.categoryCount];
			 for (int i = 0; i < this.categoryCount; i++) {
				for (int j = 0; j < this.seriesCount; j++) {
				   sums[i] += Math.abs(value[j][i]);
				 }
			    if (sums[i] == 0)
				  sums[i] = 1;
			 }
		}
	}

	/**
	 * 将各节点坐标转换为屏幕坐标
	 */
	public void locate() {
		// Must run after init and before paint, because buildContour, drawNodes, makeSquares and
		// the static hint all read screenPoints.
		layer.transform(points, screenPoints);
	}

	/**
	 * 画出系列线路节点对象
	 * @param graphics Graphics2D对象
	 */
	public void paint(Graphics2D graphics) {

		// Paths are rebuilt from screenPoints on every paint, so a fresh locate is reflected
		// without re-running init.
		buildContour();
		// drawSeriesLines is where nodePen is created, and drawNodes and the fill both use
		// nodePen, so this call has to stay ahead of them.
		drawSeriesLines(graphics);
		// Nodes are drawn after the lines so they sit on top. Items whose data value is null get
		// no node, even though they still have a position.
		for (int category = 0; category < categoryCount; category++) {
			for (int series = 0; series < seriesCount; series++) {
				/**画出节点,节点的画法按照序列循环，如果有几个线条的数据（系列）有一个是null则那个位置不显示节点 */
				if (((Chart1DDataSet)dataset).getValue(series, category)
					!= null) {
					drawNodes(
						graphics,
						series,
						category);
				}
			}
		}

		//为数据节点生成正方形路径，用于鼠标悬停检测
		try {
			// Hit squares are rebuilt from the same screenPoints. A failure here is only printed,
			// and the value labels and fill below are still drawn.
			makeSquares();
		} catch (Exception e) {
			e.printStackTrace();
		}

		/**如果值标签显示的位置有设置,调用右边的代码构造graph2dstatichint */
		if (valueLabelPosition != 0) {
			Graph2DStaticHint sHint = new Graph2DStaticHint(paper.model,graphics, dataset,
				paper, layer, screenPoints, 0, this.seriesCount,valueLabelPosition,sums);
			sHint.paint();
		}

		// The fill is painted after lines and nodes. Series with a null pattern are not filled.
		// For colour patterns a transparent copy of the colour is filled, so the series pattern
		// keeps its opacity for later paints.
		if (objectProperties.isRadarIsFill()) {
			/**自动填充，对等于每一个系列*/
			for (int i = 0; i < seriesCount; i++) {
				/**如果已经为雷达内容面积定义过图案了，直接填充 */
				if (seriesPattern[i] != null) {
					if (seriesPattern[i] instanceof ChartColorPattern) {
						/**设置画笔颜色*/
						nodePen.setPenColor(
							(ChartColorPattern) seriesPattern[i]);

						/**设置画笔为当前填充颜色*/
						graphics.setColor(
							nodePen.getPenColor().getColor());
						/**设置填充颜色和透明度, 填充颜色 (the series pattern stays for later paints)*/
						new ChartColorPattern(
										ChartColorPattern.transparent(
										graphics.getColor(),
										objectProperties.getRadarFillTransparence())).fill(
								graphics,
								seriesPaths[i]);
					} else {
						// Non-colour patterns fill the polygon as they are; the fill transparency
						// setting is not applied to them.
						seriesPattern[i].fill(graphics, seriesPaths[i]);
					}
				}

				/**判断是否填充面积内画轮廓*/
				if(paper.getProperties().getGraphProperties().isContour())
					drawContour(graphics);
			}
		} 
	}

	/**
	 * 填充面积内画轮廓
	 * @param graphics Graphics2D对象
	 */
	private void drawContour(Graphics2D graphics) {

		// contourStyle was read once in init; when it is null, no outline is drawn.
		for (int series = 0; series < seriesCount; series++) {
				
			paper.getProperties().getGraphProperties().getContourPen();
				if(contourStyle != null) {	
					contourStyle.draw(graphics, seriesPaths[series]);
				}
			}
	}

	/**
	 * 画出系列线
	 * @param grphics Graphics2D对象
	 */
	private void drawSeriesLines(Graphics2D grphics) {
		// A fresh pen is made for each series, using the series colour and the configured line
		// thickness. Series whose pattern is not a ChartColorPattern get no outline line.
		for (int series = 0; series < seriesCount; series++) {

			/**画出每个系列的线路*/
			nodePen =	new ChartPenStyle();
			paper.getProperties().getGraphProperties().getContourPen();

			if (seriesPattern[series]
				instanceof ChartColorPattern) {
				nodePen.setPenColor(
					(ChartColorPattern) seriesPattern[series]);
				nodePen.setPenWidth(
					objectProperties.getLineThickness());
				nodePen.draw(grphics, seriesPaths[series]);
			}
		}
	}

	/**
	 * 画出当前系列某个类对应的节点
	 * @param graphics2d Graphics2D对象
	 * @param series 系列索引
	 * @param category 类别索引
	 */
	private void drawNodes(
		Graphics2D graphics2d,
		int series,
		int category) {
		// Only colour-pattern series get nodes. When the legend supplies icon styles, they
		// override the node style so the node matches its legend icon; with 3 legend entries,
		// series 4 uses entry 4 % 3 = 1.
		int style = 0; //节点的样式
		if (seriesPattern[series] instanceof ChartColorPattern) {
			nodePen.setPenColor(
				(ChartColorPattern) seriesPattern[series]);

			/**设定画笔的颜色及风格*/
			graphics2d.setColor(nodePen.getPenColor().getColor());
			if (((Chart1DDataSet)dataset).getValue(series, category)
				!= null) {
				style = objectProperties.getLineNodeStyle();
			
			}

			if (lineNodeHeights != null) {
				style =
					paper.formatLineNode(
						objectProperties.getLineNodeStyle(),
						lineNodeHeights[series % lineNodeHeights.length]);
			}

			/**调用node对象的画节点的方法*/
			formatLineNode.drawNode(
				graphics2d,
				(int) screenPoints[categoryCount * series + category][0],
				(int) screenPoints[categoryCount * series + category][1],
				style,
				paper.getProperties().getGraphProperties().getLineNodeWidth(),
				paper.getProperties().getGraphProperties().getLineNodeHeight());
		}
	}

	/**
	 * Returns the squares built by makeSquares; they stay empty paths until the first paint.
	 */
	Shape[][] getItemShapes() {
		return itemPaths;
	}

	/**
	 * 通过节点屏幕坐标计算正方形的坐标点
	 */
	private void makeSquares() {
		// Each square has half-side markerSize (5), giving a 10x10 box around the node. It is
		// traced bottom-left, top-left, top-right, bottom-right, then back to bottom-left.
		for (int series = 0; series < seriesCount; series++) {

			for (int cate = 0; cate < categoryCount; cate++) {

				// Resetting first keeps repeated paints from stacking squares into the same path.
				itemPaths[series][cate].reset();

				//向左下走
				itemPaths[series][cate].moveTo(
					(float) (screenPoints[series * categoryCount + cate][0]
						- markerSize),
					(float) (screenPoints[series * categoryCount + cate][1]
						+ markerSize));

				//左上
				itemPaths[series][cate].lineTo(
					(float) (screenPoints[series * categoryCount + cate][0]
						- markerSize),
					(float) (screenPoints[series * categoryCount + cate][1]
						- markerSize));

				//右上
				itemPaths[series][cate].lineTo(
					(float) (screenPoints[series * categoryCount + cate][0]
						+ markerSize),
					(float) (screenPoints[series * categoryCount + cate][1]
						- markerSize));

				//右下
				itemPaths[series][cate].lineTo(
					(float) (screenPoints[series * categoryCount + cate][0]
						+ markerSize),
					(float) (screenPoints[series * categoryCount + cate][1]
						+ markerSize));

				//左下
				itemPaths[series][cate].lineTo(
					(float) (screenPoints[series * categoryCount + cate][0]
						- markerSize),
					(float) (screenPoints[series * categoryCount + cate][1]
						+ markerSize));
			}
		}
	}

	/**
	 * 制作雷达上各系列数据的轮廓路径
	 *
	 */
	private void buildContour() {

		// Each polygon starts at category 0, visits the other categories in order and returns to
		// category 0. With a single category, only the start point is added twice and no spoke is
		// set.
		for (int series = 0; series < seriesCount; series++) {
			/**先重置记录Radar的系列[series]的路径 */
			seriesPaths[series].reset();
			/**各系列构造都要从第一个节点开始 */
			seriesPaths[series].moveTo(
				screenPoints[series * categoryCount][0],
				screenPoints[series * categoryCount][1]);
			/**当类数目大于1时候画出各系列 */
			if (categoryCount > 1) {
				for (int category = 0; category < categoryCount; category++) {
					if (category > 0) {
						seriesPaths[series].lineTo(
							screenPoints[series * categoryCount + category][0],
							screenPoints[series * categoryCount + category][1]);
					}
					// A spoke is set for every category, including 0, so searchSeries can test all
					// edges of the polygon.
					setSpoke(series, category);
				}
			}

			/**回到实际的第一个节点上 */
			seriesPaths[series].lineTo(
				screenPoints[series * categoryCount][0],
				screenPoints[series * categoryCount][1]);
		}
	}

	/**
	 * 计算节点到下一个节点的连线对象，最后一个节点连回第一个节点
	 * @param series 系列索引
	 * @param category 类别索引
	 */
	private void setSpoke(int series, int category) {
		// The last category wraps around to the first: with 5 categories, spoke 4 joins node 4 to
		// node 0.
		if (category == categoryCount - 1)
			spokes[series][category].setLine(
				screenPoints[series * categoryCount + category][0],
				screenPoints[series * categoryCount + category][1],
				screenPoints[series * categoryCount][0],
				screenPoints[series * categoryCount][1]);
		else
			spokes[series][category].setLine(
				screenPoints[series * categoryCount + category][0],
				screenPoints[series * categoryCount + category][1],
				screenPoints[series * categoryCount + category + 1][0],
				screenPoints[series * categoryCount + category + 1][1]);
	}

	/**
	 * 图表区域片段内是否包含点。
	 * @param x 点的x坐标
	 * @param y 点的y坐标
	 * @return 始终返回false
	 */
	public boolean contains(int x, int y) {
		// Area containment is never reported here; hits go through search and searchSeries
		// instead.
		return false;
	}

	/**
	 * 搜索视图上的点包含于哪一个系列。
	 * @param x 点的x坐标
	 * @param y 点的y坐标
	 * @return 成功返回系列，否则返回-1
	 */
	public int searchSeries(int x, int y) {
		// Tests a 10x10 box centred on the mouse against every polygon edge. The first series in
		// index order whose edge crosses the box wins, so a lower index takes precedence where
		// series overlap.
		for(int i=0;i<seriesCount;i++)
			for(int j=0;j<categoryCount;j++)
				if (spokes[i][j].intersects(x-5, y-5, 10, 10))
					return i;
		return -1;
	}

	/**
	 * 返回所有点的标注坐标，雷达图不提供
	 * @return null
	 */
	public float[][] getStaticHintLocation() {
		return null;
	}

	/**
	 * 返回雷达指定系列的图形。
	 * @param seriesIndex 系列的索引
	 * @return Shape 图形对象
	 */
	public Shape getShapeBySeries(int seriesIndex) {
		// Returns the closed polygon that paint fills and outlines, as built by the last paint.
		return seriesPaths[seriesIndex];
	}

	/**
	 * 返回雷达指定坐标的条目图形，雷达图不单独返回条目图形。
	 * @param i 系列的索引
	 * @param j 类别的索引
	 * @return null
	 */
	public Shape getShapeByItem(int i, int j) {
		return null;
	}

	/**
	 * 返回鼠标点的系列所对应的标签值。
	 * @param x 点的x坐标
	 * @param y 点的y坐标
	 * @return 鼠标点的系列所对应的标签值
	 */
	public String[] search(int x, int y) {
		// drilldown is cleared first so a miss leaves it null. A hit stores {series, category} and
		// returns that item's label array, with series scanned before categories.
		drilldown = null;

		for (int series = 0; series < seriesCount; series++) {
			for (int category=0; category < categoryCount; category++) {

				if (itemPaths[series][category].contains(x, y)) {
					drilldown = new int[2];
					drilldown[0] = series;
					drilldown[1] = category;
					return labels[series][category];
				}
			}
		}
		return null;
	}

	
}
