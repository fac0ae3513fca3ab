/*
 * Member selector whose selection is a fixed member list: select returns the stored list itself,
 * with no copy or filtering, so it returns null until setMemberList is called.
 */
package jet.dataengine.api.schema.olap.metadata;

import com.mirevo.dataservice.ANamedObject;

import jet.dataengine.api.DSException;

public class MemberSelectorForMemberListImpl extends ANamedObject implements
		JMemberSelectorForMemberList {
	private JMemberList memberList;

	public MemberSelectorForMemberListImpl(String name) throws DSException {
		super(name);
	}

	@Override
	public JMemberList getMemberList() {
		return memberList;
	}

	@Override
	public void setMemberList(JMemberList memberList) {
		this.memberList = memberList;
	}

	@Override
	public JMemberList select() throws DSException {
		return memberList;
	}

	@Override
	public JMemberSelector copy() throws DSException {
		return null;
	}
}
