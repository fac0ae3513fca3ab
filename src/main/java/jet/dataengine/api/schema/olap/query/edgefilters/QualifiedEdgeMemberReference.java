/*
 * Declares a named reference that holds a collection of current edge members and points to its
 * owning suppress ordinate member filter. Edge members are added one at a time, removed or
 * replaced whole, and the owner is set from outside.
 */
package jet.dataengine.api.schema.olap.query.edgefilters;

import java.util.Collection;
import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.querycoremodel.NamedObject;

public interface QualifiedEdgeMemberReference extends NamedObject
{
	public void addEdgeMember(CurrentEdgeMember edgeMember) throws DSException;
	public Collection getEdgeMember() throws DSException;
	public SuppressOrdinateMemberFilter getOwner() throws DSException;
	public void removeEdgeMember(CurrentEdgeMember edgeMember) throws DSException;
	public void setEdgeMember(Collection currentEdgeMembers) throws DSException;
	public void setOwner(SuppressOrdinateMemberFilter owner) throws DSException;
}
