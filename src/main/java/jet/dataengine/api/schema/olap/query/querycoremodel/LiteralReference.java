/*
 * Declares a query-model node that wraps a Constant literal, so that a fixed value can act as
 * operator input, as an object selected in a dimension view, and as a derived-attribute component.
 */
package jet.dataengine.api.schema.olap.query.querycoremodel;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.calculatedmembers.OperatorInput;
import jet.dataengine.api.schema.olap.query.derviedattribute.DerivedAttributeComponent;

public abstract interface LiteralReference extends OperatorInput, SelectedObject, DerivedAttributeComponent
{
  public abstract void setLiteral (Constant value) throws DSException;

  public abstract Constant getLiteral () throws DSException;
}
