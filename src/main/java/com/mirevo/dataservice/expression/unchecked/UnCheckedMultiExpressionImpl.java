/*
 * Renders a list of unchecked operands joined by one shared operator, for example a AND b AND c.
 * Null entries in the array are dropped before rendering, and the parameter form wraps the whole
 * list in parentheses.
 */
package com.mirevo.dataservice.expression.unchecked;

import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IUnCheckedExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedMultiExpression;
import jet.dataengine.api.expression.tuple.op.IUnCheckedOperator;

/**
 * this is the implementaion for multi UnChecked expression expression1 op expression2 op
 * expression3 op ....
 */

public class UnCheckedMultiExpressionImpl extends AUnCheckedExpression implements
	IUnCheckedMultiExpression
{
    IUnCheckedExpression[] expressions = null;

    public UnCheckedMultiExpressionImpl( IUnCheckedOperator op, IUnCheckedExpression[] exps ) throws ConditionException
    {
        super( "Multi Unchecked Exp" );
        this.setOperator( op );
        expressions = exps;
    }

    public IUnCheckedExpression[] getExpressions( )
    {
        return expressions;
    }

    public void setExpressions( IUnCheckedExpression[] exps )
    {
        expressions = exps;
    }

    public String getStringValue( boolean forParameter ) throws ConditionException
    {
        // A null array, an empty array or an array holding only nulls all render as an empty
        // string, because isAllNull returns true when no entry is non-null.
        if( expressions == null || isAllNull( ) )
            return "";
        // Replaces the stored array with the compacted copy, so after the first render
        // getExpressions returns the array without its null entries.
        expressions = getNonNullExpressions( );
        // A single remaining operand is rendered alone, with no operator and no parentheses even
        // in the parameter form.
        if( expressions.length == 1 )
            return expressions[0].getStringValue( forParameter );
        StringBuffer sb = new StringBuffer( );
        if( forParameter )
            sb.append( "(" );
        // The operator goes between entries only, not after the last; for {"a", null, "b"} with a
        // " AND " operator and forParameter true the result is "(a AND b)".
        for( int i = 0; i < expressions.length; i++ )
        {
            sb.append( expressions[i].getStringValue( forParameter ) );
            if( i != expressions.length - 1 )
                sb.append( getOperator( ).getStringValue( forParameter ) );
        }
        if( forParameter )
            sb.append( ")" );
        return sb.toString( );
    }

    private IUnCheckedExpression[] getNonNullExpressions( )
    {
        List list = new ArrayList( );
        for( int i = 0; i < expressions.length; i++ )
            if( expressions[i] != null )
                list.add( expressions[i] );
        return (IUnCheckedExpression[]) list.toArray( new IUnCheckedExpression[0] );
    }

    private boolean isAllNull( )
    {
        for( int i = 0; i < expressions.length; i++ )
            if( expressions[i] != null )
                return false;
        return true;
    }

    public int expressionType( )
    {
        return 6291456;
    }

    public String toExpString( ) throws ConditionException
    {
        return getStringValue( false );
    }
}
