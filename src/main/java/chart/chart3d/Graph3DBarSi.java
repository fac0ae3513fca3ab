/*
 * Builds and paints a 3D bar chart in which each category owns a slot of width unit[0] holding one
 * bar per series side by side, and each bar is split into bands by zero, one or two threshold
 * values. The constructor reads the data sizes and picks fills. init reads the values, sorts the
 * thresholds and builds one ChartCube per series and category, with extra vertex rings where
 * thresholds cross the bar and a flat plane per threshold. transform projects every cube and
 * recomputes the viewing flags; paint uses them to order and draw the cubes, and search walks the
 * same cubes in reverse order to find the bar under a point. init must run before transform,
 * paint, search or the shape methods, since they all read cubes.
 */
package chart.chart3d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;
import chart.util.ChartHintLabel;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * The 3D single chart.
 */
public class Graph3DBarSi extends Chart3DObject
{
	ChartDataSet chartDataSet;

	Chart3DPaper paper;

	protected int[] grpIdx;

	protected int[][] barIdx;

	protected boolean contour;

	private ChartPenStyle penStyle;

	private ChartCompass compassDraw;

	/**
	 * Built by init and null before it.
	 */
	ChartCube[][] cubes;

	/**
	 * True where the value is negative; such bars hang below the base, so paint and search swap
	 * their face bits and draw them the other way round.
	 */
	boolean[][] floatValue;

	/**
	 * Six-bit mask of visible faces, overwritten per cube by paint and search and rewritten in
	 * place by reorderBits.
	 */
	int faceBits;

	protected ChartMatrix tempM = new ChartMatrix();

	private boolean categoryFlag;

	private boolean forwardOrder;

	private boolean seriesFlag;

	int[] intTypes;

	protected ChartMatrix matrix;

	protected int col, row;

	protected int numofTicks;

	protected ChartFillPattern[] pattern;

	float[] unit;

	/**
	 * A null value is stored as 0, so its bar has no height.
	 */
	float[][] values;

	/**
	 * Replaced in init by 0, 1 or 2, according to which threshold lines are shown.
	 */
	int thresholdCount = 2;

	float[] thresholds;

	Color[] thresholdColors;

	float fillTransparency = 0.6f;

	Graph3DBarSi(ChartDataSet chartDataSet, Chart3DPaper paper)
	{
		super(chartDataSet, paper);

		this.chartDataSet = chartDataSet;

		intTypes = paper.getIntType();
		this.paper = paper;

		// A category is a column and a series a row, so cubes, values and floatValue are indexed
		// [row][col], that is [series][category].
		col = chartDataSet.getCategorySize();

		row = chartDataSet.getSeriesSize();

		// the series take their fills after those of the data sets before this one, as the legend numbers them
		int offset = 0;
		for (int i = 0; i < paper.model.getChartDataSets().size() && paper.model.getChartDataSets().get(i) != chartDataSet; i++)
			offset += ((ChartDataSet)paper.model.getChartDataSets().get(i)).getSeriesSize();
		pattern = paper.getChartPlatform().getFillPatternByArarry(offset);
		fillTransparency = paper.getProperties().getGraphProperties().getThresholdFillTransparency();
	}

