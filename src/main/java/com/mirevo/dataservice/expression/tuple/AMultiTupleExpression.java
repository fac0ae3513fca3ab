package com.mirevo.dataservice.expression.tuple;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IMultiTupleExpression;
import jet.dataengine.api.expression.tuple.op.ITupleOperator;

/**
 * Multi tuple expression
 *  
 */
public abstract class AMultiTupleExpression extends ATupleExpression
		implements
			IMultiTupleExpression
{

	/** sub expression */
	private IExpression[] subExpressions;

	/**
	 * Constructor
	 * 
	 * @param op
	 * @param subExpressions
	 * @throws ConditionException
	 */
	public AMultiTupleExpression( ITupleOperator op,
			IExpression[] subExpressions ) throws ConditionException
	{
		super( op );
		// At least two non-null sub expressions are required; an empty or one-element array is
		// rejected.
		if ( subExpressions == null
				|| subExpressions.length < 2
				|| hasNullSubExp( subExpressions ) )
		{
			throw new ConditionException( 8240,
					new Object[]{"sub expression is null"} );
		}
		this.subExpressions = subExpressions;
	}

	/**
	 * Get expression array
	 * 
	 * @return
	 */
	public IExpression[] getExpressions( )
	{
		// The array is copied so callers cannot change this expression's operands through the
		// returned array.
		if ( this.subExpressions == null )
		{
			return null;
		}
		else
		{
			IExpression[] exps = new IExpression[this.subExpressions.length];
			System.arraycopy( this.subExpressions,
					0,
					exps,
					0,
					this.subExpressions.length );
			return exps;
		}
	}

	/**
	 * Set expression array
	 * 
	 * @param exps
	 * @throws ConditionException
	 */
	public void setExpressions( IExpression[] exps ) throws ConditionException
	{

		// Unlike the constructor, this stores the caller's array as is, with no length or null
		// checks.
		this.subExpressions = exps;
	}

	/**
	 * Checks whether this expression equals obj
	 * 
	 * @param obj
	 * @return true:equal false:NOT equal
	 */
	public boolean equals( Object obj )
	{
		if ( obj instanceof IMultiTupleExpression )
		{
			IMultiTupleExpression exp = (IMultiTupleExpression) obj;
			IExpression[] subsubexps = exp.getExpressions( );
			// The operand lengths are compared before the operators, so arrays of different sizes
			// never match.
			if ( subsubexps.length != this.subExpressions.length )
			{
				return false;
			}

			if ( !this.getOperator( ).equals( exp.getOperator( ) ) )
			{
				return false;
			}
			for ( int i = 0; i < subsubexps.length; i++ )
			{
				// Order matters: the same operands in a different order are not equal.
				if ( !subsubexps[i].equals( this.subExpressions[i] ) )
				{
					return false;
				}
			}
			return true;

		}
		return false;
	}

	public int hashCode( )
	{
		// Recomputed on every call since setExpressions can replace the operands.
		this.hashCode = 17;

		for ( int i = 0; i < this.subExpressions.length; i++ )
		{
			this.hashCode = this.hashCode * 37
					+ this.subExpressions[i].hashCode( );
		}
		this.hashCode = this.hashCode * 37 + this.getOperator( ).hashCode( );

		return this.hashCode;
	}

	/**
	 * If exps has null sub expression
	 * 
	 * @param exps
	 * @return true if exps has null sub expression;false if exps not has null
	 *         sub expression
	 */
	protected boolean hasNullSubExp( IExpression[] exps )
	{
		for ( int i = 0; i < exps.length; i++ )
		{
			if ( exps[i] == null )
			{
				return true;
			}
		}
		return false;
	}

}
