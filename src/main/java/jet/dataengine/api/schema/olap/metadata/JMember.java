/*
 * Declares a member that holds one member value, with a getter and a setter.
 */
package jet.dataengine.api.schema.olap.metadata;

public interface JMember
{
	public JMemberValue getMemberValue();
	public void setMemberValue(JMemberValue memberValue);
}
