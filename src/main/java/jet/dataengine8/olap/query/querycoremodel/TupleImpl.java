/*
 * Tuple of metadata members owned by an edge view, with names derived from that view. Members sit
 * in one list that setMember replaces in place and getMember returns live, so callers edit the
 * same list this object holds.
 */
package jet.dataengine8.olap.query.querycoremodel;

import java.util.Collection;
import java.util.LinkedList;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.metadata.JMember;
import jet.dataengine.api.schema.olap.query.querycoremodel.EdgeView;
import jet.dataengine.api.schema.olap.query.querycoremodel.Tuple;
import jet.dataengine8.olap.metadata.NamedObjectSupport;

public class TupleImpl extends NamedObjectSupport implements Tuple
{
	private EdgeView edgeView;
	private LinkedList members = new LinkedList();

	public TupleImpl(EdgeView edgeView)
	{
		// Appends a suffix to both names, so an edge view named Rows yields Rows_Tuple; a null
		// edge view throws NullPointerException here. setOwner later changes the owner but never
		// these names.
		super(edgeView.getQualifyName() + "_Tuple", edgeView.getName() + "_Tuple");
		this.edgeView = edgeView;
	}

	public void setMember(Collection collection) throws DSException
	{
		members.clear();
		members.addAll(collection);
	}

	public Collection getMember() throws DSException
	{
		return members;
	}

	public void addMember(JMember jMember) throws DSException
	{
		members.add(jMember);
	}

	public void removeMember(JMember jMember) throws DSException
	{
		members.remove(jMember);
	}

	public EdgeView getOwner() throws DSException
	{
		return edgeView;
	}

	public void setOwner(EdgeView edgeView) throws DSException
	{
		this.edgeView = edgeView;
	}
}
