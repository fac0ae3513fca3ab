/*
 * Represents a cast of an operand to a target data type, and the target is also the expression's
 * data type from construction on. toString prints the cast prefix before the operand. evaluate
 * builds a new value of the target type from the operand's value and replaces theDbValue on each
 * call.
 */
package jet.formula.syntaxtree;

import java.math.BigDecimal;

import jet.connect.DbBigInt;
import jet.connect.DbDouble;
import jet.connect.DbValue;
import jet.formula.DataTypeDef;
import jet.formula.fCurrency;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

public class TypeCastExpression extends Expression
    {
    private int targetDataType;
    private Expression operand;

    public int getTargetDataType()
        {
        return targetDataType;
        }

    public TypeCastExpression( int targetDataType, Expression operand )
        {
        super( 4 );

        this.targetDataType = targetDataType;
        this.dataType = targetDataType;
        this.operand = operand;

        // The operand must be non-null, because it is reparented here without a check.
        this.operand.setParent( this );
        }

    public void setContext( Symbol theContext, Symbol scope )
        {
        super.setContext( theContext, scope );

        operand.setContext( theContext, scope );
        }

    public String toString( boolean replace )
        {
        String str = "";

        String dataTypeStr = null;

        // data type 3 is cast with the currency sign
        if( targetDataType == 3 )
            dataTypeStr = "$";
        else
            {
            dataTypeStr = DataTypeDef.toString( targetDataType );
            // The type name loses its first and last characters and is lowercased inside
            // parentheses.
            dataTypeStr = "(" + dataTypeStr.substring( 1, dataTypeStr.length()-1 ).toLowerCase() + ")";
            }

        String opStr = operand.toString( replace );
        // Operands of type 0, 7 or 9 print bare; any other operand is put in parentheses so the
        // cast covers all of it.
        if( operand.getType() != 0 && operand.getType() != 7 &&
            operand.getType() != 9 )
            opStr = "(" + opStr + ")";

        str = dataTypeStr + opStr;

        return str;
        }

    public DbValue evaluate() throws ExecFormulaFailedException
        {
        DbValue operandValue = operand.evaluate();

        // Target 3 builds a currency value; other targets take the operand's value in a new value
        // of the target type.
        switch( targetDataType )
            {
            case 3:

                // For target 3, a DbBigInt is converted through double to BigDecimal, and any
                // other operand must be a DbDouble for the cast to succeed.
                if( operandValue instanceof DbBigInt )
                    theDbValue = new fCurrency( new BigDecimal( (double)((DbBigInt)operandValue).value ) );
                else
                    theDbValue = new fCurrency( new BigDecimal( ((DbDouble)operandValue).value ) );
                break;

            default:
                // makeData supplies a new value of the target type, which then takes its content
                // from the operand's value.
                theDbValue = DataTypeDef.makeData( targetDataType );
                theDbValue.setValue( operandValue );
                break;
            }

        return theDbValue;
        }

    public String createJavaCode()
        {
        return "";
        }
    }
