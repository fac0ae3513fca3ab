/*
 * Draws a scatter chart in which each item has its own X and Y value. init reads the values into
 * value, builds hint labels and scales each point into the layer's units in scatters. locate
 * transforms scatters into display coordinates in tScatters and builds a polyline for each series,
 * a small square around each point and a merged area of those squares for each series. paint uses
 * scatterType to pick a connecting line, nodes only, or a smoothed curve, and in every case draws
 * the nodes. Items missing X or Y are skipped by every path and by node drawing. search and
 * searchSeries hit-test the squares and merged areas, so they depend on locate having run.
 */
package chart.chart2d;

import chart.axis.ChartNumericAxis;
import chart.data.Chart2DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;

/** 二维图表Scatter对象
 * Scatter对象之所以可从二维面板上与用户鼠标交互，是通过getShapeBySeries()和getShapeByItem()
 * 提供系列路径和条目路径实现的。<br>
 * paint()中通过系列路径绘制系列的连线，通过条目坐标绘制条目的节点。<br>
 */

public class Graph2DScatter extends Chart2DObject {

    /** 画笔 */
    protected ChartPenStyle pen;

    /** 数据集的列数  */
	protected int col;
	
    /** 数据集的行数  */
	protected int row;

	/**  节点风格 */
	protected int style;

	/**  线折线节点对象  */
	protected Graph2DLineNode lineNode;

	/**  散点图类型：0 走向线图，1 点图，2 曲线图 */
	protected int scatterType;

	/** 画节点用的偏移量 */
	protected int gap = 5;

	/** 数据点坐标集合 */
	protected float[][] scatters;     

	/** 变换后的数据点坐标集合 */
	protected float[][] tScatters;     

   /** 数据集的原始X、Y值集合 */
	protected float[][] value;     

	/** X轴方向单位 */
	protected float unitX;

	/** Y轴方向单位 */
	protected float unitY;

	/** X方向最小坐标 */
	protected float minX;

	/** 绘制曲线中间类对象 */
	protected Graph2DScatterCurve curve; 
	
	private int half;
	/**图例标签的样式数组 */
	private int[] nodeHeights;
	/** 系列图形组 */
	protected Shape[] seriesShapes;

	/** 条目图形组 */
	protected Shape[][] itemShapes;
	
	/** 各系列所有条目图形的合并区域 */
	private Shape[] seriesAreas;
		
    private String[][][] labels;
    
	/**  (构造函数)生成scatter图型类对象
	 *  @param  dataset   提供数据源的数据集对象
	 *  @param  paper     数据显示面板
	 *  @param  layer     数据图层，用于Scatter类使用层的坐标系统进行转换
	 */
	Graph2DScatter(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer) {
		super(dataset, paper, layer);
	}

