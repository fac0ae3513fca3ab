/*
 * Declares a dimension filter whose members come from a member list that can be read and replaced.
 */
package jet.dataengine.api.schema.olap.query.dimensionfilters;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.metadata.JMemberList;

public interface MemberListFilter extends DimensionFilter
{
	public JMemberList getMemberList() throws DSException;
	public void setMemberList(JMemberList memberList) throws DSException;
}
