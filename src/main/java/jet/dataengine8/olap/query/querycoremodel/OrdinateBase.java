/*
 * Abstract base for ordinates that keeps two ordered lists, calculated members and operator
 * inputs, on top of the names and active transaction held by QueryObjectBase. Each setter replaces
 * a list's contents in place, and each getter returns that same live list, so changes made through
 * a returned list go straight into this object's state.
 */
package jet.dataengine8.olap.query.querycoremodel;

import java.util.LinkedList;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.enumerations.OperatorInputType;
import jet.dataengine.api.schema.olap.query.calculatedmembers.CalculatedMember;
import jet.dataengine.api.schema.olap.query.calculatedmembers.OperatorInput;
import jet.dataengine.api.schema.olap.query.querycoremodel.Ordinate;

public abstract class OrdinateBase extends QueryObjectBase implements Ordinate
{
	/**
	 * Final, so each ordinate keeps one list object for its whole life; order is kept and
	 * duplicates are allowed.
	 */
	protected final LinkedList calculatedMembers = new LinkedList();
	protected final LinkedList operatorInputs = new LinkedList();

	protected OrdinateBase(String qualifyName, String name)
	{
		super(qualifyName, name);
	}

	/**
	 * Clears before copying, so passing the list returned by getCalculatedMember leaves it empty,
	 * and a null argument throws NullPointerException from addAll after the list has already been
	 * cleared.
	 */
	public void setCalculatedMember(List calculatedMember) throws DSException
	{
		calculatedMembers.clear();
		calculatedMembers.addAll(calculatedMember);
	}

	public List getCalculatedMember() throws DSException
	{
		return calculatedMembers;
	}

	/**
	 * Removes only the first element equal to the argument; an element that is absent leaves the
	 * list unchanged.
	 */
	public void removeCalculatedMember(CalculatedMember calculatedMember) throws DSException
	{
		calculatedMembers.remove(calculatedMember);
	}

	/**
	 * Same clear-then-copy order as setCalculatedMember, with the same results for the getter's
	 * own list and for null.
	 */
	public void setOperatorInputs(List operatorInputs) throws DSException
	{
		this.operatorInputs.clear();
		this.operatorInputs.addAll(operatorInputs);
	}

	public List getOperatorInputs() throws DSException
	{
		return operatorInputs;
	}

	public void removeOperatorInputs(OperatorInput operatorInput) throws DSException
	{
		operatorInputs.remove(operatorInput);
	}

	public CalculatedMember createCalculatedMember() throws DSException
	{
		return null;  //TODO: Not implement
	}

	public CalculatedMember createCalculatedMemberBefore(CalculatedMember target) throws DSException
	{
		return null;  //TODO: Not implement
	}

	public CalculatedMember createCalculatedMemberAfter(CalculatedMember target) throws DSException
	{
		return null;  //TODO: Not implement
	}

	public OperatorInput createOperatorInput(OperatorInputType operatorInputType) throws DSException
	{
		return null;  //TODO: Not implement
	}
}