	/**  初始化Scatter对象的所有参数，
	 *   计算出各数据节点的坐标，并使结果保存在二维数组scatters[][]中，供locate()方法使用
	 *
	 *  @param  no params
	 *
	 *  @return void
	 */
	public void init() {		
		super.init();

        pen = new ChartPenStyle();
 		pen.setPenWidth(this.objectProperties.getLineThickness());
         
		/**
		 * 获取数据集的系列数 
		 */
		row	= dataset.getSeriesSize();
		// row is the number of series and col the number of items per series. The flat arrays
		// below use index i*col+j; with 3 items per series, series 1, item 2 is row 5.
		col	= dataset.getCategorySize();

		
		/** 折线的节点样式 */
		style = objectProperties.getLineNodeStyle();

		/** 绘制折线的折点对象 */
		lineNode = new Graph2DLineNode();
        pen.setPenWidth(this.objectProperties.getLineThickness());
        
   		/**获取到图例对象的风格数组值 */
		if (paper.chart.getChartLegend() != null)
				nodeHeights = paper.chart.getChartLegend().getIconStyleList();

		/** scatters保存2D图表坐标系统下每个数据点的坐标，tScatters保存变换后的坐标，
		*  value保存原始数值，labels保存每个数据点的提示标签。
		*/
		scatters			= new float[row * col][2];
		tScatters			= new float[row * col][2];
		value   			= new float[row * col][2];
		// Each label array has 4 slots: plain mode fills slots 0 and 1 with the X and Y text,
		// while category-and-series mode fills all four.
		labels				= new String[row][col][4];
		half                = row/2;		

		seriesShapes	= new Shape[row];

		itemShapes 		= new Shape[row][col];

        seriesAreas		= new Shape[row];

		unitX = layer.getUnitX();
		unitY = layer.getUnitY();

		
		// Paths are allocated once here; locate only resets and refills them.
		for (int i = 0; i < row; i++) {
			seriesShapes[i] = new GeneralPath();
			seriesAreas[i] = new GeneralPath();	
			
			for(int j=0;j<col;j++)
				itemShapes[i][j] = new GeneralPath();
			
		}		

		 // One buffer is reused for every label and cleared after each one.
		 StringBuffer buf = new StringBuffer();	
        for (int i = 0; i < row; i++){
			for (int j = 0; j < col; j++) {

                Number number = ((Chart2DDataSet)dataset).getX(i, j);
				
                // hintLabelShowCategoryAndSeries also writes the X and Y values into value, so
                // both branches leave value filled.
                if(layer.isShowCategoryAndSeries()){
                	labels[i][j] =
                		hintLabelShowCategoryAndSeries(4, i, j, number);
                }else{
                
                	// A null X or Y leaves that coordinate at 0 in value and its label slot null.
                	// Such items are later excluded from drawing by the null checks.
                	if (number != null) {
						this.value[i*col+j][0] = number.floatValue();
						buf.append("X: ");
						buf.append(dataset.getFormatedHintValue(number));
						labels[i][j][0] = buf.toString();
						buf.setLength(0);
                	}
					number = ((Chart2DDataSet)dataset).getY(i, j);
					if (number != null) {						
						this.value[i*col+j][1] = number.floatValue();						
						buf.append("Y: ");
						buf.append(dataset.getFormatedHintValue(number));
						labels[i][j][1] = buf.toString();
						buf.setLength(0);
					}
                }
            }
		}
		
		/**
		 * 获得X轴的的最小值
		 */

		minX =
			(float) ((ChartNumericAxis) layer.getAxisX())
				.getMin();

		// X goes through availableValueX and Y through availableValue before being multiplied by
		// the layer's unit sizes, giving coordinates in the layer's local system.
		for (int i = 0; i < row; i++) {
			for (int j = 0; j < col; j++) {

				this.scatters[i * col + j][0]
					= layer.availableValueX(
						value[i * col + j][0])
						* unitX;
				this.scatters[i * col + j][1]
					= layer.availableValue(
						value[i * col + j][1])
						* unitY;
			}
		}
	}

