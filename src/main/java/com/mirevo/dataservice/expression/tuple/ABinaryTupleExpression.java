/*
 * Base for tuple expressions with a left and right operand under one binary operator. The
 * constructor rejects null operands and, for IN and NOT IN, wraps a single constant, parameter or
 * formula on the right into a variable list, so after construction the right side of those
 * operators is a list. Operands are then read and replaced directly, and equals and hashCode
 * combine both operands with the operator.
 */
package com.mirevo.dataservice.expression.tuple;

import com.mirevo.dataservice.expression.variable.VariableListImpl;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.OperatorToolKit;
import jet.dataengine.api.expression.tuple.IBinaryTupleExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryTupleOperator;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;

/**
 * Binary tuple expression
 */
public abstract class ABinaryTupleExpression extends ATupleExpression
		implements
			IBinaryTupleExpression
{

	/** sub expression */
	private IExpression leftOperand;
	/** sub expression */
	private IExpression rightOperand;

	/**
	 * Constructor
	 * 
	 * @param binaryConditionOp
	 * @param leftOperand
	 * @param rightOperand
	 * @throws ConditionException
	 */
	public ABinaryTupleExpression( IBinaryTupleOperator binaryConditionOp,
			IExpression leftOperand, IExpression rightOperand )
			throws ConditionException
	{
		super( binaryConditionOp );
		if ( leftOperand == null || rightOperand == null )
		{
			throw new ConditionException( 8240,
					new Object[]{"sub expression is null"} );
		}
		this.leftOperand = leftOperand;
		// Wrapping happens only for IN or NOT IN and only when the right operand is not already a
		// variable list; for example, IN with a constant on the right becomes IN with a one-entry
		// list holding that constant.
		if ( ( OperatorToolKit.isIn( binaryConditionOp.operatorType( ) ) || OperatorToolKit.isNotIn( binaryConditionOp.operatorType( ) ) )
				&& !ExpressionToolKit.isVariableList( rightOperand.expressionType( ) ) )
		{
			// change the rightOperand to VariableList
			VariableListImpl _rightOperand = new VariableListImpl( "" ); //$NON-NLS-1$
			if ( ExpressionToolKit.isConstant( rightOperand.expressionType( ) ) )
			{
				_rightOperand.addConstant( (IConstant) rightOperand );
			}
			else if ( ExpressionToolKit.isParameter( rightOperand.expressionType( ) ) )
			{
				_rightOperand.addParameter( (IParameter) rightOperand );
			}
			else if ( ExpressionToolKit.isFormula( rightOperand.expressionType( ) ) )
			{
				_rightOperand.addFormula( (IFormula) rightOperand );
			}
			else
			{
				// A right operand that is not a constant, parameter or formula makes the
				// constructor fail with an unchecked exception instead of a ConditionException.
				throw new IllegalArgumentException( "unsupport exp type in IN expression: " + rightOperand.toString( ) ); //$NON-NLS-1$
			}
			rightOperand = _rightOperand;
		}
		this.rightOperand = rightOperand;
	}

	public IExpression getExpression1( )
	{
		return this.leftOperand;
	}

	/**
	 * Unlike the constructor, the setters do not check for null, while equals and hashCode call
	 * methods on both operands.
	 */
	public void setExpression1( IExpression expression )
	{
		this.leftOperand = expression;
	}

	public IExpression getExpression2( )
	{
		return this.rightOperand;
	}

	public void setExpression2( IExpression expression )
	{
		this.rightOperand = expression;
	}

	public boolean equals( Object obj )
	{
		if ( obj instanceof IBinaryTupleExpression )
		{
			IBinaryTupleExpression exp = (IBinaryTupleExpression) obj;

			if ( this.leftOperand.equals( exp.getExpression1( ) )
					&& this.rightOperand.equals( exp.getExpression2( ) ) )
			{
				return this.getOperator( ).equals( exp.getOperator( ) );
			}
		}
		return false;
	}

	public int hashCode( )
	{
		// Recomputed on every call instead of cached, so the value follows operands replaced
		// through the setters.
		this.hashCode = 17;
		this.hashCode = this.hashCode * 37 + this.leftOperand.hashCode( );
		this.hashCode = this.hashCode * 37 + this.rightOperand.hashCode( );
		this.hashCode = this.hashCode * 37 + this.getOperator( ).hashCode( );

		return hashCode;
	}
}
