/*
 * Builds the shapes for an open-high-low-close stock graph from a four-value data set. init reads
 * open, high, low and close (V1 to V4) for each series and category, then lays out in unscaled
 * chart units two things per item: a four-corner bar spanning open to close, and a two-point line
 * from high to low. locate must run after init. It maps both point tables through the layer, then
 * per series sorts bars into up or down paths, joins the high-low lines, and builds small square
 * markers at the prices.
 */
package chart.chart2d;

import chart.data.Chart4DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartColorPattern;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * This class draws stock graphs.
 *
 */
public class Graph2DStockOHLC extends Graph2DStock {
	/**
	 * Per series and category, the four prices in order open, high, low, close as floats; a
	 * missing price stays 0.
	 */
	private float[][][] values;
	/**
	 * Reused for every item in locate and reset before each, so one item's bar or line is built
	 * alone before being appended.
	 */
	private GeneralPath scratchPath;

	/**
	 * Left edge of a bar within its category cell, chosen so the bar is centred on the cell
	 * midpoint.
	 */
	private float barOffset;


	Graph2DStockOHLC(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer) {
		super(dataset, paper, layer);
	}

	public void init() {
		stockType = 2;

		super.init();

		scratchPath = new GeneralPath();

		stockUpBarPattern   = new ChartColorPattern(objectProperties.getStockUpBarColor());
		stockDownBarPattern = new ChartColorPattern(objectProperties.getStockDownBarColor());

		stockOItemShapes    = new Shape[row][col];
		stockCItemShapes    = new Shape[row][col];
		stockHItemShapes    = new Shape[row][col];
		stockLItemShapes    = new Shape[row][col];

		upShapes            = new Shape[row];
		downShapes          = new Shape[row];
		stockLineShapes     = new Shape[row];

		for(int i=0; i<row; i++) {
			upShapes[i] = new GeneralPath();
			downShapes[i] = new GeneralPath();
			stockLineShapes[i] = new GeneralPath();

			for(int j=0; j<col; j++) {
				stockOItemShapes[i][j] = new GeneralPath();
				stockCItemShapes[i][j] = new GeneralPath();
				stockHItemShapes[i][j] = new GeneralPath();
				stockLItemShapes[i][j] = new GeneralPath();
			}
		}

		// Four corners per item, laid out series by series; item (i, j) starts at index i*4*col +
		// 4*j, so with col 3 item (1, 2) uses entries 20 to 23.
		stockBar  = new float[4*row*col][2];
		tStockBar = new float[4*row*col][2];
		values    = new float[row][col][4];


		// A null value leaves only its own field at 0; locate() checks the dataset
		// again and skips such points.
		for(int i=0; i<row; i++)
			for(int j=0; j<col; j++) {
				if(((Chart4DDataSet)dataset).getV1(i,j) == null)
					;
				else
					values[i][j][0] = ((Chart4DDataSet)dataset).getV1(i,j).floatValue();
				if(((Chart4DDataSet)dataset).getV2(i,j) == null)
					;
				else
					values[i][j][1] = ((Chart4DDataSet)dataset).getV2(i,j).floatValue();
				if(((Chart4DDataSet)dataset).getV3(i,j) == null)
					;
				else
					values[i][j][2] = ((Chart4DDataSet)dataset).getV3(i,j).floatValue();
				if(((Chart4DDataSet)dataset).getV4(i,j) == null)
					;
				else
					values[i][j][3] = ((Chart4DDataSet)dataset).getV4(i,j).floatValue();
			}

		// With unitX 50 and bar width 1, barOffset is 25 - 10 = 15, so the bar in category j runs
		// from 15+50j to 35+50j, centred on 25+50j like the high-low line.
		barOffset = unitX/2 - unitX * objectProperties.getBarWidth()/5f;

		for(int i=0; i<row; i++)
			for(int j=0; j<col; j++) {
				// open (availableValue(V1))
				stockBar[i*(4*col)+4*j][0]   = barOffset+j*unitX;
				// Corner 0 is left-open, 1 right-open, 2 right-close, 3 left-close, which traces
				// the bar's outline in order.
				stockBar[i*(4*col)+4*j][1]   = layer.availableValue(values[i][j][0])*unitY;
				stockBar[i*(4*col)+4*j+1][0] = stockBar[i*(4*col)+4*j][0] + 2f*unitX*objectProperties.getBarWidth()/5f;
				stockBar[i*(4*col)+4*j+1][1] = stockBar[i*(4*col)+4*j][1];

				// close (availableValue(V4))
				stockBar[i*(4*col)+4*j+2][0] = stockBar[i*(4*col)+4*j+1][0];
				stockBar[i*(4*col)+4*j+2][1] = layer.availableValue(values[i][j][3])*unitY;

				stockBar[i*(4*col)+4*j+3][0] = stockBar[i*(4*col)+4*j][0];
				stockBar[i*(4*col)+4*j+3][1] = stockBar[i*(4*col)+4*j+2][1];
			}

		// high (V2)
		// low (V3)
		for(int i=0; i<row; i++)
			for(int j=0; j<col; j++) {
				// Two points per item at index i*2*col + 2*j, both at the cell midpoint: first
				// high, then low.
				stockLine[i*(2*col)+2*j][0]   = unitX/2f+j*unitX;
				stockLine[i*(2*col)+2*j+1][0] = stockLine[i*(2*col)+2*j][0];
				stockLine[i*(2*col)+2*j][1]   = unitY*layer.availableValue(values[i][j][1]);
				stockLine[i*(2*col)+2*j+1][1] = unitY*layer.availableValue(values[i][j][2]);
			}
	}

