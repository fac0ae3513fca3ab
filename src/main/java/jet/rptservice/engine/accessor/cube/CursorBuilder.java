/*
 * Builds a cube cursor from a CubeView and a CubeViewModel. It creates two ordinate edges and
 * fills the column edge with sorted dimension views, followed by a measures view whose member-list
 * filter keeps only the model's measure names. It then fills the row edge with sorted dimension
 * views and creates the cursor from the configured view. All three model arrays are read directly,
 * so a null array makes the method fail.
 */
package jet.rptservice.engine.accessor.cube;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.cursor.CubeCursor;
import jet.dataengine.api.schema.olap.enumerations.DimensionStepType;
import jet.dataengine.api.schema.olap.enumerations.SortType;
import jet.dataengine.api.schema.olap.metadata.JMemberList;
import jet.dataengine.api.schema.olap.query.dimensionfilters.MemberListFilter;
import jet.dataengine.api.schema.olap.query.dimensionsorts.DimensionSort;
import jet.dataengine.api.schema.olap.query.querycoremodel.CubeView;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;
import jet.dataengine.api.schema.olap.query.querycoremodel.EdgeView;
import jet.rptservice.engine.accessor.cube.subject.RptDimensionView;
import jet.rptservice.engine.accessor.cube.subject.RptMeasureView;

public class CursorBuilder {
	public final static CubeCursor builder(CubeView cubeView, CubeViewModel cviewModel) throws DSException {
		EdgeView colEdge= null, rowEdge = null;
		try {
			// The first edge created is used for columns and the second for rows; the code relies
			// only on this order of creation.
			colEdge = cubeView.createOrdinateEdge();
			rowEdge = cubeView.createOrdinateEdge();
		}catch (DSException ex) {
			throw ex;
		}
		DimensionView dimensionView = null;
		RptDimensionView[] colDims = cviewModel.getColDimensions();

		int sortType;
		DimensionSort colDS;
		for (int i = 0; i < colDims.length; i++) {
			try {
				dimensionView = colEdge.createDimensionView(colDims[i].getName());
				sortType = colDims[i].getSortType();
				colDS = (DimensionSort) dimensionView.createDimensionStepManager()
				.createDimensionStep(DimensionStepType.DIMENSIONSORT);
				// Sort codes map as 0 to ascending and 1 to descending; any other value, such as 2
				// or -1, leaves the natural order.
				if (sortType == 0) {
					colDS.setDirection(SortType.ASCENDING);
				} else if (sortType == 1) {
					colDS.setDirection(SortType.DESCENDING);
				} else {
					colDS.setDirection(SortType.NORMAL);
				}
				colEdge.addDimensionView(dimensionView);
			} catch (DSException ex1) {
				throw ex1;
			}
		}

		// measures view on the column edge, filtered to the model's measures
		dimensionView = colEdge.createMeasreView();
		MemberListFilter colFilter = (MemberListFilter)
			dimensionView.createDimensionStepManager().createDimensionStep(DimensionStepType.MEMBERLISTFILTER);
		RptMeasureView[] measures = cviewModel.getMeasures();
		// The filter's own member list is filled with each measure name and then set back, so the
		// filter's current list is extended, not replaced by a new one.
		JMemberList list = colFilter.getMemberList();
		for (int i = 0; i < measures.length; i++) {
			list.addMember(measures[i].getName());
		}
		colFilter.setMemberList(list);
		colEdge.addDimensionView(dimensionView);

		RptDimensionView[] rowDims = cviewModel.getRowDimensions();

		// Row dimensions use the same sort-code mapping as the column dimensions, but no measure
		// view is added to the row edge.
		for (int i = 0; i < rowDims.length; i++) {
			try {
				dimensionView = rowEdge.createDimensionView(rowDims[i].getName());
				sortType = rowDims[i].getSortType();
				colDS = (DimensionSort) dimensionView.createDimensionStepManager()
					.createDimensionStep(DimensionStepType.DIMENSIONSORT);
				if (sortType == 0) {
					colDS.setDirection(SortType.ASCENDING);
				} else if (sortType == 1) {
					colDS.setDirection(SortType.DESCENDING);
				} else {
					colDS.setDirection(SortType.NORMAL);
				}

				rowEdge.addDimensionView(dimensionView);
			} catch (DSException ex1) {
				throw ex1;
			}
		}

		dimensionView = null;
		CubeCursor curser = null;
		try {
			//获取游标对象
			curser = cubeView.createCursor();
		} catch(DSException ex) {
			throw ex;
		}
		return curser;
	}
}
