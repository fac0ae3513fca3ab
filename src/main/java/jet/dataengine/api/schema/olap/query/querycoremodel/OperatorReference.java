/*
 * Declares an operator input that refers to an OrdinateOperator, so that the result of one
 * operator can be used as input to another. The operator can be assigned with setOperator or made
 * new through createOrdinateOperator.
 */
package jet.dataengine.api.schema.olap.query.querycoremodel;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.calculatedmembers.OperatorInput;
import jet.dataengine.api.schema.olap.query.calculatedmembers.OrdinateOperator;

public abstract interface OperatorReference extends OperatorInput
{
  public abstract void setOperator (OrdinateOperator value) throws DSException;

  public abstract OrdinateOperator getOperator () throws DSException;

  public abstract OrdinateOperator createOrdinateOperator () throws DSException;
}
