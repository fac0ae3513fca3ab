/*
 * Named contract for a value tied to a relational attribute and linked to its calculated member.
 * The value and the attribute each have a setter, while the calculated member can only be read
 * through this interface.
 */
package jet.dataengine.api.schema.olap.query.calculatedmembers;

import com.mirevo.dataservice.api.schema.relational.JAttribute;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.querycoremodel.NamedObject;

public interface AttributeValue extends NamedObject {

	public abstract Object getValue() throws DSException;

	public abstract void setValue(Object value) throws DSException;

	public abstract CalculatedMember getCalculatedMember() throws DSException;

	public abstract void setAttribute(JAttribute attr) throws DSException;

	public abstract JAttribute getAttribute() throws DSException;
}
