package chart.chart2d;

import chart.ChartDataObject;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartFillPattern;
import chart.properties.ChartGraphProperties;
import chart.util.ChartHintLabel;

import java.awt.Shape;

/**
 * A graph of the 2-D paper, drawn from one data set on one layer. init() computes the points in
 * the layer's coordinates (origin at the bottom-left of the plot, y up), locate() turns them
 * into the paper's pixels through the layer, paint() draws them. The shapes are relative to the
 * paper's location.
 */
public abstract class Chart2DObject extends ChartDataObject
{
	protected ChartDataSet dataset;
	protected Chart2DPaper paper;
	protected Chart2DLayer layer;

	/** The graph properties of the paper, read in init. */
	protected ChartGraphProperties objectProperties;

	/** The fill of each series, as the legend shows it. */
	protected ChartFillPattern[] seriesPattern;

	/** Where the value labels go (ChartPropertyValues.VALUELABEL_POSITION_NAMES), 0 none. */
	protected int valueLabelPosition;

	Chart2DObject(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer)
	{
		this.dataset = dataset;
		this.paper = paper;
		this.layer = layer;
	}

	public void init()
	{
		objectProperties = paper.getProperties().getGraphProperties();
		// -1 when the data set is not the model's. The patterns then start at offset 0 and the
		// value label position is 0.
		int index = paper.indexOfDataSet(dataset);
		// Patterns are numbered across all data sets, so series fills match the legend entries.
		seriesPattern = paper.getSeriesPatterns(index);
		int[] positions = paper.getProperties().getValueLabelPositionList();
		// The position list is indexed by data set, not by series.
		valueLabelPosition = (positions != null && index >= 0 && index < positions.length) ? positions[index] : 0;
	}

	public ChartDataSet getChartDataSet()
	{
		return dataset;
	}

	public abstract Shape getShapeBySeries(int series);

	public abstract Shape getShapeByItem(int series, int category);

	/** The hint lines of the item at (x, y) of the paper, null when no item is there. */
	public abstract String[] search(int x, int y);

	/**
	 * The hint lines of the item a search hit, marked as the drilldown: category and series when
	 * the layer shows them, else the item's formatted value.
	 */
	protected String[] hitItem(int series, int category)
	{
		// Every hit records the item as the drilldown, whichever hint form is returned.
		drilldown = new int[] {series, category};
		if (layer.isShowCategoryAndSeries())
			return new ChartHintLabel(this, dataset, paper, 3).hintLabelShowCategoryAndSeriesFor2d(series, category);
		// This branch casts to Chart1DDataSet and throws for any other data set.
		return new String[] {((Chart1DDataSet)dataset).getFormatedHintValue(series, category)};
	}

	/** Whether a series lies at (x, y) of the paper. */
	public boolean contains(int x, int y)
	{
		// Any non-negative series index counts as a hit.
		return searchSeries(x, y) >= 0;
	}

	/** The points where value labels are drawn, null when the graph draws none. */
	abstract float[][] getStaticHintLocation();

	/** The item shapes, [series][category]. */
	abstract Shape[][] getItemShapes();
}
