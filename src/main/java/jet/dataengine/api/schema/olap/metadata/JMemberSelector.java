package jet.dataengine.api.schema.olap.metadata;

import jet.dataengine.api.DSException;

/**
 * Selects members of a dimension.
 */
public interface JMemberSelector
{
	public JMemberList select() throws DSException;

	public JMemberSelector copy() throws DSException;
}
