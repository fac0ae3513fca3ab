/*
 * Keeps an ordered collection of current edge members for a suppress-ordinate member filter. The
 * owner is given at construction and can be replaced later. The name and qualified name are the
 * same fixed literal for every instance. Members are added one by one, removed by equals, or
 * replaced in bulk by setEdgeMember.
 */
package jet.dataengine8.olap.query.edgefilters;

import java.util.Collection;
import java.util.LinkedList;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.edgefilters.CurrentEdgeMember;
import jet.dataengine.api.schema.olap.query.edgefilters.QualifiedEdgeMemberReference;
import jet.dataengine.api.schema.olap.query.edgefilters.SuppressOrdinateMemberFilter;
import jet.dataengine8.olap.metadata.NamedObjectSupport;

public class QualifiedEdgeMemberReferenceImpl extends NamedObjectSupport
		implements QualifiedEdgeMemberReference {
	/**
	 * getEdgeMember returns this same list, so callers see and can change the live contents.
	 * addEdgeMember does no duplicate check, so the same member can appear twice.
	 */
	private LinkedList edgeMembers;

	private SuppressOrdinateMemberFilter owner;

	public QualifiedEdgeMemberReferenceImpl(SuppressOrdinateMemberFilter lf) {
		super("QualifiedEdgeMemberReference", "QualifiedEdgeMemberReference");
		edgeMembers = new LinkedList();
		this.owner = lf;
	}

	public void setOwner(SuppressOrdinateMemberFilter owner) throws DSException {
		this.owner = owner;
	}

	public SuppressOrdinateMemberFilter getOwner() throws DSException {
		return owner;
	}

	public void setEdgeMember(Collection currentEdgeMembers)
			throws DSException {
		// Clearing first means the result holds exactly the argument's elements. Passing the list
		// returned by getEdgeMember leaves it empty.
		edgeMembers.clear();
		edgeMembers.addAll(currentEdgeMembers);
	}

	public Collection getEdgeMember() throws DSException {
		return edgeMembers;
	}

	public void addEdgeMember(CurrentEdgeMember edgeMember) throws DSException {
		edgeMembers.add(edgeMember);

	}

	public void removeEdgeMember(CurrentEdgeMember edgeMember)
			throws DSException {
		edgeMembers.remove(edgeMember);
	}

}
