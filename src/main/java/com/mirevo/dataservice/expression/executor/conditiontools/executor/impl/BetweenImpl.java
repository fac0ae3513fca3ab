/*
 * Inclusive range test of an operand against lowerBound and upperBound, evaluated over variable
 * nodes. The IVar constructor stores the three operands as given, while the IRef constructor also
 * checks each FilterType and throws 5831, 5832 or 5833 for the operand, lower bound or upper
 * bound. interpret first settles the null cases, then compares by the operand's data type, reading
 * all three values with the matching getter. toExpString renders "x BETWEEN (lo, hi)".
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IRef;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;

import java.math.BigDecimal;
import java.sql.Types;

import jet.dataengine.api.expression.ConditionException;

public final class BetweenImpl extends ATernaryConditionExpression
{

    public BetweenImpl(IVar operand, IVar lowerBound, IVar upperBound)
    {
        super(operand, lowerBound, upperBound);

    }

    public BetweenImpl(IRef operand, IVar lowerBound, IVar upperBound) throws FilterException
    {                
        // super stores the arguments first, so each check below only confirms a value: it either
        // assigns the same object again or throws.
        super(operand, lowerBound, upperBound);

        int declaredType = operand.FilterType();

        // An argument passes if ExpTypes classes it as a reference expression or its FilterType
        // equals 4194704. The same test is applied to each bound in turn, so the first failing
        // argument decides the error code.
        if (ExpTypes.isReferenceEXP(declaredType) || declaredType == 4194704)
            this.operand = operand;
        else throw new FilterException (5831,
                new String[] { " Misinput filter expression! " });

        declaredType = lowerBound.FilterType();

        if (ExpTypes.isReferenceEXP(declaredType) || declaredType == 4194704)        
            this.lowerBound = lowerBound;
        else throw new FilterException (5832,
                new String[] { " Misinput filter expression! " });

        declaredType = upperBound.FilterType();

        if (ExpTypes.isReferenceEXP(declaredType) || declaredType == 4194704)        
            this.upperBound = upperBound;
        else throw new FilterException (5833,
                new String[] { " Misinput filter expression! " });
    }

    public int FilterType()
    {
        return 331791;
    }

    public String toExpString() throws ConditionException
    {
        StringBuffer expStr = new StringBuffer();

        expStr.append(operand.toExpString()).append(
                " BETWEEN ("
            ).append(lowerBound.toExpString()
            ).append(", ").append(upperBound.toExpString()).append(")");

        return expStr.toString();
    }

    public boolean interpret() throws FilterException
    {
        // Null handling runs in a fixed order. A null operand with a null lower bound is true even
        // if the upper bound is null, because the upper bound is tested only afterwards.
        if (((IVarNode) operand).isNull() && ((IVarNode) lowerBound).isNull()){
            return true;
        }
        
        // A null operand against a non-null lower bound is false.
        if (((IVarNode) operand).isNull() && !((IVarNode) lowerBound).isNull()){
            return false;
        }
        
       // With a non-null operand, a null upper bound makes the result false. A null lower bound is
       // allowed and means no lower limit in each case below.
       if (((IVarNode) upperBound).isNull()){
           return false;
       }

       // The type is taken from the operand only, and both bounds are read with the same getter,
       // so they are expected to hold that type. Both ends are inclusive: operand 5 with bounds 1
       // and 5 gives 5 >= 5 and 5 >= 1, so the result is true.
       switch (((IVar) operand).getDataType())
        {
            case Types.BIGINT:
                if (((IVarNode) lowerBound).isNull())
                    return ((IVarNode) upperBound).getLong() >= ((IVarNode) operand).getLong();
                else 
                    return ((IVarNode) upperBound).getLong() >= ((IVarNode) operand).getLong() && ((IVarNode) operand).getLong() >= ((IVarNode) lowerBound).getLong();

            case Types.DECIMAL:
                // All three decimals are fetched before the lower-bound null test. compareTo
                // ignores scale, so 2.50 lies between 2.5 and 3.
                BigDecimal operandValue = ((IVarNode) operand).getBigDecimal();
                BigDecimal lowerBoundVlue = ((IVarNode) lowerBound).getBigDecimal();
                BigDecimal upperBoundVlue = ((IVarNode) upperBound).getBigDecimal();
                if (((IVarNode) lowerBound).isNull())
                    return upperBoundVlue.compareTo(operandValue) >= 0;
                else
                    return upperBoundVlue.compareTo(operandValue) >= 0 && operandValue.compareTo(lowerBoundVlue) >= 0;

            case Types.DOUBLE:
                if (((IVarNode) lowerBound).isNull())
                    return ((IVarNode) upperBound).getDouble() >= ((IVarNode) operand).getDouble();
                else
                    return ((IVarNode) upperBound).getDouble() >= ((IVarNode) operand).getDouble() && ((IVarNode) operand).getDouble() >= ((IVarNode) lowerBound).getDouble();

            // Strings compare by String.compareTo, character by character: "b" lies between "a"
            // and "c", while "B" is below "a" because uppercase letters sort first.
            case Types.VARCHAR:
                if (((IVarNode) lowerBound).isNull())
                    return ((IVarNode) upperBound).getString().compareTo(((IVarNode) operand).getString()) >= 0;
                else
                    return ((IVarNode) upperBound).getString().compareTo(((IVarNode) operand).getString()) >= 0 && ((IVarNode) operand).getString().compareTo(((IVarNode) lowerBound).getString()) >= 0;
            case Types.TIMESTAMP:
                if (((IVarNode) lowerBound).isNull())
                    return ((IVarNode) upperBound).getTimestamp().compareTo(((IVarNode) operand).getTimestamp()) >= 0;
                else
                    return ((IVarNode) upperBound).getTimestamp().compareTo(((IVarNode) operand).getTimestamp()) >= 0 && ((IVarNode) operand).getTimestamp().compareTo(((IVarNode) lowerBound).getTimestamp()) >= 0;

            case Types.DATE:
                if (((IVarNode) lowerBound).isNull())
                    return ((IVarNode) upperBound).getDate().compareTo(((IVarNode) operand).getDate()) >= 0;
                else
                    return ((IVarNode) upperBound).getDate().compareTo(((IVarNode) operand).getDate()) >= 0 && ((IVarNode) operand).getDate().compareTo(((IVarNode) lowerBound).getDate()) >= 0;

            case Types.TIME:
                if (((IVarNode) lowerBound).isNull())
                    return ((IVarNode) upperBound).getTime().compareTo(((IVarNode) operand).getTime()) >= 0;
                else
                    return ((IVarNode) upperBound).getTime().compareTo(((IVarNode) operand).getTime()) >= 0 && ((IVarNode) operand).getTime().compareTo(((IVarNode) lowerBound).getTime()) >= 0;
            // Any other operand type, BIT included, throws 5834.
            default:
                throw new FilterException(5834,
                        new String[] { "Unsupport data type in filter expression!" });
        }
    }
}
