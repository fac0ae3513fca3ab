/*
 * Abstract base for dimension filters that stores the set action and the owning dimension step
 * manager. The action starts as SetActionType.INITIAL, and the step manager stays null until
 * setDimensionStepManager is called. Unless a subclass overrides them, the insert-offset and
 * compound-step accessors each throw UnsupportedOperationException.
 */
package jet.dataengine8.olap.query.dimensionfilters;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.enumerations.DimensionInsertOffsetType;
import jet.dataengine.api.schema.olap.enumerations.SetActionType;
import jet.dataengine.api.schema.olap.query.dimensionfilters.DimensionFilter;
import jet.dataengine.api.schema.olap.query.dimensionfilters.DimensionInsertOffset;
import jet.dataengine.api.schema.olap.query.querycoremodel.CompoundDimensionStep;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionStepManager;
import jet.dataengine8.olap.metadata.NamedObjectSupport;

public abstract class DimensionFilterImpl extends NamedObjectSupport
		implements DimensionFilter {
	/**
	 * Protected, so subclasses can read the owning step manager directly; the getter and setter
	 * use this same field.
	 */
	protected DimensionStepManager owner = null;
	protected SetActionType actionType = SetActionType.INITIAL;

	public SetActionType getSetAction() throws DSException {
		return actionType;
	}

	public void setSetAction(SetActionType setActionType) throws DSException {
		this.actionType = setActionType;
	}

	public DimensionInsertOffset getDimensionInsertOffset() throws DSException {
		throw new UnsupportedOperationException();
	}

	public void setDimensionInsertOffset(DimensionInsertOffset offset)
			throws DSException {
		throw new UnsupportedOperationException();
	}

	public DimensionInsertOffset createDimensionInsertOffset(
			DimensionInsertOffsetType dimensionInsertOffsetType)
			throws DSException {
		throw new UnsupportedOperationException();
	}

	public DimensionStepManager getDimensionStepManager() throws DSException {
		return owner;
	}

	public void setDimensionStepManager(DimensionStepManager dsm)
			throws DSException {
		owner = dsm;
	}

	public CompoundDimensionStep getCompoundDimensionStep() throws DSException {
		throw new UnsupportedOperationException();
	}

	public void setCompoundDimensionStep(
			CompoundDimensionStep compoundDimensionStep) throws DSException {
		throw new UnsupportedOperationException();
	}

}