	/**根据数据节点的变换矩阵的坐标集合进行坐标的转换相当于2D层坐标转换为显示设备坐标
	 *
	 *  @param  no params
	 *
	 *  @return void
	 */
	public void locate() {

		// Every path is reset before rebuilding, so calling locate again does not append to the
		// old geometry.
		for (int i = 0; i < row; i++) {
			((GeneralPath) seriesShapes[i]).reset() ;
			((GeneralPath) seriesAreas[i]).reset() ;
			
			for(int j=0;j<col;j++){
	           ((GeneralPath)itemShapes[i][j]).reset();
			}
		}
		// All geometry built below and all drawing use the transformed tScatters, not scatters.
		layer.transform(scatters, tScatters);
		for(int i=0;i<row;i++){
			for(int k=0;k<col;k++){
				
				
				// Only points with both X and Y present are used. The series polyline starts at
				// the first such point and joins the rest in category order, jumping over gaps.
				if(((Chart2DDataSet)dataset).getX(i, k) != null &&
				   ((Chart2DDataSet)dataset).getY(i, k) != null){
				// the series line (of the first scatter type) runs through its points
				if(((GeneralPath)seriesShapes[i]).getCurrentPoint() == null)
					((GeneralPath)seriesShapes[i]).moveTo(tScatters[i*col+k][0], tScatters[i*col+k][1]);
				else
					((GeneralPath)seriesShapes[i]).lineTo(tScatters[i*col+k][0], tScatters[i*col+k][1]);
				((GeneralPath)itemShapes[i][k]).moveTo(tScatters[i*col+k][0]-gap, tScatters[i*col+k][1]+gap);				

				((GeneralPath)itemShapes[i][k]).lineTo(tScatters[i*col+k][0]+gap, tScatters[i*col+k][1]+gap);
				
				((GeneralPath)itemShapes[i][k]).lineTo(tScatters[i*col+k][0]+gap, tScatters[i*col+k][1]-gap);
				
				((GeneralPath)itemShapes[i][k]).lineTo(tScatters[i*col+k][0]-gap, tScatters[i*col+k][1]-gap);
				
				((GeneralPath)itemShapes[i][k]).closePath();
				
				((GeneralPath)seriesAreas[i]).append(itemShapes[i][k],	false);
				}
			}
			
		}		
	}

	/** 执行数据图形的绘制
	 *
	 *  @param  g Graphics2D对象
	 *
	 *  @return void
	 */
	public void paint(Graphics2D g) {

		// 0 draws the series polyline with nodes, 1 draws nodes only, and 2 draws smoothed curves
		// with nodes; any other value draws nothing.
		switch (scatterType) {
			case 0: //走向线图
				
				for (int i = 0; i < row; i++) {
					drawLine(g,i);
					for (int j = 0; j < col; j++) {
						drawScatterN(g,i,j);
					}
				}

				break;

			case 1:	//点图				
							
				// The replacement is written to the style field, so node style 9 stays replaced by
				// 2 for later paints of every type.
				if(style == 9)
					style = 2;

					for (int i = 0; i < row; i++) {
						for (int j = 0; j < col; j++) {
						drawScatterN(g,i,j);
					}
				}

				break;

			case 2:	//曲线图
										
				// The curve is drawn first so that the nodes appear on top of it.
				drawCurve(g);
				
				for (int i = 0; i < row; i++) {
					for (int j = 0; j < col; j++) {
						drawScatterN(g,i,j);
					}
				}

				break;

		}

	}

	/**画Scatter上曲线类型节点
	 *
	 * @param Graphics2D对象g
     *
	 * @return void
	 */
	public void drawCurve(Graphics2D g) {

		// Collects the current run of consecutive non-null points; temp counts how many points are
		// in it.
		float[][] smlTScatters = new	float[col][2];
		// The pen's stroke is applied once for all series, and the caller's stroke is restored at
		// the end.
		Stroke oldStroke = g.getStroke();
		g.setStroke( pen.createStroke());
		for (int i = 0; i < row; i++) {
				if (seriesPattern[i] instanceof ChartColorPattern) {

					pen.setPenColor((ChartColorPattern)seriesPattern[i]);
					g.setColor(pen.getPenColor().getColor());					
								
					/*
					 * 以下情况当跳过null点,并对当跳过后前后两个不是null的不能用线连接
					 */
					int temp = 0;
					for (int j = 0; j < col; j++) {

						// Trace with col 5 and item 2 null: items 0 and 1 form a run, item 2 draws
						// that 2-point curve and resets the run, and at item 4 this branch joins
						// item 3 and item 4 into a final 2-point curve.
						if(j==col-1 && temp!=col-1&&
						   ((Chart2DDataSet)dataset).getX(i, j) != null&&
                           ((Chart2DDataSet)dataset).getY(i, j) != null){

								float[][] curveGroup = new float[temp+1][2];	
								curveGroup[temp][0] = tScatters[i*col+col-1][0];
								curveGroup[temp][1] = tScatters[i*col+col-1][1];
								for(int k = 0; k < temp; k++){	
									curveGroup[k][0] = smlTScatters[k][0];
									curveGroup[k][1] = smlTScatters[k][1];								
								}

								this.curve.drawCurve(g,curveGroup);								
							}
													
						else{
							if (((Chart2DDataSet)dataset).getX(i, j) != null&&
								((Chart2DDataSet)dataset).getY(i, j) != null) {
								smlTScatters[temp][0] =
									tScatters[i * col + j][0];
								smlTScatters[temp][1] =
									tScatters[i * col + j][1];

								// When every item of the series is present, the full buffer is
								// drawn once the last point arrives.
								if (temp == col - 1) {

									this.curve.drawCurve(g, smlTScatters);
								
								}
								temp++;
													
							} 

							else {
								// A run of a single point before a null is dropped without
								// drawing.
								if(temp>1){
								//把前面几个组成一组
								float[][] curveGroup = new float[temp][2];								
								for(int k = 0; k < temp; k ++){	
									curveGroup[k][0] = smlTScatters[k][0];
									curveGroup[k][1] = smlTScatters[k][1];
								}
									this.curve.drawCurve(g,curveGroup);
								}
								
								// A fresh buffer and a zero count start the next run.
								smlTScatters = new	float[col][2];
								temp = 0;
							}
						}					
					}
			}

		}
		g.setStroke(oldStroke);
		
	}

