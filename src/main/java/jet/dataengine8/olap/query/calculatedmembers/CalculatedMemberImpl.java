/*
 * A member defined by calculation that keeps a hidden flag and three ordered lists: the
 * relationships in which it is master, those in which it is slave, and the attribute values
 * attached to it. The set methods replace a list's contents in place, and the get methods hand out
 * the live list, so a change made through either shows up in the other.
 */
package jet.dataengine8.olap.query.calculatedmembers;

import java.util.Collection;
import java.util.LinkedList;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.metadata.MemberImpl;
import jet.dataengine.api.schema.olap.query.calculatedmembers.AttributeValue;
import jet.dataengine.api.schema.olap.query.calculatedmembers.CalculatedMember;
import jet.dataengine.api.schema.olap.query.calculatedmembers.CalculationRelationship;
import jet.dataengine.api.schema.olap.query.calculatedmembers.OrdinateOperator;

public class CalculatedMemberImpl extends  MemberImpl implements CalculatedMember
{

	private static String calMemberSuffix = "_CalMember";

	/**
	 * Starts visible; only setIsHidden changes it.
	 */
	protected  boolean isHidden = false;

    /**
     * The lists are created once and never reassigned, which is why the setters clear and refill
     * them rather than storing the caller's collection. addAll copies the entries, so later
     * changes to the caller's collection do not reach this member.
     */
    protected LinkedList masterPrecedence = new LinkedList();
    protected LinkedList slavePrecedence = new LinkedList();
    protected LinkedList attributeValue = new LinkedList();

	public CalculatedMemberImpl(String name) throws DSException
	{
		super(name);
	}

	public boolean getIsHidden() throws DSException
	{
		return isHidden;
	}

	public void setIsHidden(boolean isHidden) throws DSException
	{
		this.isHidden = isHidden;
	}

	/**
	 * A null argument makes addAll throw NullPointerException after the clear has already run,
	 * which leaves the list empty.
	 */
	public void setMasterPrecedence(Collection masterPrecedence)
			throws DSException
	{
		this.masterPrecedence.clear();
		this.masterPrecedence.addAll(masterPrecedence);
	}

	/**
	 * Returns the internal list itself, so adding through it has the same effect as
	 * addMasterPrecedence.
	 */
	public Collection getMasterPrecedence() throws DSException
	{
		return this.masterPrecedence;
	}

	/**
	 * Duplicates are kept, so adding the same relationship twice stores it twice.
	 */
	public void addMasterPrecedence(CalculationRelationship d)
			throws DSException
	{
		this.masterPrecedence.add(d);
	}

	/**
	 * LinkedList.remove drops only the first equal entry, so a relationship added twice needs two
	 * removals; removing one that is absent does nothing.
	 */
	public void removeMasterPrecedence(CalculationRelationship d)
			throws DSException
	{
		this.masterPrecedence.remove(d);
	}

	public void setSlavePrecedence(Collection slavePrecedence) throws DSException
	{
		this.slavePrecedence.clear();
		this.slavePrecedence.addAll(slavePrecedence);
	}

	public Collection getSlavePrecedence() throws DSException
	{
		return slavePrecedence;
	}

	public void addSlavePrecedence(CalculationRelationship d) throws DSException
	{
		this.slavePrecedence.add(d);
	}

	public void removeSlavePrecedence(CalculationRelationship d)
			throws DSException
	{
		this.slavePrecedence.remove(d);
	}

	/**
	 * Follows the same clear-then-copy rule as the precedence setters, so the new collection
	 * replaces the old values and does not add to them.
	 */
	public void setAttributeValue(Collection attributeValue) throws DSException
	{
		this.attributeValue.clear();
		this.attributeValue.addAll(attributeValue);
	}

	public Collection getAttributeValue() throws DSException
	{
		return attributeValue;
	}

	public void removeAttributeValue(AttributeValue d) throws DSException
	{
		this.attributeValue.remove(d);

	}

	public AttributeValue createAttributeValue() throws DSException
	{
		AttributeValue  attributeValue = null;
		this.attributeValue.add(attributeValue);
		return attributeValue;
	}

	public OrdinateOperator createOrdinateOperator() throws DSException
	{
		return null;
	}
}
