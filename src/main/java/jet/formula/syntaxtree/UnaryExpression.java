/*
 * Represents an operator applied to one operand. Its data type starts as the operand's and is
 * recomputed in setContext once the operand has its context. evaluate applies the operator
 * directly to the value object the operand returns rather than building a new one.
 */
package jet.formula.syntaxtree;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbDouble;
import jet.connect.DbValue;
import jet.formula.fCurrency;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

public class UnaryExpression extends Expression
    {
    protected int operatorID;
    protected Expression expOne;

    public int getOperator()
        {
        return operatorID;
        }

    public UnaryExpression( Expression exp, int operatorID )
        {
        super( 1 );

        this.operatorID = operatorID;
        expOne = exp;
        expOne.setParent( this );

        // setContext recomputes this value after the operand has its context, so it can change
        // later.
        dataType = expOne.getDataType();
        }

    public Expression getOperand()
        {
        return expOne;
        }

    public void setContext( Symbol theContext, Symbol scope )
        {
        super.setContext( theContext, scope );

        expOne.setContext( theContext, scope );

        // logical negation yields a boolean
        if( operatorID == 2 )
            dataType = 4;
        else
            dataType = expOne.dataType;
        }

    public DbValue evaluate() throws ExecFormulaFailedException
        {
        theDbValue = expOne.evaluate();

        switch( operatorID )
            {
            case 1:
                // Operator 1 negates a DbBigInt, DbDouble or fCurrency in place, so 5 becomes -5;
                // values of other types pass through unchanged.
                if( theDbValue instanceof DbBigInt )
                    ((DbBigInt)theDbValue).value = -((DbBigInt)theDbValue).value;
                else if( theDbValue instanceof DbDouble )
                    ((DbDouble)theDbValue).value = -((DbDouble)theDbValue).value;
                else if( theDbValue instanceof fCurrency )
                    ((fCurrency)theDbValue).value = ((fCurrency)theDbValue).value.negate();
                break;

            // Operator 2 flips a DbBit in place and requires the operand to yield one.
            case 2:
                ((DbBit)theDbValue).value = !((DbBit)theDbValue).value;
                break;
            }

        // Any other operator ID returns the operand's value untouched.
        return theDbValue;
        }

    public String toString( boolean replace )
        {
        String str = "";

        if( replace && canBePushDown )
            {
            return replacedName;
            }

        String operand = expOne.toString( replace );
        // Only operands of type 0, 7 or 9 print without parentheses after the operator.
        if( expOne.getType() != 0 && expOne.getType() != 7 &&
            expOne.getType() != 9 )
            operand = "(" + operand + ")";
        str = Operator.operIDToString( operatorID ) + operand;

        return str;
        }

    public String createJavaCode()
        {
        return "";
        }
    }
