/*
 * Maps an operator input kind to a new reference object bound to the given dimension view. Each
 * recognised kind gets its own class, except that qualified member references reuse the plain
 * member reference class. Any other value, including null, throws a RuntimeException with no
 * message.
 */
package jet.dataengine8.olap.query.calculatedmembers;

import jet.dataengine.api.schema.olap.enumerations.OperatorInputType;
import jet.dataengine.api.schema.olap.query.calculatedmembers.OperatorInput;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;
import jet.dataengine8.olap.query.derviedattribute.DerivedAttributeReferenceImpl;
import jet.dataengine8.olap.query.querycoremodel.AttributeReferenceImpl;
import jet.dataengine8.olap.query.querycoremodel.LiteralReferenceImpl;
import jet.dataengine8.olap.query.querycoremodel.MemberReferenceImpl;
import jet.dataengine8.olap.query.querycoremodel.OperatorReferenceImpl;

public final class OperatorInputFactory
{
	public static OperatorInput create(OperatorInputType operatorInputType, DimensionView dimensionView)
	{
		// Kinds are compared by identity against the OperatorInputType constants, so any kind
		// without a branch here reaches the final throw.
		if(operatorInputType == OperatorInputType.ATTRIBUTEREFERENCE)
			return new AttributeReferenceImpl(dimensionView);
		else if(operatorInputType == OperatorInputType.DERIVEDATTRIBUTE)
			return new DerivedAttributeReferenceImpl(dimensionView);
		else if(operatorInputType == OperatorInputType.LITERALREFERENCE)
			return new LiteralReferenceImpl(dimensionView);
		else if(operatorInputType == OperatorInputType.MEMBERREFERENCE)
			return new MemberReferenceImpl(dimensionView);
		else if(operatorInputType == OperatorInputType.OPERATORREFERENCE)
			return new OperatorReferenceImpl(dimensionView);
		else if(operatorInputType == OperatorInputType.QUALIFIEDMEMBERREFERENCE)
		    return new MemberReferenceImpl(dimensionView);
		else
			throw new RuntimeException();
	}
}
