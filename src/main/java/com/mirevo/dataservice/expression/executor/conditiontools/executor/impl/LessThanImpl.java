/*
 * Evaluates left < right for two typed operand nodes. After a null on either side yields false,
 * interpret picks the comparison from the right operand's java.sql.Types code. Numeric checks
 * require right to exceed left by more than 4e-16, so values within that tolerance are not less;
 * temporal types use before and strings use compareTo. The constructor accepts any
 * IFilterExpression, but interpret casts both sides to IVarNode.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;

import java.sql.Types;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IFilterExpression;

public   final class LessThanImpl extends ABinaryConditionExpression {

    public LessThanImpl(IFilterExpression leftValue,IFilterExpression rightValue)throws FilterException{
        super(leftValue,rightValue);
    }

    public boolean interpret() throws FilterException{
    	if(((IVarNode)leftValue).isNull() || ((IVarNode)rightValue).isNull())
    		return false;
    	switch(((IVarNode)rightValue).getDataType()){
        	case Types.BIGINT:
        		return ((IVarNode)rightValue).getLong() > ((IVarNode)leftValue).getLong();
        	case Types.DECIMAL:
        		// Example: left 2.5 and right 2.5000000000000000001 differ by about 1e-19, not
        		// above 4e-16, so 2.5 is not treated as less and the result is false.
        		return ((IVarNode)rightValue).getBigDecimal().subtract(((IVarNode)leftValue).getBigDecimal()).doubleValue() > 4e-16 ;
        	case Types.DOUBLE:
        		return ((IVarNode)rightValue).getDouble() - ((IVarNode)leftValue).getDouble() > 4e-16;
        	case Types.DATE: 
        		return ((IVarNode)leftValue).getDate().before(((IVarNode)rightValue).getDate());
        	case Types.TIME: 
        		return ((IVarNode)leftValue).getTime().before(((IVarNode)rightValue).getTime());
        	case Types.TIMESTAMP: 
        		return ((IVarNode)leftValue).getTimestamp().before(((IVarNode)rightValue).getTimestamp());
        	case Types.VARCHAR:
        		// Written as right.compareTo(left) > 0, which is the same as left < right in
        		// String's case-sensitive char ordering.
        		return ((IVarNode)rightValue).getString().compareTo(((IVarNode)leftValue).getString()) > 0;
        	default: 
        		// Types without a branch, such as BIT, fall through to error 5841.
        		throw new FilterException(5841,new String[]{"Unsupport data type in filter expression!"});
    	}
    }
    
    public int FilterType(){
        return ExpTypes.LESSTHAN;
    }

    public String toExpString() throws ConditionException{
        return new StringBuffer().append("(").append(leftValue.toExpString()).append(" LESS THAN ").append(rightValue.toExpString()).append(")").toString();
    }
}
