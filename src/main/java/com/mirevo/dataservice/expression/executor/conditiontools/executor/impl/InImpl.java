/*
 * Membership test of a left variable in a right-hand IVarList. interpret first handles a null left
 * value, then picks a comparison by the left operand's data type. It scans the list from index 0,
 * returning true at the first matching element and false after the last. The per-type matching
 * rules mirror EqualsImpl, including the 4e-16 tolerance for decimals and doubles, and toExpString
 * renders "(a IN b)".
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarList;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;

import java.math.BigDecimal;
import java.sql.Types;

import jet.dataengine.api.expression.ConditionException;

public class InImpl extends ABinaryConditionExpression
{

    public InImpl(IVar option0, IVar option1) throws FilterException
    {
        super(option0, option1);
    }

    public int FilterType()
    {
        return 299022;
    }

    public String toExpString() throws ConditionException
    {
        StringBuffer expStr = new StringBuffer();
        expStr.append("(").append(leftValue.toExpString()).append(" IN ").append(
            rightValue.toExpString()).append(")");
        return expStr.toString();
    }

    public boolean interpret() throws FilterException
    {
        // A null left value against an empty list counts as a match, whereas the scan below would
        // return false for an empty list.
        if( (((IVarNode) leftValue).isNull()) && ((IVarList) rightValue).size() == 0 ){
            return true;
        }
        
        // Otherwise a null left value matches only if some list element is null. With elements 3,
        // null it returns true at index 1; with 3, 4 it returns false.
        if (((IVar) leftValue).isNull()) {
            for (int i=0; i < ((IVarList) rightValue).size(); i++ ) {
                if (((IVarNode) ((IVarList)rightValue).getNode(i)).isNull() ) {
                    return true;
                }
            }
            return false;
        }

        // From here the left value is non-null. List elements are read with the left type's
        // getter, so they are expected to share that type, and an empty list gives false in every
        // branch.
        switch (((IVar) leftValue).getDataType())
        {
            case Types.BIT:
                // The boolean is boxed so the comparison can use Boolean.equals.
                Boolean leftBoolean = ((IVarNode) leftValue).getBoolean();
                for (int i=0; i < ((IVarList) rightValue).size(); i++ ) {
                    Boolean rightBoolean = ((IVarNode) ((IVarList)rightValue).getNode(i)).getBoolean();

                    if (leftBoolean.equals(rightBoolean))
                        return true;
                }
                return false;

            case Types.BIGINT:
                // Example: left value 5 with list 3, 5 compares 5 with 3, then 5 with 5, and
                // returns true at index 1.
                long leftInteger = ((IVarNode) leftValue).getLong();
                for (int i=0; i < ((IVarList) rightValue).size(); i++ ) {
                    long rightInteger = ((IVarNode) ((IVarList)rightValue).getNode(i)).getLong();

                    if (leftInteger == rightInteger)
                        return true;
                }
                return false;

            case Types.VARCHAR:
                String leftStr = ((IVarNode) leftValue).getString();
                for (int i=0; i < ((IVarList) rightValue).size(); i++ ) {
                    String rightStr = ((IVarNode) ((IVarList)rightValue).getNode(i)).getString();

                    // Strings match only when equal character for character, so "a" does not match
                    // "A".
                    if (leftStr.equals(rightStr))
                        return true;
                }
                return false;
 
            case Types.DECIMAL:
                BigDecimal leftBigDecimal = ((IVarNode) leftValue).getBigDecimal();
                for (int i=0; i < ((IVarList) rightValue).size(); i++ ) {
                    BigDecimal rightBigDecimal = ((IVarNode) ((IVarList)rightValue).getNode(i)).getBigDecimal();
                    // Decimals match when their difference, taken as a double, is under 4e-16, so
                    // 2.0 matches 2.00 regardless of scale.
                    if (Math.abs(leftBigDecimal.subtract(rightBigDecimal).doubleValue()) < 4e-16)
                        return true;
                }
                return false;

            case Types.DOUBLE:
                double leftDouble = ((IVarNode) leftValue).getDouble();
                for (int i=0; i < ((IVarList) rightValue).size(); i++ ) {
                    double rightDouble = ((IVarNode) ((IVarList)rightValue).getNode(i)).getDouble();
                    // Doubles match within the same absolute 4e-16 tolerance used for decimals.
                    if (Math.abs(leftDouble-rightDouble) < 4e-16)
                        return true;
                }
                return false;
                    
            case Types.DATE:
                Date leftDate = ((IVarNode) leftValue).getDate();
                for (int i=0; i < ((IVarList) rightValue).size(); i++ ) {
                    Date rightDate = ((IVarNode) ((IVarList)rightValue).getNode(i)).getDate();

                    // Date, time and timestamp values match through equals.
                    if (leftDate.equals(rightDate))
                        return true;
                }
                return false;
                
            case Types.TIME:
                Time leftTime = ((IVarNode) leftValue).getTime();
                for (int i=0; i < ((IVarList) rightValue).size(); i++ ) {
                    Time rightTime = ((IVarNode) ((IVarList)rightValue).getNode(i)).getTime();

                    if (leftTime.equals(rightTime))
                        return true;
                }
                return false;
                
            case Types.TIMESTAMP:
                Timestamp leftTimeStamp = ((IVarNode) leftValue).getTimestamp();
                for (int i=0; i < ((IVarList) rightValue).size(); i++ ) {
                    Timestamp rightTimeStamp = ((IVarNode) ((IVarList)rightValue).getNode(i)).getTimestamp();

                    if (leftTimeStamp.equals(rightTimeStamp))
                        return true;
                }
                return false;

            // Any other left type throws 5836, even when the list is empty.
            default:
                throw new FilterException(5836, new String[] { "Unsupport data type in filter expression!" });
        }

    }

}
