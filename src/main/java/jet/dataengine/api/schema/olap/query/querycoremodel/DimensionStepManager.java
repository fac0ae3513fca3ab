/*
 * Declares how the dimension steps of a dimension view are made and read: a step is created from a
 * DimensionStepType, either at a default place or next to an existing step. The manager is tied to
 * one DimensionView and returns its steps and segments as raw Lists.
 */
package jet.dataengine.api.schema.olap.query.querycoremodel;

import java.util.List;
import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.enumerations.DimensionStepType;

public interface DimensionStepManager
{
	public DimensionStep createDimensionStep(DimensionStepType type) throws DSException;
	public DimensionStep createDimensionStepAfter(DimensionStepType type, DimensionStep targetBefore) throws DSException;
	public DimensionStep createDimensionStepBefore(DimensionStepType type, DimensionStep targetBefore) throws DSException;
	public List getDimensionStep() throws DSException;
	public DimensionView getDimensionView() throws DSException;
	public List getSegment() throws DSException;
	public void setDimensionView(DimensionView dimensionView) throws DSException;
}
