/*
 * Declares a tuple for the current member of an edge. It holds a qualified edge member reference
 * and a member quantifier, read and set through getMemberQuantifer and setMemberQuantifer.
 */
package jet.dataengine.api.schema.olap.query.edgefilters;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.enumerations.MemberQuantifierType;
import jet.dataengine.api.schema.olap.query.querycoremodel.Tuple;

public interface CurrentEdgeMember extends Tuple
{
	public MemberQuantifierType getMemberQuantifer() throws DSException;
	public QualifiedEdgeMemberReference getMemberReference() throws DSException;
	public void setMemberQuantifer(MemberQuantifierType memberQuantifer) throws DSException;
	public void setMemberReference(QualifiedEdgeMemberReference edgeMember) throws DSException;
}
