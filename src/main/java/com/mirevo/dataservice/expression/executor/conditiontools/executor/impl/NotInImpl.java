/*
 * Evaluates a SQL-style NOT IN test of one value against a list of values. interpret first settles
 * the null cases. It then switches on the left node's JDBC type code and reads the left value and
 * every list element through the matching getter, so each element is read as the left side's type.
 * A match ends the scan with false, and a full scan with no match gives true.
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
import jet.dataengine.api.expression.IFilterExpression;

/**
 * Expression /such as: NOT IN
 * 1.(Null NOT IN []) result is false, (Null NOT IN list containing Null) result is false,
 * (Null NOT IN list without Null) result is true
 * 2.the list children are compared with the data type of the left value
 *
 */
public class NotInImpl extends ABinaryConditionExpression {
	/**
	 * <p/>
	 * right value must be IVarList
	 * <p/>
	 * <p/>
	 * sample: field NOT IN [123,345,444]
	 * <p/>
	 * field NOT IN [] ==> true (when field is not null)
	 */
	public NotInImpl(IFilterExpression leftValue, IFilterExpression rightValue) throws FilterException {
		// The superclass stores the operands; interpret later casts leftValue to IVarNode and
		// rightValue to IVarList, so wrong operand kinds surface only at evaluation time.
		super(leftValue, rightValue);
	}

	/*
	 * execute the "NOT IN" expression and return the result of boolean
	 * values:true or false
	 */
    @Override
    public boolean interpret() throws FilterException {
        boolean b = false;

        //left value null and right list empty
        if(((IVarNode)leftValue).isNull() && ((IVarList)rightValue).size() == 0){
            b = false;
            return b;
        }

        // For a null left, element values are never read, only their null flags: null NOT IN [1,
        // null] gives false, and null NOT IN [1, 2] gives true.
        if(((IVar)leftValue).isNull()){
            for(int i=0;i<((IVarList)rightValue).size();i++){
                if(((IVarNode)((IVarList)rightValue).getNode(i)).isNull()){
                    b = false;
                    return b;
                }
            }
            b = true;
            return b;
        }

        b = false;
        // Only the left node's type selects the branch, and elements are read with the same
        // getter. A BIGINT left 5 against a DOUBLE element 5.9 reads it through getLong as 5, so
        // the result is false. Types outside the eight cases reach default and throw 5851.
        switch(((IVar)leftValue).getDataType()){
            case Types.BIT:
                Boolean tempTemp = ((IVarNode)leftValue).getBoolean();
                for (int i = 0; i < ((IVarList) rightValue).size(); i++) {
                    // The first equal element returns b while it is still false.
                    if (tempTemp.equals(((IVarNode) ((IVarList) rightValue).getNode(i)).getBoolean())) {
                        return b;
                    }
                }
                // Reaching this point means no element matched, so the result is true; every
                // branch below ends the same way.
                if (b == false) {
                    b = true;
                }
                return b;

            case Types.BIGINT:
                long tempBigInt = ((IVarNode)leftValue).getLong();
                for (int i = 0; i < ((IVarList) rightValue).size(); i++) {
                    if (tempBigInt == ((IVarNode) ((IVarList) rightValue).getNode(i)).getLong()) {
                        return b;
                    }
                }
                if (b == false) {
                    b = true;
                }
                return b;

            case Types.DECIMAL:
                BigDecimal tempDecimal = ((IVarNode)leftValue).getBigDecimal();
                for (int i = 0; i < ((IVarList) rightValue).size(); i++) {
                    // DECIMAL values match when their difference, converted to double, is below
                    // the tolerance rather than exactly zero; getBigDecimal also converts DOUBLE
                    // and BIGINT elements.
                    if (Math.abs(tempDecimal.subtract(((IVarNode)((IVarList)rightValue).getNode(i)).getBigDecimal()).doubleValue()) < 0.0000000000000004) {
                        return b;
                    }
                }
                if (b == false) {
                    b = true;
                }
                return b;

            case Types.DOUBLE:
                double tempDouble = ((IVarNode)leftValue).getDouble();
                for (int i = 0; i < ((IVarList) rightValue).size(); i++) {
                    // Left 0.30000000000000004 against element 0.3 differs by about 5.6e-17, which
                    // is under the tolerance, so it counts as a match and the result is false.
                    if (Math.abs(tempDouble - ((IVarNode)((IVarList)rightValue).getNode(i)).getDouble()) < 0.0000000000000004) {
                        return b;
                    }
                }
                if (b == false) {
                    b = true;
                }
                return b;

            case Types.VARCHAR:
                String tempStr = ((IVarNode)leftValue).getString();
                for (int i = 0; i < ((IVarList) rightValue).size(); i++) {
                    // This is an exact, case-sensitive String.equals test with no pattern
                    // matching.
                    if (tempStr.equals(((IVarNode)((IVarList)rightValue).getNode(i)).getString())) {
                        return b;
                    }
                }
                if (b == false) {
                    b = true;
                }
                return b;

            case Types.DATE:
                com.mirevo.api.datatypes.Date tempDate = ((IVarNode)leftValue).getDate();
                for (int i = 0; i < ((IVarList) rightValue).size(); i++) {
                    if (tempDate.equals(((IVarNode)((IVarList)rightValue).getNode(i)).getDate())) {
                        return b;
                    }
                }
                if (b == false) {
                    b = true;
                }
                return b;

            case Types.TIME:
                com.mirevo.api.datatypes.Time tempTime = ((IVarNode)leftValue).getTime();
                for (int i = 0; i < ((IVarList) rightValue).size(); i++) {
                    if (tempTime.equals(((IVarNode)((IVarList)rightValue).getNode(i)).getTime())) {
                        return b;
                    }
                }
                if (b == false) {
                    b = true;
                }
                return b;

            case Types.TIMESTAMP:
                com.mirevo.api.datatypes.Timestamp tempTimestamp = ((IVarNode)leftValue).getTimestamp();
                for (int i = 0; i < ((IVarList) rightValue).size(); i++) {
                    if (tempTimestamp.equals(((IVarNode)((IVarList)rightValue).getNode(i)).getTimestamp())) {
                        return b;
                    }
                }
                if (b == false) {
                    b = true;
                }
                return b;

            default:
                throw new FilterException(5851,
                        new String[]{"Unsupport data type in filter expression!"});
        }
    }

	// return the NOT IN condition type
	@Override
	public int FilterType() {
		// Constant type code for this condition; callers classify expressions by this value, as
		// OrImpl does through ExpTypes.
		return 299029;
	}

	public String toExpString() throws ConditionException {
		StringBuffer buffer = new StringBuffer();
		// A left of [5] and a right of [[1],[2],] render as ([5] NOT IN [[1],[2],]).
		buffer.append("(").append(leftValue.toExpString()).append(" NOT IN ");
		buffer.append(rightValue.toExpString()).append(")");
		return buffer.toString();
	}
}
