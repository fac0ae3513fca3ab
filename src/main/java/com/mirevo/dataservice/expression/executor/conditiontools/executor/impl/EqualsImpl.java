/*
 * Equality condition between two variables, built on ABinaryConditionExpression. interpret treats
 * a null on either side as not equal, then compares by the left operand's data type. Integers,
 * booleans and strings are compared exactly, decimals and doubles within an absolute tolerance,
 * and date, time and timestamp values through equals. toExpString renders "(a EQUALS b)".
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;

import java.math.BigDecimal;
import java.sql.Types;

import jet.dataengine.api.expression.ConditionException;

public final class EqualsImpl extends ABinaryConditionExpression
{

    public EqualsImpl(IVar option0, IVar option1) throws FilterException
    {
        super(option0, option1);
    }

    public int FilterType()
    {
        return 299020;
    }

    public String toExpString() throws ConditionException
    {
        StringBuffer expStr = new StringBuffer();

        expStr.append("(").append(leftValue.toExpString()).append(" EQUALS ").append(
            rightValue.toExpString()).append(")");

        return expStr.toString();
    }

    public boolean interpret() throws FilterException
    {
        // A null on either side gives false, so two nulls are not equal either.
        if (((IVarNode) leftValue).isNull() || ((IVarNode) rightValue).isNull())
            return false;

        // Only the left type selects the branch, and the right side is read with the same getter.
        switch (((IVarNode) leftValue).getDataType())
        {
            case Types.BIGINT:
                return ((IVarNode) leftValue).getLong() == ((IVarNode) rightValue).getLong();

            case Types.BIT:
                return ((IVarNode) leftValue).getBoolean() == ((IVarNode) rightValue).getBoolean();
                
            case Types.VARCHAR:
                return ((IVarNode) leftValue).getString().equals(((IVarNode) rightValue).getString());
            case Types.DECIMAL:
                BigDecimal leftBigDecimal = ((IVarNode) leftValue).getBigDecimal();
                BigDecimal rightBigDecimal = ((IVarNode) rightValue).getBigDecimal();
                // The difference is converted to double and checked against 4e-16, so 1.0000 and 1
                // match, although BigDecimal.equals would tell them apart by scale.
                return Math.abs(leftBigDecimal.subtract(rightBigDecimal).doubleValue()) < 4e-16;
                
            case Types.DOUBLE:
                double leftDouble = ((IVarNode) leftValue).getDouble();
                double rightDouble = ((IVarNode) rightValue).getDouble();
                // The tolerance is absolute. 0.1 + 0.2 evaluates to 0.30000000000000004, which
                // differs from 0.3 by about 5.6e-17 and so counts as equal. For large magnitudes
                // the tolerance is below one ulp, so the test becomes exact.
                return Math.abs(leftDouble-rightDouble) < 4e-16;

            case Types.DATE:
                Date leftDate = ((IVarNode) leftValue).getDate();
                Date rightDate = ((IVarNode) rightValue).getDate();
                return leftDate.equals(rightDate);
                
            case Types.TIME:
                Time leftTime = ((IVarNode) leftValue).getTime();
                Time rightTime = ((IVarNode) rightValue).getTime();
                return leftTime.equals(rightTime);
                
            case Types.TIMESTAMP:
                Timestamp leftTimeStamp = ((IVarNode) leftValue).getTimestamp();
                Timestamp rightTimeStamp = ((IVarNode) rightValue).getTimestamp();
                return leftTimeStamp.equals(rightTimeStamp);

            // Any other type, such as INTEGER, throws 5835.
            default:
                throw new FilterException(5835, new String[] { "Unsupport data type in filter expression!" });
        }
    }

}
