/*
 * Renders a three-operand unchecked expression in the form exp1 op exp2 and exp3. The third
 * operand is optional in the output: when StringTools.isEmptyStringWithTrim reports its text as
 * empty, the result falls back to the two-operand form exp1 op exp2.
 */
package com.mirevo.dataservice.expression.unchecked;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IUnCheckedExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedTripleExpression;
import jet.dataengine.api.expression.tuple.op.IUnCheckedOperator;
import jet.dataengine.util.StringTools;

/**
 * this is the implementation class for UnChecked Triple Expression
 * exp1 op exp2 and exp3 
 */

public class UnCheckedTripleExpressionImpl extends AUnCheckedExpression implements IUnCheckedTripleExpression
{
    private IUnCheckedExpression expression1 = null;
    private  IUnCheckedExpression expression2 = null;
    private  IUnCheckedExpression expression3 = null;
    
    /**
     * All three operands are stored as given; expression3 is needed even when it adds nothing,
     * because getStringValue always renders it first to test it.
     */
    public UnCheckedTripleExpressionImpl( IUnCheckedOperator op, IUnCheckedExpression exp1,
            IUnCheckedExpression exp2, IUnCheckedExpression exp3 ) throws ConditionException
    {
        super( "Triple Unchecked Exp" );
        setOperator( op );
        this.expression1 = exp1;
        this.expression2 = exp2;
        this.expression3 = exp3;
    }

    public IUnCheckedExpression getExpression1()
    {
        return expression1;
    }

    public IUnCheckedExpression getExpression2()
    {
        return expression2;
    }

    public IUnCheckedExpression getExpression3()
    {
       return expression3; 
    }

    public void setExpression1( IUnCheckedExpression newExp )
    {
        this.expression1 = newExp;
    }

    public void setExpression2( IUnCheckedExpression newExp )
    {
        this.expression2 = newExp;
    }

    public void setExpression3( IUnCheckedExpression newExp )
    {
        this.expression3 = newExp;
    }

    public String getStringValue( boolean forParameter ) throws ConditionException
    {
        // The third operand is rendered twice on the full path, once for the test and once for the
        // output; with operands "x", "1", "10" and operator " BETWEEN " the result is "x BETWEEN 1
        // and 10", and with an empty third operand it is "x BETWEEN 1". The word " and " is fixed
        // text here, not the stored operator.
        if( StringTools.isEmptyStringWithTrim( expression3.getStringValue( forParameter ) ) )
            return new StringBuffer( ).append( expression1.getStringValue( forParameter ) ).append(
    	    getOperator( ).getStringValue( forParameter ) ).append(
    	    expression2.getStringValue( forParameter ) ).toString( );
        else
	        return new StringBuffer( ).append( expression1.getStringValue( forParameter ) ).append(
	    	    getOperator( ).getStringValue( forParameter ) ).append(
	    	    expression2.getStringValue( forParameter ) ).append( " and " ).append( expression3.getStringValue( forParameter ) ).toString( );
    }

    public int expressionType( )
    {
        return 4718592;
    }

    public String toExpString( ) throws ConditionException
    {
        return getStringValue( false );
    }

}
