package chart.chart3d;

import chart.ChartDataObject;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.properties.ChartCoordinatePaperProperties;
import chart.util.ChartHintLabel;

import java.awt.Shape;

/**
 * Abstract class.
 */

public abstract class Chart3DObject extends ChartDataObject {
	protected ChartDataSet   dataset;
	protected Chart3DPaper   paper;
	protected ChartCoordinatePaperProperties properties;

	/**
	 * Public and mutable, so the drawing code can set the selection directly.
	 */
	public  int              selectedSeriesIndex;


	/**
	 * The constructor.
	 *
	 * @param dataset a ChartDataSet
	 * @param paper a Chart3DPaper
	 */
	Chart3DObject(ChartDataSet dataset, Chart3DPaper paper) {
		super();
		this.dataset = dataset;  
		this.paper = paper;
		// Cached here, so the paper must already hold its properties when the object is built.
		this.properties = paper.getProperties();
	}

	/**
	 * Transformed into shapes.
	 *
	 * @param chartMatrix matrix
	 */
	abstract void transform(ChartMatrix chartMatrix);

	/**
	 * Get shape.
	 *
	 * @param n index
	 * @return two-dimensional Shape array
	 */
	abstract Shape[][] getItemShapes(int n);


	/**
	 * Returns the data set.
	 *
	 * @return a ChartDataSet
	 */
	public ChartDataSet getChartDataSet() {
		return dataset;
	}

	/**
	 * The hint lines of the first item ([series][category], rows by columns) whose shape holds
	 * (x, y), marked as the drilldown; null when none does, the drilldown cleared.
	 */
	protected String[] searchItems(Shape[][] shapes, int row, int col, int x, int y) {
		drilldown = null;
		for (int i = 0; i < row; i++)
			for (int j = 0; j < col; j++)
				if (shapes[i][j].contains(x, y))
					return hitItem(i, j);
		return null;
	}

	/**
	 * The hint lines of the item a search hit, marked as the drilldown: category and series when
	 * the paper shows them, else the item's formatted value.
	 */
	protected String[] hitItem(int series, int category) {
		drilldown = new int[] {series, category};
		if (properties.isShowCategoryAndSeries())
			return new ChartHintLabel(this, dataset, paper, 3).hintLabelShowCategoryAndSeries(series, category);
		return new String[] {((Chart1DDataSet)dataset).getFormatedHintValue(series, category)};
	}

	/** No series is found by a point on the 3-D paper, unless a graph says otherwise. */
	public int searchSeries(int x, int y) {
		return -1;
	}
}
