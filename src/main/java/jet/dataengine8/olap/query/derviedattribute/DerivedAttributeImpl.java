/*
 * Models a derived attribute of a dimension view as an operator plus an ordered list of
 * components. Components are created through DerivedAttributeComponentFactory with this
 * attribute's dimension view, then appended or inserted relative to an existing component; the
 * move methods reorder ones already present. Position lookups go through findComponentIndex, which
 * signals a missing anchor with OLAPException code 3076. The name and qualified name are the
 * view's own with a "_DerivedAttr" suffix.
 */
package jet.dataengine8.olap.query.derviedattribute;

import java.util.LinkedList;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.OLAPException;
import jet.dataengine.api.schema.olap.enumerations.DAOperator;
import jet.dataengine.api.schema.olap.enumerations.DerivedAttributeComponentType;
import jet.dataengine.api.schema.olap.query.derviedattribute.DerivedAttribute;
import jet.dataengine.api.schema.olap.query.derviedattribute.DerivedAttributeComponent;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;
import jet.dataengine8.olap.metadata.NamedObjectSupport;

public class DerivedAttributeImpl extends NamedObjectSupport implements DerivedAttribute
{
	private DAOperator operator;
	private DimensionView dimensionView;
	/**
	 * The order is the sequence the components were created or moved into. getComponent hands out
	 * this same list, so edits made through it change the attribute directly.
	 */
	private LinkedList components = new LinkedList();
	
	public DerivedAttributeImpl(DimensionView vimensionView)
	{
		// Calls getQualifyName and getName on the view, so the view must not be null.
		super(vimensionView.getQualifyName() +"_DerivedAttr", vimensionView.getName()+"_DerivedAttr");
		this.dimensionView = vimensionView;
	}
	public DimensionView getDimensionView() throws DSException {
		return dimensionView;
	}

	/**
	 * The dimension view that owns this attribute, as a selected object.
	 */
	public DimensionView getOwner() throws DSException {
		return getDimensionView();
	}

	public DAOperator getOperator() throws DSException {		
		return operator;
	}

	public void setOperator(DAOperator operator) throws DSException {
		this.operator = operator;
	}

	/**
	 * Copies the given elements into the existing list rather than keeping the argument. Passing
	 * the list returned by getComponent empties it, because clear runs before addAll on the same
	 * list.
	 */
	public void setComponent(List components) throws DSException {		
		this.components.clear();
		this.components.addAll(components);
	}

	public List getComponent() throws DSException {	
		return components;
	}

	/**
	 * Removes only the first element equal to the argument; an absent component leaves the list
	 * unchanged and raises no error.
	 */
	public void removeComponent(DerivedAttributeComponent derivedAttributeComponent) throws DSException {
		this.components.remove(derivedAttributeComponent);
	}

	/**
	 * The moved component is removed before the anchor's index is looked up, so the index is taken
	 * in the shortened list. For [A, B, C], moving C before A removes C to give [A, B], finds A at
	 * 0 and inserts there, giving [C, A, B].
	 */
	public void moveComponentBefore(DerivedAttributeComponent nextorBefore,DerivedAttributeComponent moved) throws DSException {
		if(!components.remove(moved))
		{
			throw new OLAPException(3076,
		            new String[]{moved.toString()});
		}
		int targetPos = findComponentIndex(nextorBefore);
		components.add(targetPos,moved);
	}

	/**
	 * As in moveComponentBefore, the index is measured after removal and then one is added. For
	 * [A, B, C], moving A after C gives [B, C], finds C at 1 and inserts at 2, giving [B, C, A].
	 */
	public void moveComponentAfter(DerivedAttributeComponent prevOrAfter,DerivedAttributeComponent moved) throws DSException {
		if(!components.remove(moved))
		{
			throw new OLAPException(3076,
		            new String[]{moved.toString()});
		}
		int targetPos = findComponentIndex(prevOrAfter)+1;
		components.add(targetPos,moved);		
	}

	/**
	 * Appends the new component at the end of the list.
	 */
	public DerivedAttributeComponent createComponent( DerivedAttributeComponentType componentType) throws DSException {
		DerivedAttributeComponent derivedAttributeComponent = DerivedAttributeComponentFactory.create(componentType,dimensionView);
		components.add(derivedAttributeComponent);
		return derivedAttributeComponent;
	}

	/**
	 * The component is created before the anchor is looked up. If the anchor is missing, the
	 * OLAPException is thrown and the new component is never added.
	 */
	public DerivedAttributeComponent createComponentBefore( DerivedAttributeComponentType componentType,DerivedAttributeComponent derivedAttributeComponent) throws DSException {
		DerivedAttributeComponent _derivedAttributeComponent = DerivedAttributeComponentFactory.create(componentType,dimensionView);
		int insertPos = findComponentIndex(derivedAttributeComponent);
		components.add(insertPos,_derivedAttributeComponent);
		return _derivedAttributeComponent;
	}

	public DerivedAttributeComponent createComponentAfter( DerivedAttributeComponentType componentType,DerivedAttributeComponent derivedAttributeComponent) throws DSException {
		DerivedAttributeComponent _derivedAttributeComponent = DerivedAttributeComponentFactory.create(componentType,dimensionView);
		// Adding one places the new component directly after the anchor. When the anchor is last,
		// the index equals the list size, which LinkedList.add accepts as an append.
		int insertPos = findComponentIndex(derivedAttributeComponent)+1;
		components.add(insertPos,_derivedAttributeComponent);
		return _derivedAttributeComponent;
				
	}
	
	/**
	 * indexOf matches by equals and returns the first match. With duplicate entries, every
	 * relative insert or move is therefore placed against the earliest one.
	 */
	private int findComponentIndex(DerivedAttributeComponent oldComponent) throws DSException
	{
		int index = components.indexOf(oldComponent);
		if(index != -1)
			return index;
		else
		  throw new OLAPException(3076,
		            new String[]{oldComponent.toString()});
		
	}

}
