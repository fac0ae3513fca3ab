/*
 * Declares a dimension step that orders members in a direction given as a SortType. Like the
 * dimension filter, it is tied to a dimension step manager and a compound dimension step, each of
 * which can be read and replaced.
 */
package jet.dataengine.api.schema.olap.query.dimensionsorts;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.enumerations.SortType;
import jet.dataengine.api.schema.olap.query.querycoremodel.CompoundDimensionStep;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionStep;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionStepManager;

public interface DimensionSort extends DimensionStep
{
	public CompoundDimensionStep getCompoundDimensionStep() throws DSException;
	public DimensionStepManager getDimensionStepManager() throws DSException;
	/**
	 * The direction is one of the SortType constants: NORMAL, ASCENDING or DESCENDING.
	 */
	public SortType getDirection() throws DSException;
	public void setCompoundDimensionStep(CompoundDimensionStep compoundDimensionStep) throws DSException;
	public void setDimensionStepManager(DimensionStepManager dimensionStepManager) throws DSException;
	public void setDirection(SortType direction) throws DSException;
}
