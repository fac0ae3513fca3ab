/*
 * Renders an unchecked expression with one operand and an operator placed either before or after
 * it. The position is looked up from the operator's text through ExpressionToolKit on every
 * render, so replacing the operator can change the layout.
 */
package com.mirevo.dataservice.expression.unchecked;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IUnCheckedExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedSingleExpression;
import jet.dataengine.api.expression.tuple.op.IUnCheckedOperator;
import jet.dataengine.util.StringTools;

/**
 * this is the implementation for UnChecked single expression like exists,not exists, is null 
 * also not is null or like expression
 * op exp1
 * exp1 op
 */
public class UnCheckedSingleExpressionImpl extends AUnCheckedExpression implements
	IUnCheckedSingleExpression
{
    private IUnCheckedExpression expression = null;

    public UnCheckedSingleExpressionImpl( IUnCheckedOperator op, IUnCheckedExpression exp )
    	throws ConditionException 
    {
        super( "Single Unchecked Exp" );
        setOperator( op );
        this.setUnCheckedExpression( exp );
    }

    public IUnCheckedExpression getExpression( )
    {
        return expression;
    }

    public String getStringValue( boolean forParameter ) throws ConditionException
    {
        // The position lookup always uses the non-parameter rendering of the operator, even when
        // the output itself is built with forParameter.
        String opStr = getOperator( ).getStringValue( false );
        
        switch( ExpressionToolKit.getOperatorPosition( opStr ) )
        {
            // Position 1 puts the operator first, then a single space and the operand.
            case 1:
                return  new StringBuffer ().append( getOperator( ).getStringValue( forParameter ) ).append(
    	        " " ).append( expression.getStringValue( forParameter ) ).toString( );
            case 3:
                // In position 3 an operator whose text contains "exists", matched without regard
                // to case, is wrapped in parentheses after the operand, giving operand, space,
                // "(", operator, ")"; other operators follow the operand after one space.
                if( StringTools.indexOf4IngnoreCase( opStr, "exists" ) != -1 )
                    return new StringBuffer( ).append( expression.getStringValue( forParameter ) ).append( " " ).append( "(" ).append( getOperator( ).getStringValue( forParameter ) ).append( ")" ).toString( );
                return  new StringBuffer( ).append( expression.getStringValue( forParameter ) ).append( " " ).append( getOperator( ).getStringValue( forParameter ) ).toString( ); 
            // Any position other than 1 or 3 throws a RuntimeException with no message.
            default:
                throw new RuntimeException( );
        }
    }

    public int expressionType( )
    {
        return 4325376;
    }

    public void setUnCheckedExpression( IUnCheckedExpression expression )
    {
        this.expression = expression;
    }
    
    public String toExpString( ) throws ConditionException
    {
        return getStringValue( false );
    }
}