	/**划线
     *
	 * @param Graphics2D对象g
	 * @param row 系列索引
     *
	 * @return void
	 */
	public void drawLine(Graphics2D g,int row) {				
				// Draws the polyline built by locate in the series colour; series with non-colour
				// patterns get no line.
				if (seriesPattern[row] instanceof ChartColorPattern) {
					pen.setPenColor((ChartColorPattern)seriesPattern[row]);					
					pen.draw(g, seriesShapes[row]);				
				}
	}

	/**画节点
	 * @param g Graphics2D对象
	 * @param series 系列索引
	 * @param category 类别索引
	 * @return void
	 */
	public void drawScatterN(Graphics2D g,int series,int category) {

        /**折线节点的风格值，初始化为自定义的风格值 */
        int style = this.style;
        
        /**如果图例对象的折线风格数组有值则需要根据它做调整,原因是这样在图例位置看到的样子会和实际看到的一样 */
        if(nodeHeights!=null) style = paper.formatLineNode(this.style,nodeHeights[series%nodeHeights.length]);
        
		// Nodes are drawn only for present points in colour-pattern series. The local style may be
		// overridden by the legend icon styles; with 2 entries, series 3 uses entry 1.
		if(((Chart2DDataSet)dataset).getX(series, category) != null &&
		   ((Chart2DDataSet)dataset).getY(series, category) != null)
		{

			if (seriesPattern[series] instanceof ChartColorPattern) {
				pen.setPenColor((ChartColorPattern)seriesPattern[series]);
				g.setColor(pen.getPenColor().getColor());
                
      		   /**调用node对象的画节点的方法 */
   				lineNode.drawNode(
  					g,
   					(int)tScatters[series*col+category][0],
   					(int)tScatters[series*col+category][1],
                    style,
	  				objectProperties.getLineNodeWidth(),
					objectProperties.getLineNodeHeight());
            }
		}
	}



	/**返回所有点的标注坐标，散点图不提供
	 *
	 *  @return null
	 */
	float[][] getStaticHintLocation() {
		return null;
	}


	/**
	 * 取得指定系列所有条目的合并区域
     *
	 * @param index 系列索引
	 * @return Shape对象
	 */
	public Shape getShapeBySeries(int index) {
		// Returns the merged squares of the series, not its polyline, so series hit areas follow
		// the points.
		return seriesAreas[index];		
	}


	/**
	 * 取得指定条目的区域
     *
	 * @return Shape对象
	 */

