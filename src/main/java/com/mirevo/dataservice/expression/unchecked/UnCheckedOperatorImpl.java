/*
 * Holds the raw text of an unchecked operator and renders it padded with one space on each side,
 * so expressions that concatenate operands and operator directly get readable spacing.
 */
package com.mirevo.dataservice.expression.unchecked;

import jet.dataengine.api.expression.tuple.op.IUnCheckedOperator;

/**
 * This is the implementation of og IUnChecked Operator
 * 
 */

public class UnCheckedOperatorImpl implements IUnCheckedOperator
{
    private String operationString = null;
    
    
    public UnCheckedOperatorImpl( String op )
    {
        operationString = op;
    }
    
    public String getOperationString( )
    {
        return operationString;
    }

    public void setOperationString( String op )
    {
        operationString = op;
    }

    public int operatorType( )
    {
        return 8388608;
    }

    public String getStringValue( boolean added )
    {
        // The flag is ignored; "=" renders as " = ", and a null text renders as " null ".
        return new StringBuffer( ).append( " " ).append( operationString ).append( " " ).toString( );
    }

}
