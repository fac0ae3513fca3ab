/*
 * A plain holder that pairs a value with the relational attribute it belongs to and keeps a
 * reference to a calculated member. Values are stored and returned exactly as given, with no
 * conversion or checks, and no accessor here throws the DSException it declares.
 */
package jet.dataengine8.olap.query.calculatedmembers;

import com.mirevo.dataservice.api.schema.relational.JAttribute;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.calculatedmembers.AttributeValue;
import jet.dataengine.api.schema.olap.query.calculatedmembers.CalculatedMember;
import jet.dataengine8.olap.metadata.NamedObjectSupport;

/**
 * Built with the inherited no-argument constructor, so name, qualified name and id stay null
 * unless the inherited setters assign them.
 */
public class AttributeValueImpl extends  NamedObjectSupport implements AttributeValue
{
	/**
	 * Held as Object, so any type may be stored and callers must know what type to cast back to.
	 */
	private Object value;
	private CalculatedMember calculatedMember;
	private JAttribute attribute;


	/** (non-Javadoc)
	 * @see jet.dataengine.api.schema.olap.query.calculatedmembers.AttributeValue#getValue()
	 */
	public Object getValue() throws DSException
	{
		return value;
	}

	/** (non-Javadoc)
	 * @see jet.dataengine.api.schema.olap.query.calculatedmembers.AttributeValue#setValue(java.lang.Object)
	 */
	public void setValue(Object value) throws DSException
	{
		this.value = value;
	}

	/** (non-Javadoc)
	 * @see jet.dataengine.api.schema.olap.query.calculatedmembers.AttributeValue#getCalculatedMember()
	 */
	public CalculatedMember getCalculatedMember() throws DSException
	{
		return calculatedMember;
	}

	/** (non-Javadoc)
	 * @see jet.dataengine.api.schema.olap.query.calculatedmembers.AttributeValue#setAttribute(JAttribute)
	 */
	public void setAttribute(JAttribute attribute) throws DSException
	{
		this.attribute = attribute;
	}

	/** (non-Javadoc)
	 * @see jet.dataengine.api.schema.olap.query.calculatedmembers.AttributeValue#getAttribute()
	 */
	public JAttribute getAttribute() throws DSException
	{
		return attribute;
	}

}
