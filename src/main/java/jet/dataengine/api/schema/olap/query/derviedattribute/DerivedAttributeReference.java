/*
 * Declares a reference to a derived attribute that can act as an operator input, a selected object
 * and a derived attribute component at once. It points to the derived attribute and to an ordinate
 * operator, both of which can be set. It also exposes the ordinate and the owning dimension view,
 * which have only getters here.
 */
package jet.dataengine.api.schema.olap.query.derviedattribute;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.calculatedmembers.OperatorInput;
import jet.dataengine.api.schema.olap.query.calculatedmembers.OrdinateOperator;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;
import jet.dataengine.api.schema.olap.query.querycoremodel.Ordinate;
import jet.dataengine.api.schema.olap.query.querycoremodel.SelectedObject;

public interface DerivedAttributeReference extends OperatorInput, SelectedObject, DerivedAttributeComponent
{
	public DerivedAttribute getDerivedAttribute() throws DSException;
	public Ordinate getOrdinate() throws DSException;
	public OrdinateOperator getOrdinateOperator() throws DSException;
	public DimensionView getOwner() throws DSException;
	public void setDerivedAttribute(DerivedAttribute derivedAttribute) throws DSException;
	public void setOrdinateOperator(OrdinateOperator ordinateOperator) throws DSException;
}
