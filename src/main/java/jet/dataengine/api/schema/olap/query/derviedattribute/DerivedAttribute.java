/*
 * Declares a derived attribute: a selected object built from an ordered list of components that
 * one operator combines. Components are created by kind, either on their own or next to an
 * existing component, and can be moved before or after another component, removed, or replaced as
 * a whole list. A derived attribute can itself be a component, because it extends
 * DerivedAttributeComponent.
 */
package jet.dataengine.api.schema.olap.query.derviedattribute;

import java.util.List;
import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.enumerations.DAOperator;
import jet.dataengine.api.schema.olap.enumerations.DerivedAttributeComponentType;
import jet.dataengine.api.schema.olap.query.calculatedmembers.OperatorInput;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;
import jet.dataengine.api.schema.olap.query.querycoremodel.SelectedObject;

public interface DerivedAttribute extends SelectedObject, DerivedAttributeComponent
{
	public DerivedAttributeComponent createComponent(DerivedAttributeComponentType componentType) throws DSException;
	public DerivedAttributeComponent createComponentAfter(DerivedAttributeComponentType componentType,DerivedAttributeComponent derivedAttributeComponent) throws DSException;
	public DerivedAttributeComponent createComponentBefore(DerivedAttributeComponentType componentType,DerivedAttributeComponent derivedAttributeComponent) throws DSException;
	public List getComponent() throws DSException;
	public DimensionView getDimensionView() throws DSException;
	public DAOperator getOperator() throws DSException;
	/**
	 * In both move methods the anchor component comes first and the component being moved comes
	 * second.
	 */
	public void moveComponentAfter(DerivedAttributeComponent prevOrAfter,DerivedAttributeComponent moved) throws DSException;
	public void moveComponentBefore(DerivedAttributeComponent nextorBefore,DerivedAttributeComponent moved) throws DSException;
	public void removeComponent(DerivedAttributeComponent derivedAttributeComponent) throws DSException;
	public void setComponent(List components) throws DSException;
	public void setOperator(DAOperator operator) throws DSException;
}
