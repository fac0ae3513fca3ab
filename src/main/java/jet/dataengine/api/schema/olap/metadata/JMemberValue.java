/*
 * Declares a holder for one member value, typed as plain Object.
 */
package jet.dataengine.api.schema.olap.metadata;

public interface JMemberValue
{
	public Object getValue();
	public void setValue(Object value);
}
