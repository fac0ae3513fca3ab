/*
 * Evaluates left <= right for two typed operand nodes. interpret first returns false if either
 * side is null, then picks the comparison from the right operand's java.sql.Types code and reads
 * both sides through the matching getter, so both nodes are expected to carry that same type.
 * Numeric types allow a small tolerance so near-equal values count as equal; dates, times and
 * timestamps use before-or-equals; strings use lexicographic compareTo. toExpString renders the
 * pair in parentheses with the operator text between them.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;

import java.math.BigDecimal;
import java.sql.Types;

import jet.dataengine.api.expression.ConditionException;

public final class LessThanEqualsImpl extends ABinaryConditionExpression {

    public LessThanEqualsImpl(IVar leftValue,IVar rightValue)throws FilterException{
        super(leftValue, rightValue);
    }

    public boolean interpret() throws FilterException{

        // A null on either side makes the comparison false, so a missing value never satisfies the
        // condition and no typed getter is called on it.
        if(((IVarNode)leftValue).isNull() || ((IVarNode)rightValue).isNull())
        	return false;
        // numeric values closer than 4e-16 count as equal
        switch(((IVarNode)rightValue).getDataType()){
        	case Types.BIGINT:
        		return ((IVarNode)leftValue).getLong() <= ((IVarNode)rightValue).getLong();
        	case Types.DECIMAL:
        		BigDecimal bigleft = ((IVarNode)leftValue).getBigDecimal();
        		BigDecimal bigright = ((IVarNode)rightValue).getBigDecimal();
        		// The difference is taken exactly in BigDecimal and only then converted to double;
        		// for example 1.0000000000000000001 against 1.0 gives about 1e-19, below 4e-16, so
        		// the result is true.
        		return bigleft.subtract(bigright).doubleValue() < 0 || (Math.abs(bigleft.subtract(bigright).doubleValue()) < 4e-16 );
        	case Types.DOUBLE:
        		return ((IVarNode)leftValue).getDouble() - ((IVarNode)rightValue).getDouble() < 0  || (Math.abs(((IVarNode)leftValue).getDouble() - ((IVarNode)rightValue).getDouble()) < 4e-16 );
        	case Types.DATE: 
        		return ((IVarNode)leftValue).getDate().before(((IVarNode)rightValue).getDate()) || ((IVarNode)leftValue).getDate().equals(((IVarNode)rightValue).getDate());
        	case Types.TIME: 
        		return ((IVarNode)leftValue).getTime().before(((IVarNode)rightValue).getTime()) || ((IVarNode)leftValue).getTime().equals(((IVarNode)rightValue).getTime());
            case Types.TIMESTAMP: 
            	return ((IVarNode)leftValue).getTimestamp().before(((IVarNode)rightValue).getTimestamp()) || ((IVarNode)leftValue).getTimestamp().equals(((IVarNode)rightValue).getTimestamp());
        	case Types.VARCHAR:
        		return ((IVarNode)leftValue).getString().compareTo(((IVarNode)rightValue).getString()) <= 0;
            default: 	
            	// Types without a branch here, such as BIT, raise error 5840.
            	throw new FilterException(5840,new String[]{"Unsupport data type in filter expression!"});
        }
    }

    public int FilterType(){
        return ExpTypes.LESSTHANEQUALS;
    }

    public String toExpString() throws ConditionException{
        return new StringBuffer().append("(").append(leftValue.toExpString()).append(" LESS THAN EQUALS ").append(rightValue.toExpString()).append(")").toString();
    }
}
