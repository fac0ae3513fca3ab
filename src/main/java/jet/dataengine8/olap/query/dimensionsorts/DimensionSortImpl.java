/*
 * Stores the sort direction of a dimension step and the step manager the sort belongs to. The
 * direction starts as SortType.NORMAL, and the step manager stays null until set. Both
 * compound-step accessors throw UnsupportedOperationException, so this sort is attached only
 * through setDimensionStepManager.
 */
package jet.dataengine8.olap.query.dimensionsorts;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.enumerations.SortType;
import jet.dataengine.api.schema.olap.query.dimensionsorts.DimensionSort;
import jet.dataengine.api.schema.olap.query.querycoremodel.CompoundDimensionStep;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionStepManager;
import jet.dataengine8.olap.metadata.NamedObjectSupport;

public class DimensionSortImpl extends NamedObjectSupport implements DimensionSort{
	
	private DimensionStepManager dimensionStepManager;
	private SortType direction = SortType.NORMAL;
	public SortType getDirection() throws DSException {
		return direction;
	}
	public void setDirection(SortType direction) throws DSException {
		this.direction = direction;
	}
	public DimensionStepManager getDimensionStepManager() throws DSException {
		return dimensionStepManager;
	}
	public void setDimensionStepManager(DimensionStepManager dimensionStepManager) throws DSException {
		this.dimensionStepManager = dimensionStepManager;

	}
	public CompoundDimensionStep getCompoundDimensionStep() throws DSException {
		throw new UnsupportedOperationException();
	}
	public void setCompoundDimensionStep(
			CompoundDimensionStep compoundDimensionStep) throws DSException {
		throw new UnsupportedOperationException();
	}

}
