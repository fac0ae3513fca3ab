/*
 * Holds the row dimension views, column dimension views and measure views that CursorBuilder reads
 * to lay out a cube view's edges.
 */
package jet.rptservice.engine.accessor.cube;

import jet.rptservice.engine.accessor.cube.subject.RptDimensionView;
import jet.rptservice.engine.accessor.cube.subject.RptMeasureView;

/**
 * A assistant model for cube view to transform cube view information to jdataengine's cube view.
 */
public class CubeViewModel {

	private RptDimensionView[] rowDimensions, colDimensions;
	private RptMeasureView[] measures;

	/**
	 * The arrays are kept by reference without checks. CursorBuilder reads their lengths directly,
	 * so they must not be null when a cursor is built.
	 */
	public CubeViewModel(RptDimensionView[] rowDimensions, RptDimensionView[] colDimensions,
			RptMeasureView[] measures) {
		this.rowDimensions = rowDimensions;
		this.colDimensions = colDimensions;
		this.measures = measures;
	}

	public RptDimensionView[] getRowDimensions() {
		return rowDimensions;
	}

	public RptDimensionView[] getColDimensions() {
		return colDimensions;
	}

	public RptMeasureView[] getMeasures() {
		return measures;
	}
}
