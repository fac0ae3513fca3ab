package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;

import java.sql.Types;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.util.StringTools;
import jet.util.StringToolKit;

/**
 * Expression /such as: NOT LIKE
 * 1.the SQL like pattern is converted to a java regex before matching
 * 2.(Null NOT LIKE anything) and (anything NOT LIKE Null) result is true
 *
 */
public final class NotLikeImpl extends ABinaryConditionExpression {
	public NotLikeImpl(IVar leftValue, IVar rightValue) throws FilterException {
		super(leftValue, rightValue);
	}

	/*
	 * execute the "NOT LIKE" expression and return the result of boolean
	 * values:true or false
	 *
	 * if((LIKE)){ result = FALSE; } else { result = TRUE; }
	 */
	@Override
    public boolean interpret() throws FilterException {
        // A null on either side returns true here, so the null checks inside the VARCHAR branch
        // below are never reached.
        if(((IVarNode)leftValue).isNull() || ((IVarNode)rightValue).isNull()){
            return true;
        }
        // Only a VARCHAR against a VARCHAR pattern is matched; any other type pair throws code
        // 5852.
        if ((((IVarNode)leftValue).getDataType() == Types.VARCHAR) && (((IVarNode)rightValue).getDataType() == Types.VARCHAR)) {
            if(((IVarNode)leftValue).isNull()){
                // null NOT LIKE null ==> false
                if(((IVarNode)rightValue).isNull()){
                    return false;
                }
                else { // null NOT LIKE "string" ==> TRUE
                    return true;
                }
            }
            if(((IVarNode)leftValue).isNull()){
                return true;
            }
            // pattern
            String likeOp = ((IVarNode) rightValue).getString();
            // The pattern is first passed through replacePatternChar, then converted from SQL LIKE
            // syntax to a Java regex, and String.matches must match the whole left string.
            String pattern = StringToolKit.replacePatternChar(likeOp);
            if (((IVarNode) leftValue).getString().matches(StringTools.convertSQLPattern2JavaPattern(pattern))) {
                return false;
            } else {
                return true;
            }
        }
        else {
            // UnSupport data type
            throw new FilterException(5852,
                    new String[] { "Unsupport data type in filter expression!" });
        }
    }

	// return the NOT LIKE condition type
	@Override
	public int FilterType() {
		return 299031;
	}

	public String toExpString() throws ConditionException {
		StringBuffer buffer = new StringBuffer();
		buffer.append("(").append(leftValue.toExpString()).append(" NOT LIKE ");
		buffer.append(rightValue.toExpString()).append(")");
		return buffer.toString();
	}
}