	public void init()
	{
		// bench is true only when the chart's primary type code is 1; isBench reports it.
		bench = ChartTypeInfo.getPrimType(dataset.getChartDataSetInfo().getChartType()) == 1;

		setCompass(paper.getCompass());

		contour = paper.getProperties().getGraphProperties().isContour();

		penStyle = properties.getGraphProperties().getContourPen();

		cubes = new ChartCube[row][col];

		values = new float[row][col];

		floatValue = new boolean[row][col];

		unit = paper.getUnit();

		// The bar depth widthV is this half of the plot depth.
		unit[2] = paper.getLength()[2] / 2f;

		// Example: unit[0]=60, three series, bar width factor 0.5 gives barWidth 10 and a margin
		// of (60-30)/2=15 on each side, so the bars fill 15..45 of the slot and start, the first
		// right edge, is 25.
		float barWidth = unit[0]
				/ row * paper.getProperties().getGraphProperties().getBarWidth();
		float barinterval = (unit[0] - barWidth * row) / 2;

		float start = barinterval + barWidth;

		float widthV = unit[2];

		// gap is both margins together, 60*(1-0.5)=30, and is used to stretch the outer threshold
		// planes to the slot edges.
		float gap = unit[0] * (1 - paper.getProperties().getGraphProperties().getBarWidth());

		float gapNext = 0;

		float gapBefore = 0;

		float originY = paper.getOriginY();

		// The bar spans moveZ-widthV to moveZ; with plot depth L that is L/4 to 3L/4, centred in
		// depth.
		float moveZ = paper.getLength()[2] / 2f + widthV / 2;

		// Threshold planes start at depth 0 and run to unit[2]*2, the full depth, so they cut
		// through the bar.
		float moveX = 0;

		for (int i = 0; i < row; i++)
		{
			for (int j = 0; j < col; j++)
			{
				Number value = ((Chart1DDataSet) dataset).getValue(i, j);
				if (value == null)
				{
					values[i][j] = 0;
				}
				else
				{
					values[i][j] = (float) value.floatValue();
					if(values[i][j] < 0)
					{
						floatValue[i][j] = true;
					}
				}
			}
		}

		if (paper.getProperties().getGraphProperties().isShowThresholdLine()
				&& paper.getProperties().getGraphProperties().isShowThresholdLine2())
		{
			thresholdCount = 2;
			thresholds = new float[thresholdCount];
			thresholdColors = new Color[thresholdCount];
			thresholds[0] = (float) paper.getProperties().getGraphProperties()
					.getThresholdValue();
			thresholds[1] = (float) paper.getProperties().getGraphProperties()
					.getThresholdValue2();

			thresholdColors[0] = paper.getProperties().getGraphProperties()
					.getThresholdLineColor();
			thresholdColors[1] = paper.getProperties().getGraphProperties()
					.getThresholdLineColor2();
		}
		else if (paper.getProperties().getGraphProperties().isShowThresholdLine())
		{
			thresholdCount = 1;
			thresholds = new float[thresholdCount];
			thresholdColors = new Color[thresholdCount];
			thresholds[0] = (float) paper.getProperties().getGraphProperties()
					.getThresholdValue();
			thresholdColors[0] = paper.getProperties().getGraphProperties()
					.getThresholdLineColor();
		}
		else if (paper.getProperties().getGraphProperties().isShowThresholdLine2())
		{
			thresholdCount = 1;
			thresholds = new float[thresholdCount];
			thresholdColors = new Color[thresholdCount];
			thresholds[0] = (float) paper.getProperties().getGraphProperties()
					.getThresholdValue2();
			thresholdColors[0] = paper.getProperties().getGraphProperties()
					.getThresholdLineColor2();
		}
		else
		{
			thresholdCount = 0;
			thresholds = new float[thresholdCount];
			thresholdColors = new Color[thresholdCount];
		}
		// sort the thresholds ascending, keeping their colors aligned
		for (int i = 0; i < thresholdCount; i++)
		{
			float temp = 0;
			Color temp1;

			for (int j = i; j < thresholdCount; j++)
			{
				if (thresholds[i] > thresholds[j])
				{
					temp = thresholds[j];
					thresholds[j] = thresholds[i];
					thresholds[i] = temp;

					temp1 = thresholdColors[j];
					thresholdColors[j] = thresholdColors[i];
					thresholdColors[i] = temp1;
				}
			}
		}

		// Thresholds are mapped into paper length like the bar tops; a nonzero result below 2 is
		// raised by 3, so 1.5 becomes 4.5, while exactly 0 is kept.
		float[] threshold = new float[thresholdCount];
		for (int i = 0; i < thresholdCount; i++)
		{
			threshold[i] = paper.availableLength(thresholds[i] * unit[1]);
			if (threshold[i] < 2 && threshold[i] != 0)
			{
				threshold[i] += 3;
			}
		}

		for (int i = 0; i < row; i++)
		{
			// For series i the bar spans start-barWidth+i*barWidth to start+i*barWidth; in the
			// example above series 1 spans 25..35.
			float leftMoveX = start - barWidth;
			float rightMoveX = start;
			for (int m = 0; m < i; m++)
			{
				rightMoveX += barWidth;
				leftMoveX += barWidth;
			}

			for (int j = 0; j < col; j++)
			{

				cubes[i][j] = new ChartCube();
				cubes[i][j].count = thresholdCount;
				cubes[i][j].setPattern(pattern[i]);

				float highY = paper.availableLength(values[i][j] * unit[1]);

				float lowY = paper.availableOriginY(originY);

				// threshold count, thresholds inside the bar, thresholds below the bar base
				int[] temp = new int[3];
				temp[0] = thresholdCount;

				// Vertex layout per cube: base ring, one ring per threshold strictly inside the
				// bar, top ring, then four vertices per threshold for its plane; temp tells the
				// cube how many of each group there are.
				cubes[i][j].addVertex(rightMoveX - barWidth, lowY, moveZ - widthV);
				cubes[i][j].addVertex(rightMoveX, lowY, moveZ - widthV);
				cubes[i][j].addVertex(rightMoveX, lowY, moveZ);
				cubes[i][j].addVertex(rightMoveX - barWidth, lowY, moveZ);

				// Upright bar: thresholds are taken ascending so the rings run from base to top;
				// temp[2] counts thresholds at or below the base.
				if (lowY <= highY)
				{

					for (int k = 0; k < thresholdCount; k++)
					{

						if (threshold[k] < highY && threshold[k] > lowY)
						{
							cubes[i][j].addVertex(rightMoveX - barWidth, threshold[k], moveZ
									- widthV);
							cubes[i][j].addVertex(rightMoveX, threshold[k], moveZ - widthV);
							cubes[i][j].addVertex(rightMoveX, threshold[k], moveZ);
							cubes[i][j].addVertex(rightMoveX - barWidth, threshold[k], moveZ);

							temp[1]++;
						}
						else if (threshold[k] <= lowY)
						{
							temp[2]++;
						}
					}

				}
				else
				{
					// Downward bar: thresholds are taken descending so the rings still run from
					// base toward the top, which now lies below; temp[2] counts thresholds at or
					// above the base.
					for (int k = thresholdCount - 1; k >= 0; k--)
					{
						if (threshold[k] > highY && threshold[k] < lowY)
						{

							cubes[i][j].addVertex(rightMoveX - barWidth, threshold[k], moveZ
									- widthV);
							cubes[i][j].addVertex(rightMoveX, threshold[k], moveZ - widthV);
							cubes[i][j].addVertex(rightMoveX, threshold[k], moveZ);
							cubes[i][j].addVertex(rightMoveX - barWidth, threshold[k], moveZ);

							temp[1]++;
						}
						else if (threshold[k] >= lowY)
						{
							temp[2]++;
						}
					}

				}

				cubes[i][j].addVertex(rightMoveX - barWidth, highY, moveZ - widthV);
				cubes[i][j].addVertex(rightMoveX, highY, moveZ - widthV);
				cubes[i][j].addVertex(rightMoveX, highY, moveZ);
				cubes[i][j].addVertex(rightMoveX - barWidth, highY, moveZ);

				// offset and width of the threshold plane; the outer series extend into the gap
				float planeShift;
				float planeWidth;
				// Planes of neighbouring series tile the slot. With the numbers above, series 0
				// covers 0..25, series 1 covers 25..35 and series 2 covers 35..60, with no
				// overlap.
				if (i != 0 && i != row - 1)
				{
					planeShift = 0;
					planeWidth = barWidth;
				}
				else if (i == 0)
				{
					planeWidth = gap / 2 + barWidth;
					planeShift = -gap / 2;
					// With a single series the plane covers both half gaps and the bar, starting
					// half a gap to the left.
					if (i == row - 1)
					{
						planeShift = -gap / 2;
						planeWidth = gap + barWidth;
					}
				}
				else
				{
					planeShift = 0;
					planeWidth = gap / 2 + barWidth;
				}

				if (lowY <= highY)
				{
					for (int k = 0; k < thresholdCount; k++)
					{
						cubes[i][j].addVertex(leftMoveX + planeShift, threshold[k], moveX);
						cubes[i][j].addVertex(leftMoveX + planeShift + planeWidth, threshold[k], moveX);
						cubes[i][j].addVertex(leftMoveX + planeShift + planeWidth, threshold[k], moveX
								+ unit[2] * 2);
						cubes[i][j].addVertex(leftMoveX + planeShift, threshold[k], moveX + unit[2] * 2);
					}

				}
				else
				{
					// Planes are added in the same order as the rings, so both groups follow one
					// threshold order.
					for (int k = thresholdCount - 1; k >= 0; k--)
					{
						cubes[i][j].addVertex(leftMoveX + planeShift, threshold[k], moveX);
						cubes[i][j].addVertex(leftMoveX + planeShift + planeWidth, threshold[k], moveX);
						cubes[i][j].addVertex(leftMoveX + planeShift + planeWidth, threshold[k], moveX
								+ unit[2] * 2);
						cubes[i][j].addVertex(leftMoveX + planeShift, threshold[k], moveX + unit[2] * 2);
					}
				}

				cubes[i][j].setNumber(temp);

				// The colours were sorted together with the thresholds, so colour k still belongs
				// to threshold k.
				cubes[i][j].setThresholdColor(thresholdColors, fillTransparency);

				// The bar of a null value already has zero height; this flag lets the cube tell it
				// apart from a real zero.
				if (((Chart1DDataSet) dataset).getValue(i, j) == null)
				{
					cubes[i][j].isNullValueBar(true);
				}
				// Moves to the same series' bar in the next category slot.
				rightMoveX = rightMoveX + unit[0];
				leftMoveX = leftMoveX + unit[0];
			}
		}
	}

