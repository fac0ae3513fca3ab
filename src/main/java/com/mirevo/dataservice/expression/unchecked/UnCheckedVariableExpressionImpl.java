/*
 * Wraps a single raw string, such as a column name, a constant or a parameter marker, and renders
 * it verbatim. The constant flag is only recorded for callers to query and does not change the
 * rendering.
 */
package com.mirevo.dataservice.expression.unchecked;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.variable.IUnCheckedVariableExpression;

/**
 * This class represent a variable expression
 * it can hold a constant value
 * it can hold a column name 
 * or a ? for parameter
 */
public class UnCheckedVariableExpressionImpl extends AUnCheckedExpression 
	implements IUnCheckedVariableExpression
{
    private String value = null;
    private boolean constantValue = false;
    public UnCheckedVariableExpressionImpl( String value ) throws ConditionException
    {
        // The one-argument form marks the value as not constant.
        this( value, false );
    }
    public UnCheckedVariableExpressionImpl( String value, boolean constantValue ) throws ConditionException
    {
        super( "Unchecked Varable" );
        this.value = value;
        this.constantValue = constantValue;
    }

    public String getValue()
    {
        return value;
    }

    /**
     * Returns the stored string unchanged for both flag values, including null when null was
     * given.
     */
    public String getStringValue( boolean forParameter )
    {
        return value;
    }

    public int expressionType()
    {
        return 4227200;
    }

    public void setValue( String newValue )
    {
    	value = newValue;
    }
    
    public String toExpString( ) throws ConditionException
    {
        return getStringValue( false );
    }
    
    public boolean isConstantValue( )
    {
        return constantValue;
    }
}
