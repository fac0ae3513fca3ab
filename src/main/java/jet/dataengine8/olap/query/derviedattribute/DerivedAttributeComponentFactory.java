/*
 * Maps a DerivedAttributeComponentType to a new component bound to the given dimension view. The
 * result is an attribute reference, a nested derived attribute or a literal reference.
 * DerivedAttributeImpl calls create each time it adds a component, so every component it builds
 * shares that attribute's dimension view.
 */
package jet.dataengine8.olap.query.derviedattribute;

import jet.dataengine.api.schema.olap.enumerations.DerivedAttributeComponentType;
import jet.dataengine.api.schema.olap.query.derviedattribute.DerivedAttributeComponent;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;
import jet.dataengine8.olap.query.querycoremodel.AttributeReferenceImpl;
import jet.dataengine8.olap.query.querycoremodel.LiteralReferenceImpl;

public final class DerivedAttributeComponentFactory {
	/**
	 * Each type is compared by identity against three constants; any other value, including null,
	 * falls through to the RuntimeException at the end.
	 */
	public static DerivedAttributeComponent create(DerivedAttributeComponentType componentType,DimensionView parent) {
		if (componentType == DerivedAttributeComponentType.ATTRIBUTEREFERENCE) {
			DerivedAttributeComponent reference = new AttributeReferenceImpl(parent);
			return reference;
		} else if (componentType == DerivedAttributeComponentType.DERIVEDATTRIBUTE) {
			DerivedAttributeComponent derivedAttr = new DerivedAttributeImpl(parent);
			return derivedAttr;
		} else if (componentType == DerivedAttributeComponentType.LITERALREFERENCE) {
			DerivedAttributeComponent literal = new LiteralReferenceImpl(parent);
			return literal;
		}
		throw new RuntimeException();
	}

}
