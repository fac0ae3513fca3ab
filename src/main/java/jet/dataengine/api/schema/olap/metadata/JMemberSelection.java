/*
 * Declares a selection of members tied to one dimension and one member selector, each of which can
 * be replaced through a setter, and a copy that returns a new selection.
 */
package jet.dataengine.api.schema.olap.metadata;

import jet.dataengine.api.DSException;

public interface JMemberSelection
{
	public JMemberSelection copy() throws DSException;
	public JDimension getDimension() throws DSException;
	public JMemberSelector getMemberSelector() throws DSException;
	public void setDimension(JDimension dimension) throws DSException;
	public void setMemberSelector(JMemberSelector memberSelector) throws DSException;
}
