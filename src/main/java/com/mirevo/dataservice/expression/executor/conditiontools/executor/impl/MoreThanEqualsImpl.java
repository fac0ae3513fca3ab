/*
 * Evaluates left >= right for two typed operand nodes. A null on either side yields false;
 * otherwise the right operand's java.sql.Types code chooses how both sides are read and compared.
 * Numeric differences smaller than 4e-16 in magnitude count as equal, temporal values pass when
 * the left is not before the right, and strings use compareTo. toExpString wraps the pair in
 * parentheses with the operator text between them.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;

import java.math.BigDecimal;
import java.sql.Types;

import jet.dataengine.api.expression.ConditionException;

public final class MoreThanEqualsImpl extends ABinaryConditionExpression {

    public MoreThanEqualsImpl(IVar leftValue,IVar rightValue)throws FilterException{
        super(leftValue, rightValue);
    }

    public int FilterType(){
        return 299019;
    }

    public String toExpString() throws ConditionException{
        return new StringBuffer().append("(").append(leftValue.toExpString()).append(" MOER THAN EQUALS ").append(rightValue.toExpString()).append(")").toString();
    }

    public boolean interpret() throws FilterException{
    	if(((IVarNode)leftValue).isNull() || ((IVarNode)rightValue).isNull())
    		return false;
        // numeric values closer than 4e-16 count as equal
        switch(((IVarNode)rightValue).getDataType()){
	    	case Types.BIGINT:
	    		return ((IVarNode)leftValue).getLong() >= ((IVarNode)rightValue).getLong();
	    	case Types.DECIMAL:
	    		BigDecimal bigleft = ((IVarNode)leftValue).getBigDecimal();
	    		BigDecimal bigright = ((IVarNode)rightValue).getBigDecimal();
	    		// Example: left 3.0 and right 3.0000000000000000002 give a difference of about
	    		// -2e-19, which is not positive, but its magnitude is under 4e-16, so the result
	    		// is true.
	    		return bigleft.subtract(bigright).doubleValue() > 0 || (Math.abs(bigleft.subtract(bigright).doubleValue()) < 4e-16 );
	    	case Types.DOUBLE:
	    		return ((IVarNode)leftValue).getDouble() - ((IVarNode)rightValue).getDouble() > 0  || (Math.abs(((IVarNode)leftValue).getDouble() - ((IVarNode)rightValue).getDouble()) < 4e-16 );
	    	case Types.DATE: 
	    		// Not being before the right date already covers the equal case, so equal dates
	    		// pass.
	    		return !((IVarNode)leftValue).getDate().before(((IVarNode)rightValue).getDate()) || ((IVarNode)leftValue).getDate().equals(((IVarNode)rightValue).getDate());
	    	case Types.TIME: 
	    		return !((IVarNode)leftValue).getTime().before(((IVarNode)rightValue).getTime()) || ((IVarNode)leftValue).getTime().equals(((IVarNode)rightValue).getTime());
	        case Types.TIMESTAMP: 
	        	return !((IVarNode)leftValue).getTimestamp().before(((IVarNode)rightValue).getTimestamp()) || ((IVarNode)leftValue).getTimestamp().equals(((IVarNode)rightValue).getTimestamp());
	    	case Types.VARCHAR:
	    		// compareTo is case-sensitive and works on char values, so for instance "a" counts
	    		// as greater than "B".
	    		return ((IVarNode)leftValue).getString().compareTo(((IVarNode)rightValue).getString()) >= 0;
	        default: 	
	        	// Types without a branch, such as BIT, raise error 5843.
	        	throw new FilterException(5843,new String[]{"Unsupport data type in filter expression!"});
        }
    }
}
