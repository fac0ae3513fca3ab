/*
 * Base for tuple expressions: it holds the required tuple operator, fixed at construction and
 * returned by getOperator, and leaves toString to each subclass.
 */
package com.mirevo.dataservice.expression.tuple;

import com.mirevo.dataservice.expression.impl.AExpression;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.tuple.op.ITupleOperator;

/**
 * Tuple expression
 */
public abstract class ATupleExpression extends AExpression
		implements
			ITupleExpression
{

	/** tuple operator */
	private final ITupleOperator tupleOperator;

	/**
	 * Constructor
	 * 
	 * @param operator
	 * @throws ConditionException
	 */
	public ATupleExpression( ITupleOperator operator )
			throws ConditionException
	{
		// The parent receives an empty string; a null operator is then rejected with a
		// ConditionException, so getOperator never returns null.
		super( "" ); //$NON-NLS-1$
		if ( operator == null )
		{
			throw new ConditionException( 8243,
					new Object[]{"operator is null"} );
		}

		this.tupleOperator = operator;
	}

	/**
	 * Get tuple operator
	 * 
	 * @return
	 */
	public ITupleOperator getOperator( )
	{
		return this.tupleOperator;
	}

	abstract public String toString( );

}
