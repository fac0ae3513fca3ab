/*
 * Factory contract for building member-model objects: members, current members and member lists
 * from a dimension, and member values from a member paired with a relational attribute.
 */
package jet.dataengine.api.schema.olap.metadata;

import com.mirevo.dataservice.api.schema.relational.JAttribute;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.calculatedmembers.CurrentMember;

public interface MemberObjectFactories {
	JMember createMember(JDimension dimension) throws DSException;

	CurrentMember createCurrentMember(JDimension dimension) throws DSException;

	JMemberList createMemberList(JDimension dimension) throws DSException;

	JMemberValue createMemberValue(JMember member, JAttribute attribute)
			throws DSException;
}
