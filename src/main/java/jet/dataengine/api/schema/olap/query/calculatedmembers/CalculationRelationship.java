/*
 * Named link between two calculated members, one stored as the superior precedence and one as the
 * inferior precedence, each with its own getter and setter.
 */
package jet.dataengine.api.schema.olap.query.calculatedmembers;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.querycoremodel.NamedObject;

public interface CalculationRelationship extends NamedObject {
	public void setSuperiorPrecedence(CalculatedMember member)
			throws DSException;

	public CalculatedMember getSuperiorPrecedence() throws DSException;

	public void setInferiorPrecedence(CalculatedMember member)
			throws DSException;

	public CalculatedMember getInferiorPrecedence() throws DSException;
}
