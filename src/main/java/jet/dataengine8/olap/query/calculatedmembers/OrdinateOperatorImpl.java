/*
 * An operator node in a calculation that holds an operator and its type, an ordered list of inputs
 * and an optional null-handling setting. Inputs can be appended, removed or replaced all at once.
 * getInput returns the live internal list, ordered as the inputs were added. Null handling can be
 * supplied from outside or built here as a NullHandlingImpl, which starts out treating nulls as
 * zero.
 */
package jet.dataengine8.olap.query.calculatedmembers;

import java.util.LinkedList;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.enumerations.Operator;
import jet.dataengine.api.schema.olap.enumerations.OperatorType;
import jet.dataengine.api.schema.olap.query.calculatedmembers.NullHandling;
import jet.dataengine.api.schema.olap.query.calculatedmembers.OperatorInput;
import jet.dataengine.api.schema.olap.query.calculatedmembers.OrdinateOperator;
import jet.dataengine8.olap.metadata.NamedObjectSupport;

/**
 * Uses the inherited no-argument constructor, so the name and id start null.
 */
public class OrdinateOperatorImpl extends  NamedObjectSupport implements OrdinateOperator
{

	private OperatorType operatorType;
	private Operator operator;
	/**
	 * Never reassigned, so a list obtained earlier through getInput stays valid and sees later
	 * changes.
	 */
	private LinkedList input = new LinkedList();
	/**
	 * Null until setNullHandling or createNullHandling is called.
	 */
	private NullHandling nullHandling;

	/* (non-Javadoc)
	 * @see jet.dataengine.api.schema.olap.query.calculatedmembers.OrdinateOperator#getOperatorType()
	 */
	public OperatorType getOperatorType() throws DSException
	{
		return this.operatorType;
	}


	/* (non-Javadoc)
	 * @see jet.dataengine.api.schema.olap.query.calculatedmembers.OrdinateOperator#setOperatorType(jet.dataengine.api.schema.olap.enumerations.OperatorType)
	 */
	public void setOperatorType(OperatorType type) throws DSException
	{
		this.operatorType = type;
	}


	/* (non-Javadoc)
	 * @see jet.dataengine.api.schema.olap.query.calculatedmembers.OrdinateOperator#getOperator()
	 */
	public Operator getOperator() throws DSException
	{
		return operator;
	}


	/* (non-Javadoc)
	 * @see jet.dataengine.api.schema.olap.query.calculatedmembers.OrdinateOperator#setOperator(jet.dataengine.api.schema.olap.enumerations.Operator)
	 */
	public void setOperator(Operator operator) throws DSException
	{
		this.operator= operator;
	}

	/* (non-Javadoc)
	 * @see jet.dataengine.api.schema.olap.query.calculatedmembers.OrdinateOperator#setInput(java.util.List)
	 */
	public void setInput(List input) throws DSException
	{
		// Clearing first makes the new list replace the old inputs rather than extend them. addAll
		// then copies the caller's entries in order, and a null list throws only after the old
		// inputs are already gone.
		this.input.clear();
		this.input.addAll(input);
	}


	/* (non-Javadoc)
	 * @see jet.dataengine.api.schema.olap.query.calculatedmembers.OrdinateOperator#getInput()
	 */
	public List getInput() throws DSException
	{
		return this.input;
	}

	/* (non-Javadoc)
	 * @see jet.dataengine.api.schema.olap.query.calculatedmembers.OrdinateOperator#addInput(jet.dataengine.api.schema.olap.query.calculatedmembers.OperatorInput)
	 */
	public void addInput(OperatorInput input) throws DSException
	{
		// Appends to the end, so input order follows call order; the same input may be added more
		// than once.
		this.input.add(input);

	}

	/* (non-Javadoc)
	 * @see jet.dataengine.api.schema.olap.query.calculatedmembers.OrdinateOperator#removeInput(jet.dataengine.api.schema.olap.query.calculatedmembers.OperatorInput)
	 */
	public void removeInput(OperatorInput input) throws DSException
	{
		// Removes only the first entry equal to the argument and ignores inputs that are absent.
		this.input.remove(input);
	}


	/* (non-Javadoc)
	 * @see jet.dataengine.api.schema.olap.query.calculatedmembers.OrdinateOperator#setNullHandling(jet.dataengine.api.schema.olap.query.calculatedmembers.NullHandling)
	 */
	public void setNullHandling(NullHandling nullHandling) throws DSException
	{
		this.nullHandling = nullHandling;

	}


	/* (non-Javadoc)
	 * @see jet.dataengine.api.schema.olap.query.calculatedmembers.OrdinateOperator#getNullHandling()
	 */
	public NullHandling getNullHandling() throws DSException
	{
		return this.nullHandling;
	}

	/**
	 * Replaces any handling set earlier. The returned object is the one stored, so changes made to
	 * it take effect on this operator.
	 */
	public NullHandling createNullHandling() throws DSException {
		this.nullHandling = new NullHandlingImpl();
		return this.nullHandling;
	}

}
