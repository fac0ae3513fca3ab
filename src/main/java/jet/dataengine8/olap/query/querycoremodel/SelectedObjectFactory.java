/*
 * Builds the selected-object implementation matching a type, each bound to the dimension view
 * passed in.
 */
package jet.dataengine8.olap.query.querycoremodel;

import jet.dataengine.api.schema.olap.enumerations.SelectedObjectType;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;
import jet.dataengine.api.schema.olap.query.querycoremodel.SelectedObject;
import jet.dataengine8.olap.query.derviedattribute.DerivedAttributeImpl;

public class SelectedObjectFactory
{
	/**
	 * Types are compared by identity; a null type or any type other than the three handled ones
	 * falls to the last branch and throws a RuntimeException with no message.
	 */
	public static SelectedObject create(SelectedObjectType type,DimensionView dimensionView)
	{
		if(type == SelectedObjectType.ATTRIBUTEREFERENCE)
		{
			return new AttributeReferenceImpl(dimensionView);
		}
		else if(type == SelectedObjectType.DERIVEDATTRIBUTE)
		{
			return new DerivedAttributeImpl(dimensionView);
		}
		else if(type == SelectedObjectType.LITERALREFERENCE)
		{
			return new LiteralReferenceImpl(dimensionView);
		}
		else
		{
			throw new RuntimeException();
		}
	}
}