	/**
	 * Paint the bars
	 * 
	 * @param gg
	 *            the <code>Graphics2D</code> to paint
	 */
	public void paint(Graphics2D gg)
	{
		int l, k;

		// Bit 0 of the shown face reverses the visiting order of both categories and series;
		// search walks the exact opposite order.
		for (int j = 0; j < col; j++)
		{
			if (forwardOrder)
			{
				l = j;
			}
			else
			{
				l = col - j - 1;
			}

			for (int i = 0; i < row; i++)
			{

				if (forwardOrder)
				{
					k = i;
				}
				else
				{
					k = row - i - 1;
				}

				// The visible faces are taken from the projected vertices of this cube.
				faceBits = compassDraw.shownFace(cubes[k][l].tVertex, 0);
				
				if(floatValue[k][l])
				{
					reorderBits();
				}
				
				// In a single-group bar chart that is not turned, varying colours by values
				// colours each bar by category instead of by series.
				if (dataset.getChartDataSetModel().isOneGroupForBar()
						&& !dataset.getChartDataSetModel().isTurnedXZ())
				{
					if (paper.getProperties().getGraphProperties().isVaryColorbyValues())
					{
						cubes[k][l].setPattern(pattern[l]);
					}
					else
					{
						cubes[k][l].setPattern(pattern[k]);
					}
				}
				else
				{
					cubes[k][l].setPattern(pattern[k]);
				}
				// status and selectedSeriesIndex come from the last search hit, so every bar of
				// the hit series is drawn as selected.
				if (status == 1 && k == selectedSeriesIndex)
				{
					cubes[k][l].setSelectedStatus(true);
				}
				else
				{
					cubes[k][l].setSelectedStatus(false);
				}

				// Bit 3 of the shown face chooses draw1 or draw2, and a negative bar takes the
				// other one; the boolean argument is true only for non-negative bars.
				if (seriesFlag)
				{
					if(!floatValue[k][l])
					{
						cubes[k][l].draw1(gg, faceBits, contour, true, penStyle);
					}
					else
					{
						cubes[k][l].draw2(gg, faceBits, contour, false, penStyle);
					}
					
				}
				else
				{
					if(!floatValue[k][l])
					{
						cubes[k][l].draw2(gg, faceBits, contour, true, penStyle);
					}
					else
					{
						cubes[k][l].draw1(gg, faceBits, contour, false, penStyle);
					}
				}
			}
		}
		return;
	}