	public Shape getShapeByItem(int s, int c) {
		// Returns the square built for this item by the last locate; it stays empty for items with
		// a missing X or Y.
		return itemShapes[s][c];
	}

	/**
	 * 取得所有条目的区域
     *
	 * @return Shape对象数组
	 */

	public Shape[][] getItemShapes() {
        return itemShapes;
    }

    /**
     * 搜索视图上的点包含于哪一个条目
     * @param x 点的x坐标
     * @param y 点的y坐标
     * @return 成功返回条目的标签值，否则返回null  
     *
     */
    public String[] search(int x, int y) {

        // drilldown is cleared first so a miss leaves it null. The first square containing the
        // point, scanned by series and then item, sets {series, item} and returns its labels.
        drilldown = null;

        for(int s=0;s<row;s++)
			for(int c=0;c<col;c++)
			{
				if(itemShapes[s][c].contains(x, y))
                {
                    drilldown = new int[2];
                    drilldown[0] = s;
                    drilldown[1] = c;

                    return labels[s][c];
				}
			}

        return null;
    }
    

    /**
	 * 图表区域片段内是否包含点。
	 * @param x 点的x坐标
	 * @param y 点的y坐标
	 * @return 始终返回false
	 */
	public boolean contains(int x,int y)
	{
		return false;
	}

	/**
	 * 搜索视图上的点包含于哪一个系列。
	 * @param x 点的x坐标
	 * @param y 点的y坐标
	 * @return 成功返回系列，否则返回-1
	 */
	public int searchSeries(int x,int y)
	{
		// Series are tested in index order against their merged squares, and the first that
		// contains the point wins.
		for(int i=0;i<seriesAreas.length;i++)
			if(seriesAreas[i].contains(x, y))
				return i;

		return -1;

	}
	
	/**hintLabelShowCategoryAndSeries
	 * 当选择图表数据提示模式为series and category用
	 * 用来找出对应的数据
     *
	 *  @param range 返回数组的长度
	 *  @param i 系列索引
	 *  @param j 类别索引
	 *  @param number X值
     *
	 * @return 反回获取的数值 字符串
	 */
	public String[] hintLabelShowCategoryAndSeries(int range,int i,int j,Number number) {
		
	    String[] temp ;
	    StringBuffer buf = new StringBuffer();		    
		    
		// Slot 0 holds the category text and slot 1 the series text; slots 2 and 3 hold the X and
		// Y text and stay null for missing values.
		temp = new String[range];
		
    	buf.append(paper.model.getCategoryNmae() + ": ");
    	buf.append(dataset.getFormatedHintCategoryValue(paper.model.getCategoryName(j),j));		
    	temp[0] = buf.toString();
    	buf.setLength(0);		
    				
		// When no series title is set, slot 1 is an empty string. The series index wraps by the
		// number of series names: with 2 names, series 3 uses name 1.
		if(paper.model.getSeriesN()!=null){
			buf.append(paper.model.getSeriesN() + ": ");
    		buf.append(dataset.getFormatedHintSeriesValue(paper.model.getSeriesName(i%paper.model.getSeriesNames().size()),i%paper.model.getSeriesNames().size()));	
    		temp[1] = buf.toString();
    		buf.setLength(0);			
    	}else{
    		temp[1] = "";
    		buf.setLength(0);			
    	}	
    	
				// Besides building the text, this also stores X and Y into value, which init
				// relies on in category-and-series mode.
				if (number != null) {
					this.value[i*col+j][0] = number.floatValue();
					buf.append("X: ");				
					buf.append(dataset.getFormatedHintValue(number));
					temp[2] = buf.toString();
					buf.setLength(0);
                }
				number = ((Chart2DDataSet)dataset).getY(i, j);
				if (number != null) {						
					this.value[i*col+j][1] = number.floatValue();						
					buf.append("Y: ");
					buf.append(dataset.getFormatedHintValue(number));
					temp[3] = buf.toString();
					buf.setLength(0);
				}
    	return temp;
   	}  
      
}
