/*
 * A named member holding one member value through a plain getter and setter; the value stays null
 * until it is set.
 */
package jet.dataengine.api.schema.olap.metadata;

import com.mirevo.dataservice.ANamedObject;

import jet.dataengine.api.DSException;

public class MemberImpl extends ANamedObject implements JMember {
	JMemberValue memberValue;

	public MemberImpl(String name) throws DSException {
		super(name);
	}

	@Override
	public JMemberValue getMemberValue() {
		return memberValue;
	}

	@Override
	public void setMemberValue(JMemberValue memberValue) {
		this.memberValue = memberValue;
	}

}
