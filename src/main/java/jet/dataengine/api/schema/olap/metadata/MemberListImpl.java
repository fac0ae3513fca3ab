/*
 * A named, ordered list of members of any type, backed by a linked list that outside code cannot
 * reach directly.
 */
package jet.dataengine.api.schema.olap.metadata;

import com.mirevo.dataservice.ANamedObject;

import java.util.LinkedList;
import java.util.List;

import jet.dataengine.api.DSException;

public class MemberListImpl extends ANamedObject implements JMemberList {
	private List members = new LinkedList();

	public MemberListImpl(String name) throws DSException {
		super(name);
	}

	@Override
	public void setMember(List members) throws DSException {
		// Both setMember and getMember copy the list, so later edits to the caller's list or to a
		// returned list never reach the internal one.
		this.members.clear();
		this.members.addAll(members);
	}

	@Override
	public List getMember() throws DSException {
		return new LinkedList(members);
	}

	@Override
	public void addMember(Object theMember) throws DSException {
		members.add(theMember);
	}
}
