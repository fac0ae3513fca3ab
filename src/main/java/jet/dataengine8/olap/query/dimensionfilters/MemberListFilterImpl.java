/*
 * A dimension filter that selects by a member list. The constructor fills the field with a new
 * MemberListImpl, so getMemberList returns a list before any setter call. setMemberList replaces
 * that reference with the caller's object, and it accepts null as well.
 */
package jet.dataengine8.olap.query.dimensionfilters;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.metadata.JMemberList;
import jet.dataengine.api.schema.olap.metadata.MemberListImpl;
import jet.dataengine.api.schema.olap.query.dimensionfilters.MemberListFilter;

public class MemberListFilterImpl extends DimensionFilterImpl implements MemberListFilter{
	private JMemberList memberList = null;

    public MemberListFilterImpl() throws DSException
    {
        super();
        memberList = new MemberListImpl("");
    }
	public JMemberList getMemberList() throws DSException
    {
    	return memberList;
    }
    public void setMemberList(JMemberList memberList) throws DSException
    {
    	this.memberList =memberList;
    }

}
