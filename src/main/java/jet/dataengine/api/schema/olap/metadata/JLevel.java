/*
 * Declares a level as a member selection whose copy returns a member selection.
 */
package jet.dataengine.api.schema.olap.metadata;

import jet.dataengine.api.DSException;

public interface JLevel extends JMemberSelection
{
	public JMemberSelection copy() throws DSException;
}
