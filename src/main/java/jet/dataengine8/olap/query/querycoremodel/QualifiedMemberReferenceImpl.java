/*
 * Holds an ordered list of metadata members that qualify a reference into the dimension view given
 * at construction, plus an optional ordinate operator. setMember replaces the contents of one
 * final list that getMember returns live, while addMember and removeMember edit it one element at
 * a time.
 */
package jet.dataengine8.olap.query.querycoremodel;

import java.util.Collection;
import java.util.LinkedList;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.metadata.JMember;
import jet.dataengine.api.schema.olap.query.calculatedmembers.OrdinateOperator;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;
import jet.dataengine.api.schema.olap.query.querycoremodel.Ordinate;
import jet.dataengine.api.schema.olap.query.querycoremodel.QualifiedMemberReference;

public class QualifiedMemberReferenceImpl implements QualifiedMemberReference
{
	private DimensionView dimensionView;

	private final LinkedList members = new LinkedList();
	private OrdinateOperator ordinateOperator;

	public QualifiedMemberReferenceImpl(DimensionView dimensionView)
	{
		this.dimensionView = dimensionView;
	}

	/**
	 * Because the list is cleared first, passing the collection from getMember empties it; a null
	 * argument throws NullPointerException after the clear.
	 */
	public void setMember(Collection members) throws DSException
	{
		this.members.clear();
		this.members.addAll(members);
	}

	public Collection getMember() throws DSException
	{
		return members;
	}

	/**
	 * Appends at the end with no duplicate check, so adding a member twice keeps both, and one
	 * removeMember call drops only the first.
	 */
	public void addMember(JMember member) throws DSException
	{
		members.add(member);
	}

	public void removeMember(JMember member) throws DSException
	{
		members.remove(member);
	}

	public Ordinate getOrdinate() throws DSException
	{
		return dimensionView;
	}

	public void setOrdinateOperator(OrdinateOperator ordinateOperator) throws DSException
	{
		this.ordinateOperator = ordinateOperator;
	}

	public OrdinateOperator getOrdinateOperator() throws DSException
	{
		return ordinateOperator;
	}

}
