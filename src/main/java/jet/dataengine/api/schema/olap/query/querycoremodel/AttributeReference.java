/*
 * Declares a query-model node that holds one JAttribute, so that a relational attribute can act as
 * operator input, as an object selected in a dimension view, and as a derived-attribute component.
 */
package jet.dataengine.api.schema.olap.query.querycoremodel;

import com.mirevo.dataservice.api.schema.relational.JAttribute;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.calculatedmembers.OperatorInput;
import jet.dataengine.api.schema.olap.query.derviedattribute.DerivedAttributeComponent;

public abstract interface AttributeReference extends OperatorInput, SelectedObject, DerivedAttributeComponent
{
  public abstract void setAttribute (JAttribute value) throws DSException;

  public abstract JAttribute getAttribute () throws DSException;
}
