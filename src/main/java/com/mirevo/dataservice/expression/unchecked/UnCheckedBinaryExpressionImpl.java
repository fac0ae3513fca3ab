/*
 * Models a two-operand unchecked expression and renders it as text by joining the first operand,
 * the operator and the second operand. Operands are stored as given and can be replaced later
 * through the setters, and rendering reads them at call time.
 */
package com.mirevo.dataservice.expression.unchecked;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IUnCheckedExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedBinaryExpression;
import jet.dataengine.api.expression.tuple.op.IUnCheckedOperator;

/**
 * this is the implementation class for UnChecked Binary expression
 * Binary a op b
 */

public class UnCheckedBinaryExpressionImpl extends AUnCheckedExpression implements
	IUnCheckedBinaryExpression
{
    IUnCheckedExpression expression1 = null;

    IUnCheckedExpression expression2 = null;

    public UnCheckedBinaryExpressionImpl( IUnCheckedOperator op,
	    IUnCheckedExpression exp1, IUnCheckedExpression exp2 )
	    throws ConditionException
    {
        // Passes a fixed display name to the base; the operator must be set before getStringValue
        // runs, since that method calls it without a null test.
        super( "Binary Unchecked Exp" );
        setOperator( op );
        this.expression1 = exp1;
        this.expression2 = exp2;
    }

    public IUnCheckedExpression getExpression1()
    {
        return expression1;
    }

    public IUnCheckedExpression getExpression2()
    {
        return expression2;
    }

    public void setExpression1( IUnCheckedExpression newExp )
    {
        this.expression1 = newExp;
    }

    public void setExpression2( IUnCheckedExpression newExp )
    {
        this.expression2 = newExp;
    }

    public String getStringValue( boolean forParameter ) throws ConditionException
    {
        // No spaces are added here, so spacing comes from the operands and the operator; with
        // UnCheckedOperatorImpl("=") and operands rendering "a" and "b" the result is "a = b".
        return new StringBuffer().append( expression1.getStringValue( forParameter ) ).append(
	        getOperator().getStringValue( forParameter ) ).append(
	        expression2.getStringValue( forParameter ) ).toString( );
    }

    public int expressionType( )
    {
        return 4456448;
    }

    public String toExpString( ) throws ConditionException
    {
        return getStringValue( false );
    }
}