	public void locate() {
		super.locate();

		// Every shape built below uses these transformed copies, not the unscaled tables from
		// init.
		layer.transformPoints(stockLine, tStockLine);
		layer.transformPoints(stockBar, tStockBar);

		for(int i=0; i<row; i++)
			for(int j=0; j<col; j++) {
				scratchPath.reset();

				// A bar needs both open and close; with either missing the item gets no bar and,
				// in the last loop, no open or close marker.
				if(((Chart4DDataSet)dataset).getV1(i,j) == null || 
				   ((Chart4DDataSet)dataset).getV4(i,j) == null)
					;
				else {
					scratchPath.moveTo(tStockBar[i*(4*col)+4*j][0],   tStockBar[i*(4*col)+4*j][1]);
					scratchPath.lineTo(tStockBar[i*(4*col)+4*j+1][0], tStockBar[i*(4*col)+4*j+1][1]);
					scratchPath.lineTo(tStockBar[i*(4*col)+4*j+2][0], tStockBar[i*(4*col)+4*j+2][1]);
					scratchPath.lineTo(tStockBar[i*(4*col)+4*j+3][0], tStockBar[i*(4*col)+4*j+3][1]);
					scratchPath.closePath();

					// Equal open and close counts as down, so such a bar goes into the down path.
					if(values[i][j][0]<values[i][j][3])
						((GeneralPath)upShapes[i]).append(scratchPath, false);
					else
						((GeneralPath)downShapes[i]).append(scratchPath, false);
				}
			}


		for(int i=0; i<row; i++)
			for(int j=0; j<col; j++) {
				scratchPath.reset();

				// A missing high or low drops the whole line and both its markers, even if the
				// other price exists.
				if(((Chart4DDataSet)dataset).getV2(i,j) == null || 
				   ((Chart4DDataSet)dataset).getV3(i,j) == null)
					;
				else {
					// The segment joins the series path, while the high and low points each also
					// get a 10 by 10 square centred on them in the item's own path.
					scratchPath.moveTo(tStockLine[i*(2*col)+2*j][0],   tStockLine[i*(2*col)+2*j][1]);
					scratchPath.lineTo(tStockLine[i*(2*col)+2*j+1][0], tStockLine[i*(2*col)+2*j+1][1]);

					((GeneralPath)stockLineShapes[i]).append(scratchPath, false);

					((GeneralPath)stockHItemShapes[i][j]).moveTo(tStockLine[i*(2*col)+2*j][0]-5, tStockLine[i*(2*col)+2*j][1]+5);
					((GeneralPath)stockHItemShapes[i][j]).lineTo(tStockLine[i*(2*col)+2*j][0]+5, tStockLine[i*(2*col)+2*j][1]+5);
					((GeneralPath)stockHItemShapes[i][j]).lineTo(tStockLine[i*(2*col)+2*j][0]+5, tStockLine[i*(2*col)+2*j][1]-5);
					((GeneralPath)stockHItemShapes[i][j]).lineTo(tStockLine[i*(2*col)+2*j][0]-5, tStockLine[i*(2*col)+2*j][1]-5);
					((GeneralPath)stockHItemShapes[i][j]).closePath();

					((GeneralPath)stockLItemShapes[i][j]).moveTo(tStockLine[i*(2*col)+2*j+1][0]-5, tStockLine[i*(2*col)+2*j+1][1]+5);
					((GeneralPath)stockLItemShapes[i][j]).lineTo(tStockLine[i*(2*col)+2*j+1][0]+5, tStockLine[i*(2*col)+2*j+1][1]+5);
					((GeneralPath)stockLItemShapes[i][j]).lineTo(tStockLine[i*(2*col)+2*j+1][0]+5, tStockLine[i*(2*col)+2*j+1][1]-5);
					((GeneralPath)stockLItemShapes[i][j]).lineTo(tStockLine[i*(2*col)+2*j+1][0]-5, tStockLine[i*(2*col)+2*j+1][1]-5);
					((GeneralPath)stockLItemShapes[i][j]).closePath();
				}
			}


		// Open and close markers sit on corners 0 and 3, the left edge, shifted right by unitX/10;
		// a left edge at x 115 with unitX 50 gives a square from 115 to 125.
		for(int i=0; i<row; i++)
			for(int j=0; j<col; j++) {
				if(((Chart4DDataSet)dataset).getV1(i,j) == null || 
				   ((Chart4DDataSet)dataset).getV4(i,j) == null)
					;
				else {
					((GeneralPath)stockOItemShapes[i][j]).moveTo(tStockBar[i*(4*col)+4*j][0]+unitX/10-5, tStockBar[i*(4*col)+4*j][1]+5);
					((GeneralPath)stockOItemShapes[i][j]).lineTo(tStockBar[i*(4*col)+4*j][0]+unitX/10+5, tStockBar[i*(4*col)+4*j][1]+5);
					((GeneralPath)stockOItemShapes[i][j]).lineTo(tStockBar[i*(4*col)+4*j][0]+unitX/10+5, tStockBar[i*(4*col)+4*j][1]-5);
					((GeneralPath)stockOItemShapes[i][j]).lineTo(tStockBar[i*(4*col)+4*j][0]+unitX/10-5, tStockBar[i*(4*col)+4*j][1]-5);
					((GeneralPath)stockOItemShapes[i][j]).closePath();

					((GeneralPath)stockCItemShapes[i][j]).moveTo(tStockBar[i*(4*col)+4*j+3][0]+unitX/10-5, tStockBar[i*(4*col)+4*j+3][1]+5);
					((GeneralPath)stockCItemShapes[i][j]).lineTo(tStockBar[i*(4*col)+4*j+3][0]+unitX/10+5, tStockBar[i*(4*col)+4*j+3][1]+5);
					((GeneralPath)stockCItemShapes[i][j]).lineTo(tStockBar[i*(4*col)+4*j+3][0]+unitX/10+5, tStockBar[i*(4*col)+4*j+3][1]-5);
					((GeneralPath)stockCItemShapes[i][j]).lineTo(tStockBar[i*(4*col)+4*j+3][0]+unitX/10-5, tStockBar[i*(4*col)+4*j+3][1]-5);
					((GeneralPath)stockCItemShapes[i][j]).closePath();
				}
			}
	}
}