	public void locate()
	{
	}

	// swaps each pair of face bits (0<->1, 2<->3, 4<->5) for bars with negative values
	private void reorderBits()
	{
		int index = 0;
		int[] bits = new int[6];
		for(int i = 0; i < 6; i++)
		{
			bits[i] = (faceBits >> i)&1;
		}
		
		faceBits = 0;
		
		// Builds the new mask from bit 5 down, each bit taken from its partner. Example: 0b000001
		// becomes 0b000010, because only i=1 reads the set bit 0.
		for(int i = 5; i >= 0; i--)
		{
			if(i%2 == 0)
			{
				index = i + 1;
			}
			else 
			{
				index = i - 1;
			}
			
			faceBits += bits[index];
			
			if(i != 0)
			{
				faceBits <<= 1;
			}
		}
	}

	/**
	 * Orthographic transform the bars
	 * 
	 * @param matrix
	 *            the mathematical transform matrix
	 */
	void transform(ChartMatrix matrix)
	{
		for (int i = 0; i < row; i++)
		{
			for (int j = 0; j < col; j++)
			{
				cubes[i][j].transform(matrix);
				cubes[i][j].updateXUnit();
			}
		}
		// The flags read the paper's shown face, so they follow the current view only after the
		// cubes are transformed.
		updateFlags();
	}

