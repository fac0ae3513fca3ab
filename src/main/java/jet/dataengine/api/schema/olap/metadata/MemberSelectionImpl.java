/*
 * Schema object that links a dimension to a member selector. The selector is copied on every set,
 * get and object copy, so no caller holds the stored instance, while the dimension reference is
 * shared as is.
 */
package jet.dataengine.api.schema.olap.metadata;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.schema.ASchemaObject;

import jet.dataengine.api.DSException;

public class MemberSelectionImpl extends ASchemaObject implements
		JMemberSelection {
	/**
	 * Transient, so Java serialization skips it and it comes back null after deserialization.
	 */
	private transient JDimension dimension;
	private JMemberSelector memberSelector;

	/**
	 * Lets subclasses such as the level type supply their own schema object type.
	 */
	protected MemberSelectionImpl(String name, DataSchemaObjectType type)
			throws DSException {
		super(name, type);
	}

	public MemberSelectionImpl(String name) throws DSException {
		super(name, DataSchemaObjectType.MEMBERSELECTION);
	}

	public MemberSelectionImpl(MemberSelectionImpl source) throws DSException {
		this(source.getName());
		dimension = source.dimension;
		memberSelector = source.memberSelector.copy();
	}

	@Override
	public JDimension getDimension() throws DSException {
		return dimension;
	}

	@Override
	public void setDimension(JDimension dimension) throws DSException {
		this.dimension = dimension;

	}

	@Override
	public JMemberSelector getMemberSelector() throws DSException {
		return memberSelector.copy();
	}

	@Override
	public void setMemberSelector(JMemberSelector memberSelector)
			throws DSException {
		this.memberSelector = memberSelector.copy();
	}

	@Override
	public JMemberSelection copy() throws DSException {
		return new MemberSelectionImpl(this);
	}

}
