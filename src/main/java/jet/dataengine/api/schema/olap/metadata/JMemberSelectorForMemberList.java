/*
 * Declares a member selector that holds a replaceable member list, and redeclares select and copy
 * from its parent.
 */
package jet.dataengine.api.schema.olap.metadata;

import jet.dataengine.api.DSException;

public interface JMemberSelectorForMemberList extends JMemberSelector
{
	public JMemberSelector copy() throws DSException;
	public JMemberList getMemberList();
	public JMemberList select() throws DSException;
	public void setMemberList(JMemberList memberList);
}
