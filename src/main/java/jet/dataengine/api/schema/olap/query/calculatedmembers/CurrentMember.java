/*
 * A member that also carries a member quantifier type, which is read and replaced through a getter
 * and setter.
 */
package jet.dataengine.api.schema.olap.query.calculatedmembers;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.enumerations.MemberQuantifierType;
import jet.dataengine.api.schema.olap.metadata.JMember;

public interface CurrentMember extends JMember {
	public MemberQuantifierType getMemberQuantifier() throws DSException;

	public void setMemberQuantifier(MemberQuantifierType memberQuantifier)
			throws DSException;
}
