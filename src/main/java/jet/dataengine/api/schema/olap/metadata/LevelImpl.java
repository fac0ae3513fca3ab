/*
 * A member selection tagged with the LEVEL schema type. Its copy constructor and copy method reuse
 * the member-selection copy logic, so a copy is still a level.
 */
package jet.dataengine.api.schema.olap.metadata;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;

import jet.dataengine.api.DSException;

public class LevelImpl extends MemberSelectionImpl implements JLevel {
	public LevelImpl(String name) throws DSException {
		super(name, DataSchemaObjectType.LEVEL);
	}

	public LevelImpl(LevelImpl source) throws DSException {
		super(source);
	}

	public JMemberSelection copy() throws DSException {
		return new LevelImpl(this);
	}
}
