/*
 * Member selector that stores a selector condition as an untyped object and can be copied through
 * its copy constructor.
 */
package jet.dataengine.api.schema.olap.metadata;

import com.mirevo.dataservice.ANamedObject;

import jet.dataengine.api.DSException;

public class MemberSelectorForRelation extends ANamedObject implements
		JMemberSelectorForRelation {
	/**
	 * The type is not constrained here, so any object can be stored as the condition.
	 */
	private Object selectorCondition;

	public MemberSelectorForRelation(String name) throws DSException {
		super(name);
	}

	/**
	 * Keeps the source's name and shares the same condition object instead of cloning it.
	 */
	public MemberSelectorForRelation(MemberSelectorForRelation source)
			throws DSException {
		this(source.getName());
		this.selectorCondition = source.selectorCondition;
	}

	@Override
	public Object getSelectorCondition() {
		return selectorCondition;
	}

	@Override
	public void setSelectorCondition(Object selectorCondition) {
		this.selectorCondition = selectorCondition;
	}

	@Override
	public JMemberList select() throws DSException {
		return null;
	}

	@Override
	public JMemberSelector copy() throws DSException {
		return new MemberSelectorForRelation(this);
	}
}
