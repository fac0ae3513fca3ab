/*
 * Declares a member selector that holds a selector condition typed as plain Object, alongside
 * select and copy.
 */
package jet.dataengine.api.schema.olap.metadata;

import jet.dataengine.api.DSException;

public interface JMemberSelectorForRelation extends JMemberSelector
{
	public JMemberSelector copy() throws DSException;
	public Object getSelectorCondition();
	public JMemberList select() throws DSException;
	public void setSelectorCondition(Object selectorCondition);
}
