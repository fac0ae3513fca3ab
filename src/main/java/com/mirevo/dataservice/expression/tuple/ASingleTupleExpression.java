package com.mirevo.dataservice.expression.tuple;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.tuple.ISingleTupleExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.tuple.op.ISingleTupleOperator;

/**
 * Single tuple expression
 */
public abstract class ASingleTupleExpression extends ATupleExpression
		implements
			ISingleTupleExpression
{

	/** sub expression */
	private IExpression subExpression;

	/**
	 * Constructor
	 * 
	 * @param op
	 * @param subExpression
	 * @throws ConditionException
	 */
	public ASingleTupleExpression( ISingleTupleOperator op,
			IExpression subExpression ) throws ConditionException
	{
		super( op );
		if ( subExpression == null )
		{
			throw new ConditionException( 8241,
					new Object[]{"sub expression is null"} );
		}
		this.subExpression = subExpression;
	}

	/**
	 * Get the sub expression
	 * 
	 * @return
	 */
	public IExpression getExpression( )
	{
		return this.subExpression;
	}

	/**
	 * Set the sub expression
	 * 
	 * @param exp
	 * @throws ConditionException
	 */
	public void setExpression( IExpression exp ) throws ConditionException
	{
		this.subExpression = exp;
		this.hashCode = 0;
	}

	/**
	 * Checks whether this expression equals obj
	 * 
	 * @param obj
	 * @return true equal false NOT equal
	 */
	public boolean equals( Object obj )
	{
		if ( obj instanceof ISingleTupleExpression )
		{
			ISingleTupleExpression exp = (ISingleTupleExpression) obj;
			// The null guard matters because setExpression accepts null, unlike the constructor.
			if ( this.subExpression == null || exp.getExpression( ) == null )
			{
				return false;
			}
			if ( this.getExpression( ).equals( exp.getExpression( ) ) )
			{
				return this.getOperator( ).equals( exp.getOperator( ) );
			}
		}
		return false;
	}

	public int hashCode( )
	{
		// Cached after the first call; setExpression clears the stored hash.
		if ( this.hashCode == 0 )
		{
			this.hashCode = 17;
			this.hashCode = this.hashCode * 37 + this.subExpression.hashCode( );
			this.hashCode = this.hashCode * 37 + this.getOperator( ).hashCode( );
		}

		return this.hashCode;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jet.dataengine.api.expression.tuple.ISingleTupleExpression#setSortSubExpression(jet.dataengine.api.expression.tuple.ITupleExpression)
	 */
	public void setSortSubExpression( ITupleExpression exp )
			throws ConditionException
	{
		// Sorting sub expressions is not supported by this base class.
		throw new java.lang.UnsupportedOperationException( );
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jet.dataengine.api.expression.tuple.ISingleTupleExpression#setSortSubExpression(jet.dataengine.api.expression.set.ISetExpression)
	 */
	public void setSortSubExpression( ISetExpression exp )
			throws ConditionException
	{
		throw new java.lang.UnsupportedOperationException( );
	}

}
