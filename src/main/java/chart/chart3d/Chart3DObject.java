package chart.chart3d;

import chart.ChartDataObject;
import chart.data.ChartDataSet;
import chart.properties.ChartCoordinatePaperProperties;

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
}
