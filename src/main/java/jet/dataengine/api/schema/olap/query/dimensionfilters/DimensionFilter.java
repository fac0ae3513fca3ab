/*
 * Declares a dimension step that filters members. It is tied to a dimension step manager and a
 * compound dimension step, and setters can replace each. It carries a set action type and an
 * insert offset, and the offset is either created from a DimensionInsertOffsetType through the
 * filter or set directly.
 */
package jet.dataengine.api.schema.olap.query.dimensionfilters;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.enumerations.DimensionInsertOffsetType;
import jet.dataengine.api.schema.olap.enumerations.SetActionType;
import jet.dataengine.api.schema.olap.query.querycoremodel.CompoundDimensionStep;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionStep;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionStepManager;

public interface DimensionFilter extends DimensionStep
{
	public DimensionInsertOffset createDimensionInsertOffset(DimensionInsertOffsetType dimensionInsertOffsetType) throws DSException;
	public CompoundDimensionStep getCompoundDimensionStep() throws DSException;
	public DimensionInsertOffset getDimensionInsertOffset() throws DSException;
	public DimensionStepManager getDimensionStepManager() throws DSException;
	public SetActionType getSetAction() throws DSException;
	public void setCompoundDimensionStep(CompoundDimensionStep compoundDimensionStep) throws DSException;
	public void setDimensionInsertOffset(DimensionInsertOffset offset) throws DSException;
	public void setDimensionStepManager(DimensionStepManager dsm) throws DSException;
	public void setSetAction(SetActionType setActionType) throws DSException;
}
