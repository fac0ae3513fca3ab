/*
 * Evaluates left != right for two typed operand nodes, choosing the comparison from the left
 * operand's java.sql.Types code. A null on either side makes the result false, so a null operand
 * is reported neither equal nor unequal here. Besides the types the ordering operators handle,
 * this one also supports BIT through getBoolean. Numeric values differing by less than 4e-16 count
 * as equal, while strings and temporal values use equals.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;

import java.sql.Types;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IFilterExpression;

public final class  NotEqualsImpl extends ABinaryConditionExpression {

    public NotEqualsImpl(IFilterExpression leftValue,IFilterExpression rightValue)throws FilterException{
        super(leftValue,rightValue);
    }

    public boolean interpret() throws FilterException{
    	if(((IVarNode)leftValue).isNull() || ((IVarNode)rightValue).isNull())
    		return false;
        switch(((IVarNode)leftValue).getDataType()){
	    	case Types.BIGINT:
	            return ((IVarNode)leftValue).getLong() != ((IVarNode)rightValue).getLong();
	    	case Types.BIT:
	    		return ((IVarNode)leftValue).getBoolean() != ((IVarNode)rightValue).getBoolean();
	    	case Types.DECIMAL:
	    		// Example: 0.1 and 0.1000000000000000001 differ by about 1e-19, under 4e-16, so
	    		// they are judged equal and the result is false; a difference of 1e-15 gives true.
	    		return Math.abs(((IVarNode)leftValue).getBigDecimal().subtract(((IVarNode)rightValue).getBigDecimal()).doubleValue()) < 4e-16 ? false : true;
	    	case Types.DOUBLE:
	    		return Math.abs(((IVarNode)leftValue).getDouble() - ((IVarNode)rightValue).getDouble()) < 4e-16 ? false : true;
	    	case Types.VARCHAR:
	            // String equals is exact and case-sensitive, so "abc" and "ABC" are unequal.
	            return !((IVarNode)leftValue).getString().equals(((IVarNode)rightValue).getString());
	    	case Types.DATE:
	            return !((IVarNode)leftValue).getDate().equals(((IVarNode)rightValue).getDate());
	    	case Types.TIME:
	            return !((IVarNode)leftValue).getTime().equals(((IVarNode)rightValue).getTime());
	    	case Types.TIMESTAMP:
	            return !((IVarNode)leftValue).getTimestamp().equals(((IVarNode)rightValue).getTimestamp());
	        default: 	
	        	// Types without a branch raise error 5849.
	        	throw new FilterException(5849,new String[]{"Unsupport data type in filter expression!"});
        }       
    }

    public int FilterType(){
        return ExpTypes.NOTEQUALS;
    }

    public java.lang.String toExpString() throws ConditionException{
        return new StringBuffer().append("(").append(leftValue.toExpString()).append(" NOT EQUALS ").append(rightValue.toExpString()).append(")").toString();
    }
}
