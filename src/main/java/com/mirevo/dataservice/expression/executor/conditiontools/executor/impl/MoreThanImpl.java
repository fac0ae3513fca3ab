/*
 * Evaluates left > right for two typed operand nodes and returns false when either side is null.
 * Unlike the less-than operators, the branch is chosen by the left operand's java.sql.Types code.
 * Numeric types require left to exceed right by more than 4e-16, temporal types use after, and
 * strings compare lexicographically with compareTo.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;

import java.sql.Types;

import jet.dataengine.api.expression.ConditionException;

public final class MoreThanImpl extends ABinaryConditionExpression {

    public MoreThanImpl(IVar leftValue,IVar rightValue)throws FilterException{
        super(leftValue, rightValue);
    }

    public int FilterType(){
        return 299018;
    }

    public java.lang.String toExpString() throws ConditionException{
        return new StringBuffer().append("(").append(leftValue.toExpString()).append(" MOER THAN ").append(rightValue.toExpString()).append(")").toString();
    }

    public boolean interpret() throws FilterException{
    	if(((IVarNode)leftValue).isNull() || ((IVarNode)rightValue).isNull())
    		return false;
    	// The left operand's type selects the branch, and the right operand is read through that
    	// same typed getter.
    	switch(((IVarNode)leftValue).getDataType()){
    		case Types.BIGINT:
    			return ((IVarNode)leftValue).getLong() > ((IVarNode)rightValue).getLong();
    		case Types.DECIMAL:
    			// Example: left 1.0000000000000005 and right 1.0 differ by 5e-16, above 4e-16, so
    			// the result is true; a difference of 3e-16 would give false.
    			return ((IVarNode)leftValue).getBigDecimal().subtract(((IVarNode)rightValue).getBigDecimal()).doubleValue() > 4e-16 ;
    		case Types.DOUBLE:
    			return ((IVarNode)leftValue).getDouble() - ((IVarNode)rightValue).getDouble() > 4e-16;
    		case Types.DATE: 
    			return ((IVarNode)leftValue).getDate().after(((IVarNode)rightValue).getDate());
    		case Types.TIME: 
    			return ((IVarNode)leftValue).getTime().after(((IVarNode)rightValue).getTime());
    	    case Types.TIMESTAMP: 
    	    	return ((IVarNode)leftValue).getTimestamp().after(((IVarNode)rightValue).getTimestamp());
    		case Types.VARCHAR:
    			return ((IVarNode)leftValue).getString().compareTo(((IVarNode)rightValue).getString()) > 0;
            default: 	
            	// Types without a branch, such as BIT, raise error 5844.
            	throw new FilterException(5844,new String[]{"Unsupport data type in filter expression!"});
    	}
    }
}