	private void updateFlags()
	{
		updateForwardOrder();
		updateCategoryFlag();
		updateSeriesFlag();
	}

	private void updateCategoryFlag()
	{
		// categoryFlag follows bit 5 of the paper's shown face.
		int topFaceIndex = 5;
		if (((paper.getShownFace() >> topFaceIndex) & 1) == 1)
			categoryFlag = true;
		else
			categoryFlag = false;
	}

	private void updateForwardOrder()
	{
		// forwardOrder is false when bit 0 of the shown face is set.
		if ((paper.getShownFace() & 1) == 1)
			forwardOrder = false;
		else
			forwardOrder = true;
	}

	private void updateSeriesFlag()
	{
		// seriesFlag follows bit 3, which decides draw1 or draw2 in paint.
		int topFaceIndex = 3;
		if (((paper.getShownFace() >> topFaceIndex) & 1) == 1)
			seriesFlag = true;
		else
			seriesFlag = false;
	}

	public void setCompass(ChartCompass compass)
	{
		compassDraw = compass;
	}

	public Shape getShapeBySeries(int series)
	{
		// Always null.
		return null;
	}

	public Shape getShapeByItem(int series, int category)
	{
		// Outline of the projected cube for this series and category; it needs cubes from init.
		return cubes[series][category].outline();
	}

	public Shape[][] getItemShapes(int axisType)
	{
		// The grid has one outline per series and category; axisType does not change it.
		Shape[][] shape = new Shape[row][col];
		for (int i = 0; i < row; i++)
		{
			for (int j = 0; j < col; j++)
			{
				shape[i][j] = getShapeByItem(i, j);
			}
		}
		return shape;
	}

	// returns the hint labels of the bar at the given point
	public String[] search(int x, int y)
	{
		String[] temp = null;
		int l, k;
		
		// This is the reverse of paint's order, so where bars overlap the one painted last, on
		// top, is tested first and wins.
		for (int j = 0; j < col; j++)
		{
			if (forwardOrder)
			{
				l = col - j - 1;
			}
			else
			{
				l = j;
			}

			for (int i = 0; i < row; i++)
			{

				if (forwardOrder)
				{
					k = row - i - 1;
				}
				else
				{
					k = i;
				}
				// Uses the paper's shown face, not the per-cube compass result used in paint.
				faceBits = paper.getShownFace();

				if(floatValue[k][l])
				{
					reorderBits();
				}
				
				if (cubes[k][l].inBar(k, l, x, y))
				{
					// Either full category-and-series labels or just the formatted value of the
					// hit bar.
					if (paper.getProperties().isShowCategoryAndSeries())
					{
						temp = new ChartHintLabel(this, dataset, paper,3)
								.hintLabelShowCategoryAndSeries(k, l);
					}
					else
					{
						temp = new String[1];
						temp[0] = dataset.getFormatedHintValue(((Chart1DDataSet) dataset)
								.getValue(k,l));
					}

					// Remembers the hit series for selection in paint and stores the drill-down
					// target as [series, category].
					selectedSeriesIndex = k;
					drilldown = new int[2];
					drilldown[0] = k;
					drilldown[1] = l;

					return temp;
				}
			}
		}
		// A miss clears the selection.
		selectedSeriesIndex = -1;
		return null;
	}

	public int searchSeries(int x, int y)
	{
		// Always -1.
		return -1;
	}

	public boolean isBench()
	{
		return bench;
	}

	private boolean bench;
}
