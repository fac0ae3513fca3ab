/*
 * Declares a named dimension step that links back to two owners: the DimensionStepManager it
 * belongs to and the CompoundDimensionStep that contains it.
 */
package jet.dataengine.api.schema.olap.query.querycoremodel;

import jet.dataengine.api.DSException;

public abstract interface DimensionStep extends NamedObject
{
  public abstract DimensionStepManager getDimensionStepManager () throws DSException;

  public abstract void setDimensionStepManager (DimensionStepManager value) throws DSException;

  public abstract CompoundDimensionStep getCompoundDimensionStep () throws DSException;

  public abstract void setCompoundDimensionStep (CompoundDimensionStep value) throws DSException;
}
