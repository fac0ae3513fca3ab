package com.mirevo.dataservice.expression.tuple;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.calculate.ICalculateExpression;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.tuple.op.IIn;
import jet.dataengine.api.expression.tuple.op.INotIn;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.universe.businesslogic.JBusinessLogic;

/**
 * Condition comparing two operands; the constructor overloads restrict which operand kinds pair
 * with which operator.
 */
public final class BinaryConditionExpressionImpl
		extends
			ABinaryTupleExpression
		implements
			IBinaryConditionExpression
{

	/**
	 * Constructor
	 * 
	 * @param op
	 * @param left
	 * @param right
	 * @throws ConditionException
	 */
	public BinaryConditionExpressionImpl( IBinaryConditionOperator op,
			IVariableExpression left, ICalculateExpression right )
			throws ConditionException
	{
		super( op, left, right );
	}

	/**
	 * Constructor
	 * 
	 * @param op
	 * @param left
	 * @param right
	 * @throws ConditionException
	 */
	public BinaryConditionExpressionImpl( IBinaryConditionOperator op,
			ICalculateExpression left, IVariableExpression right )
			throws ConditionException
	{
		super( op, left, right );
	}

	/**
	 * Constructor
	 * 
	 * @param op
	 * @param left
	 * @param right
	 * @throws ConditionException
	 */
	public BinaryConditionExpressionImpl( IBinaryConditionOperator op,
			ICalculateExpression left, ICalculateExpression right )
			throws ConditionException
	{
		super( op, left, right );
	}

	/**
	 * Constructor
	 * 
	 * @param op
	 * @param left
	 * @param right
	 * @throws ConditionException
	 */
	public BinaryConditionExpressionImpl( IBinaryConditionOperator op,
			IVariableExpression left, IVariableExpression right )
			throws ConditionException
	{
		super( op, left, right );
	}

	/**
	 * Constructor
	 * 
	 * @param op
	 * @param left
	 * @param right
	 * @throws ConditionException
	 */
	public BinaryConditionExpressionImpl( IIn op, IVariableExpression left,
			IReference right ) throws ConditionException
	{
		// With an IN operator a right reference that is a constant, parameter or formula is
		// wrapped in a variable list by the base constructor, and any other reference kind is
		// rejected.
		super( op, left, right );
	}

	/**
	 * Constructor
	 * 
	 * @param op
	 * @param left
	 * @param right
	 * @throws ConditionException
	 */
	public BinaryConditionExpressionImpl( IIn op, ICalculateExpression left,
			IReference right ) throws ConditionException
	{
		super( op, left, right );
	}

	/**
	 * Constructor
	 * 
	 * @param op
	 * @param left
	 * @param right
	 * @throws ConditionException
	 */
	public BinaryConditionExpressionImpl( INotIn op, IVariableExpression left,
			IReference right ) throws ConditionException
	{
		super( op, left, right );
	}

	/**
	 * Constructor
	 * 
	 * @param op
	 * @param left
	 * @param right
	 * @throws ConditionException
	 */
	public BinaryConditionExpressionImpl( INotIn op,
			ICalculateExpression left, IReference right )
			throws ConditionException
	{
		super( op, left, right );
	}

	/**
	 * Constructor
	 * 
	 * @param op
	 * @param left
	 * @param right
	 * @throws ConditionException
	 */
	public BinaryConditionExpressionImpl( IIn op, IVariableExpression left,
			IVariableList right ) throws ConditionException
	{
		// A right side that is already a variable list is stored as it is.
		super( op, left, right );
	}

	/**
	 * Constructor
	 * 
	 * @param op
	 * @param left
	 * @param right
	 * @throws ConditionException
	 */
	public BinaryConditionExpressionImpl( IIn op, ICalculateExpression left,
			IVariableList right ) throws ConditionException
	{
		super( op, left, right );
	}

	/**
	 * Constructor
	 * 
	 * @param op
	 * @param left
	 * @param right
	 * @throws ConditionException
	 */
	public BinaryConditionExpressionImpl( INotIn op, IVariableExpression left,
			IVariableList right ) throws ConditionException
	{
		super( op, left, right );
	}

	/**
	 * Constructor
	 * 
	 * @param op
	 * @param left
	 * @param right
	 * @throws ConditionException
	 */
	public BinaryConditionExpressionImpl( INotIn op,
			ICalculateExpression left, IVariableList right )
			throws ConditionException
	{
		super( op, left, right );
	}

	public int expressionType( )
	{
		// Fixed type code identifying binary condition expressions.
		return 1314818;
	}

	/**
	 * Set sub expression 1
	 * 
	 * @param expression
	 * @throws ConditionException
	 */
	public void setExpression1( ICalculateExpression expression )
			throws ConditionException
	{
		// These typed setters reject null, which the inherited setters do not; each reports its
		// own error code.
		if ( expression == null )
		{
			throw new ConditionException( 8244,
					new Object[]{"sub expression is null"} );
		}
		// The IN-list wrapping done in the constructor is not applied on later replacement of an
		// operand.
		super.setExpression1( expression );
	}

	/**
	 * Set sub expression 2
	 * 
	 * @param expression
	 * @throws ConditionException
	 */
	public void setExpression2( ICalculateExpression expression )
			throws ConditionException
	{
		if ( expression == null )
		{
			throw new ConditionException( 8245,
					new Object[]{"sub expression is null"} );
		}
		super.setExpression2( expression );
	}

	/**
	 * Performs no validation; any operand combination that got past construction is accepted.
	 */
	public void check( ) throws ConditionException
	{
	}

	public String toExpString( ) throws ConditionException
	{
		StringBuffer sb = new StringBuffer( "" ); //$NON-NLS-1$
		sb.append( "( " );
		// Both operands are wrapped in parentheses so nested conditions keep their grouping, for
		// example "( a ) name ( b )".
		sb.append( this.getExpression1( ).toExpString( ) );
		sb.append( " ) " );
		sb.append( OperatorTypes.getOpTypeName( this.getOperator( )
				.operatorType( ) ) );
		sb.append( " ( " );
		sb.append( this.getExpression2( ).toExpString( ) );
		sb.append( " )" );
		return sb.toString( );
	}

	public String toString( )
	{
		StringBuffer sb = new StringBuffer( "" ); //$NON-NLS-1$
		sb.append( "( " );
		sb.append( this.getExpression1( ).toString( ) );
		sb.append( " ) " );
		try
		{
			sb.append( OperatorTypes.getOpTypeName( this.getOperator( )
					.operatorType( ) ) );
		}
		catch ( ConditionException e )
		{
			// toString cannot declare the checked exception, so a failed operator name lookup
			// surfaces as a RuntimeException.
			throw new RuntimeException( "ConditionException", e ); //$NON-NLS-1$
		}
		sb.append( " ( " );
		sb.append( this.getExpression2( ).toString( ) );
		sb.append( " )" );
		return sb.toString( );
	}

	/**
	 * Set sub expression 1
	 * 
	 * @param expression
	 * @throws ConditionException
	 */
	public void setExpression1( ITupleExpression expression )
			throws ConditionException
	{
		if ( expression == null )
		{
			throw new ConditionException( 8246,
					new Object[]{"sub expression is null"} );
		}
		// The cast selects the inherited IExpression setter; without it the call would pick an
		// overload by static type.
		super.setExpression1( (IExpression) expression );
	}

	/**
	 * Set sub expression 2
	 * 
	 * @param expression
	 * @throws ConditionException
	 */
	public void setExpression2( ITupleExpression expression )
			throws ConditionException
	{
		if ( expression == null )
		{
			throw new ConditionException( 8247,
					new Object[]{"sub expression is null"} );
		}
		super.setExpression2( (IExpression) expression );
	}

	public void setExpression1( IVariableExpression expression )
			throws ConditionException
	{
		if ( expression == null )
		{
			throw new ConditionException( 8248,
					new Object[]{"sub expression is null"} );
		}
		super.setExpression1( (IExpression) expression );
	}

	public void setExpression2( IVariableExpression expression )
			throws ConditionException
	{
		if ( expression == null )
		{
			throw new ConditionException( 8249,
					new Object[]{"sub expression is null"} );
		}
		super.setExpression2( (IExpression) expression );
	}

	public String getStringValue( boolean atServer ) throws ConditionException
	{
		// The "OP" placeholder is always replaced or an exception thrown, so it never reaches the
		// result.
		String op = "OP"; //$NON-NLS-1$
		try
		{
			// Uses the operator's value form, spaced on both sides, unlike toExpString which uses
			// its name.
			op = " " + OperatorTypes.getOpTypeValue( this.getOperator( )
					.operatorType( ) ) + " ";
		}
		catch ( ConditionException e )
		{
			throw new RuntimeException( "ConditionException", e ); //$NON-NLS-1$
		}
		// No parentheses are added here, so nested conditions lose their grouping in this form.
		return this.getExpression1( ).getStringValue( atServer )
				+ op
				+ this.getExpression2( ).getStringValue( atServer );

	}

	/**
	 * Return the string value with business logic
	 * 
	 * @param atServer
	 * @param logic
	 * @return
	 * @throws ConditionException
	 */
	public String getStringValue( JBusinessLogic logic, boolean atServer )
			throws ConditionException
	{
		String op = "OP"; //$NON-NLS-1$
		try
		{
			op = " " + OperatorTypes.getOpTypeValue( this.getOperator( )
					.operatorType( ) ) + " ";
		}
		catch ( ConditionException e )
		{
			throw new RuntimeException( "ConditionException", e ); //$NON-NLS-1$
		}
		// Same as getStringValue(boolean), but each operand is rendered with the given business
		// logic.
		return this.getExpression1( ).getStringValue( logic, atServer )
				+ op
				+ this.getExpression2( ).getStringValue( logic, atServer );

	}
}
