/*
 * Declares a dimension step that holds an ordered List of child dimension steps, with factory
 * methods that create a child of a given DimensionStepType at the end, or before or after an
 * existing child step.
 */
package jet.dataengine.api.schema.olap.query.querycoremodel;

import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.enumerations.DimensionStepType;

public abstract interface CompoundDimensionStep extends DimensionStep
{
  public abstract List getDimensionStep () throws DSException;

  public abstract DimensionStep createDimensionStep (DimensionStepType compound) throws DSException;

  /**
   * The ds argument names an existing child step that marks where the new step is placed.
   */
  public abstract DimensionStep createDimensionStepBefore (DimensionStepType compound, DimensionStep ds) throws DSException;

  public abstract DimensionStep createDimensionStepAfter (DimensionStepType compound, DimensionStep ds) throws DSException;
}
