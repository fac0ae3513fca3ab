/*
 * Names a current member of an edge as a tuple over the given edge view. It carries a member
 * quantifier and a qualified edge member reference, both null until their setters run. The
 * constructor lets TupleImpl initialise from the edge, then replaces the inherited name fields
 * with the edge's names plus a "_CurEdgeMember" suffix.
 */
package jet.dataengine8.olap.query.edgefilters;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.enumerations.MemberQuantifierType;
import jet.dataengine.api.schema.olap.query.edgefilters.CurrentEdgeMember;
import jet.dataengine.api.schema.olap.query.edgefilters.QualifiedEdgeMemberReference;
import jet.dataengine.api.schema.olap.query.querycoremodel.EdgeView;
import jet.dataengine8.olap.query.querycoremodel.TupleImpl;

/**
 * the implementation of CurrentEdgeMember interface which define a current member in edge dimension
 *
 */
public class CurrentEdgeMemberImpl extends TupleImpl implements CurrentEdgeMember {
	private MemberQuantifierType memberQuantifier;
	private QualifiedEdgeMemberReference memberReference;

	public CurrentEdgeMemberImpl(EdgeView edge1) {
		super(edge1);
		// These are assigned after the super call, so any names TupleImpl set for the edge are
		// replaced by the suffixed forms.
		theQualifyName = edge1.getQualifyName()+"_CurEdgeMember";
		theName = edge1.getName()+"_CurEdgeMember";
	}
	public MemberQuantifierType getMemberQuantifer() throws DSException
	{
		return memberQuantifier;
	}
	public void setMemberQuantifer(MemberQuantifierType memberQuantifer) throws DSException
	{
		this.memberQuantifier = memberQuantifer;
	}
	public void setMemberReference(QualifiedEdgeMemberReference edgeMember)
			throws DSException {
		this.memberReference = edgeMember;
	}
	public QualifiedEdgeMemberReference getMemberReference() throws DSException {
		return memberReference;
	}

}
