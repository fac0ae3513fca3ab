/*
 * Base for tuple expressions with three operands under one operator. The constructor rejects any
 * null operand with a ConditionException; after that the operands are read and replaced through
 * plain getters and setters. equals compares the three operands in order and then the operator,
 * and hashCode folds the same four values.
 */
package com.mirevo.dataservice.expression.tuple;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.ITripleTupleExpression;
import jet.dataengine.api.expression.tuple.op.ITripleTupleOperator;

/**
 * Triple tuple expression
 */
public abstract class ATripleTupleExpression extends ATupleExpression
		implements
			ITripleTupleExpression
{

	/** the first operand */
	private IExpression firstOperand;
	/** the second operand */
	private IExpression secondOperand;
	/** the third operand */
	private IExpression thirdOperand;

	/**
	 * Constructor
	 * @param op
	 * @param firstOperand
	 * @param secondOperand
	 * @param thirdOperand
	 * @throws ConditionException
	 */
	public ATripleTupleExpression( ITripleTupleOperator op,
			IExpression firstOperand, IExpression secondOperand,
			IExpression thirdOperand ) throws ConditionException
	{
		super( op );
		if ( firstOperand == null || secondOperand == null
				|| thirdOperand == null )
		{
			throw new ConditionException( 8242,
					new Object[]{"sub expression is null"} );
		}
		this.firstOperand = firstOperand;
		this.secondOperand = secondOperand;
		this.thirdOperand = thirdOperand;
	}

	public IExpression getExpression1( )
	{
		return this.firstOperand;
	}

	/**
	 * Unlike the constructor, the setters do not check for null, while equals and hashCode call
	 * methods on every operand.
	 */
	public void setExpression1( IExpression expression )
	{
		this.firstOperand = expression;
	}

	public IExpression getExpression2( )
	{
		return this.secondOperand;
	}

	public void setExpression2( IExpression expression )
	{
		this.secondOperand = expression;
	}

	public IExpression getExpression3( )
	{
		return this.thirdOperand;
	}

	public void setExpression3( IExpression expression )
	{
		this.thirdOperand = expression;
	}

	public boolean equals( Object obj )
	{
		if ( obj instanceof ITripleTupleExpression )
		{
			ITripleTupleExpression exp = (ITripleTupleExpression) obj;
			// Operands are compared position by position, so swapping the first and second
			// operands gives an unequal expression even with the same operator.
			if ( this.firstOperand.equals( exp.getExpression1( ) )
					&& this.secondOperand.equals( exp.getExpression2( ) )
					&& this.thirdOperand.equals( exp.getExpression3( ) ) )
			{
				return this.getOperator( ).equals( exp.getOperator( ) );
			}
		}
		return false;
	}

	public int hashCode( )
	{
		// Recomputed on each call into the inherited field: start at 17, then multiply by 37 and
		// add each operand's hash in order and finally the operator's, so changes made through the
		// setters are reflected.
		this.hashCode = 17;
		this.hashCode = this.hashCode * 37 + this.firstOperand.hashCode( );
		this.hashCode = this.hashCode * 37 + this.secondOperand.hashCode( );
		this.hashCode = this.hashCode * 37 + this.thirdOperand.hashCode( );
		this.hashCode = this.hashCode * 37 + this.getOperator( ).hashCode( );

		return this.hashCode;
	}
}
